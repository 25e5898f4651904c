/*
 * Extends VideoGuardBean with an avatar and nickname, an intimacy number stored as a double,
 * totals of guard persons and guard symbols, and a list of guard avatars.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class GuardOtherBean extends VideoGuardBean {
    private String avatar;
    private String nickname;
    private double intimate_num;
    private int guard_person_total;
    private int guard_symbol_total;
    private List<String> list; // guard avatars

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public double getIntimate_num() {
        return intimate_num;
    }

    public int getGuard_person_total() {
        return guard_person_total;
    }

    public int getGuard_symbol_total() {
        return guard_symbol_total;
    }

    public List<String> getList() {
        return list;
    }
}
