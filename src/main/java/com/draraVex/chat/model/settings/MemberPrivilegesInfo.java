/*
 * One privilege entry with icon, name and desc strings, all of them read-only.
 */
package com.draraVex.chat.model.settings;

public class MemberPrivilegesInfo {
    private String icon;
    private String name;
    private String desc;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
