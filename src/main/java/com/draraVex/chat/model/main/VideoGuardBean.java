/*
 * Two read-only ints: a guard_price and a diff_num count.
 */
package com.draraVex.chat.model.main;

public class VideoGuardBean {
    private int guard_price;
    private int diff_num;

    public int getGuard_price() {
        return guard_price;
    }

    public int getDiff_num() {
        return diff_num;
    }
}
