/*
 * Read-only fields for an action image and its action type, together with an audit status and an
 * audit remark.
 */
package com.draraVex.chat.model.settings;

public class SelfieExampleBean {
    private String action_image;
    private int audit_status;
    private String audit_remark;
    private int action_type;

    public String getAction_image() {
        return action_image;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public int getAction_type() {
        return action_type;
    }
}
