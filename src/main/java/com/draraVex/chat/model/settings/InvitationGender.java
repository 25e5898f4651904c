/*
 * Splits GenderBean entries into two separate lists by gender. Each list is null until set, and
 * the two lists are never merged here.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class InvitationGender {
    private List<GenderBean> male;
    private List<GenderBean> female;

    public List<GenderBean> getMale() {
        return male;
    }

    public void setMale(List<GenderBean> male) {
        this.male = male;
    }

    public List<GenderBean> getFemale() {
        return female;
    }

    public void setFemale(List<GenderBean> female) {
        this.female = female;
    }
}
