/*
 * Describes one account record with a numeric id and type, display strings and a creation time,
 * all with plain accessors.
 */
package com.draraVex.chat.model.settings;

public class BillBean {

    private int id;

    private int type; //与id 对应

    private String icon;//无 采用type 对应

    private String from_username;

    private int account_type;

    /**
     * Kept as a String, so any arithmetic on the amount needs explicit parsing, and that parsing
     * can fail on non-numeric text.
     */
    private String change_value; //订单消耗

    private String system_str;

    /**
     * Stored as raw text; no date parsing or validation happens in this class.
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public String getSystem_str() {
        return system_str;
    }

    public void setSystem_str(String system_str) {
        this.system_str = system_str;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
