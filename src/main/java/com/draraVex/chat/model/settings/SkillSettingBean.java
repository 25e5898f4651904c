/*
 * One skill with its skill_id, icon, name, service count, and score and price kept as strings. Its
 * fields carry a skill_ prefix, unlike SkillBean's plain id, so the two types do not map onto each
 * other.
 */
package com.draraVex.chat.model.settings;

public class SkillSettingBean {
    private String skill_icon;
    private String skill_name;
    private String score;
    private int service_count;
    private String price;
    private int skill_id;

    public String getSkill_icon() {
        return skill_icon;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public String getScore() {
        return score;
    }

    public int getService_count() {
        return service_count;
    }

    public String getPrice() {
        return price;
    }

    public int getSkill_id() {
        return skill_id;
    }
}
