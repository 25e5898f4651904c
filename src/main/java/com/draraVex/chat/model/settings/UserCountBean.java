/*
 * Holds six int counters for a user's social stats, with plain accessors and no arithmetic between
 * them.
 */
package com.draraVex.chat.model.settings;

public class UserCountBean {
    /**
     * Ints default to 0, so a counter that was never set looks the same as a real zero.
     */
    private int fans_count;
    /**
     * The new counts are separate fields rather than values derived from the totals, so nothing
     * here keeps new_fans_count at or below fans_count.
     */
    private int new_fans_count;
    private int follow_count;
    private int visitor_count;
    private int new_visitor_count;
    private int viewer_count;

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getNew_fans_count() {
        return new_fans_count;
    }

    public void setNew_fans_count(int new_fans_count) {
        this.new_fans_count = new_fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getVisitor_count() {
        return visitor_count;
    }

    public void setVisitor_count(int visitor_count) {
        this.visitor_count = visitor_count;
    }

    public int getNew_visitor_count() {
        return new_visitor_count;
    }

    public void setNew_visitor_count(int new_visitor_count) {
        this.new_visitor_count = new_visitor_count;
    }

    public int getViewer_count() {
        return viewer_count;
    }

    public void setViewer_count(int viewer_count) {
        this.viewer_count = viewer_count;
    }
}
