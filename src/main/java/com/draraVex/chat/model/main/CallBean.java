/*
 * Describes one call: a socket url and room id, the to_ side's avatar, names and uid, the from_
 * side's avatar and nickname, and nested skill, guard and porn_checkV2 objects.
 */
package com.draraVex.chat.model.main;

public class CallBean {
    private String socket_url;
    private String room_id;
    private String to_avatar;
    private String to_nickname;
    private String to_remark_name;
    private int to_uid;
    private String from_avatar;
    private String from_nickname;
    /**
     * The nested beans are null when they were not filled, and the getters return them as they
     * are.
     */
    private SkillBean skill;
    private VideoGuardBean guard;
    private PornCheckBeanV2 porn_checkV2;

    public String getSocket_url() {
        return socket_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getTo_avatar() {
        return to_avatar;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public String getTo_remark_name() {
        return to_remark_name;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public SkillBean getSkill() {
        return skill;
    }

    public VideoGuardBean getGuard() {
        return guard;
    }

    public PornCheckBeanV2 getPorn_checkV2() {
        return porn_checkV2;
    }
}
