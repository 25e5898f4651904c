/*
 * Money summary of one video call: the pay amount as a string, income as a double, the call
 * duration, and a nested Skill object that carries only a name.
 */
package com.draraVex.chat.model.main;

public class VideoFeeBean {
    private String pay_money;
    private double income_money;
    private long call_time; // seconds
    private Skill skill;

    public String getPay_money() {
        return pay_money;
    }

    public double getIncome_money() {
        return income_money;
    }

    public long getCall_time() {
        return call_time;
    }

    public Skill getSkill() {
        return skill;
    }

    public static class Skill {
        private String name;

        public String getName() {
            return name;
        }
    }
}
