/*
 * Read-only skill summary with an id and a service count. Price and score are strings, so any
 * numeric use needs parsing first.
 */
package com.draraVex.chat.model.main;

public class SkillBean {
    private int id;
    private String price;
    private int service_count;
    private String score;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getService_count() {
        return service_count;
    }

    public String getScore() {
        return score;
    }
}
