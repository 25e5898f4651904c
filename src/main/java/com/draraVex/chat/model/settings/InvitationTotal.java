/*
 * Holds an int count and a double total.
 */
package com.draraVex.chat.model.settings;

public class InvitationTotal {
    /**
     * Stored as a double, so decimal amounts such as 0.1 are binary approximations and repeated
     * sums can drift slightly.
     */
    private double total_reward;
    private int total_invite;

    public double getTotal_reward() {
        return total_reward;
    }

    public void setTotal_reward(double total_reward) {
        this.total_reward = total_reward;
    }

    public int getTotal_invite() {
        return total_invite;
    }

    public void setTotal_invite(int total_invite) {
        this.total_invite = total_invite;
    }
}
