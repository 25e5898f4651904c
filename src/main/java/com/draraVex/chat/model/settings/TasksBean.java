/*
 * One task entry: reward coins, a name, a description, a done text, a status code, a done_rate
 * double and a task_id.
 */
package com.draraVex.chat.model.settings;

public class TasksBean {
    private int reward_coin;
    private String task_name;
    private String task_desc;
    private String done_desc;
    private int task_status; // 0 to claim, 1 in progress, 2 claimed
    /**
     * done_rate is a double and nothing checks its range here, so this class does not fix whether
     * it runs from 0 to 1 or from 0 to 100.
     */
    private double done_rate;
    private int task_id;

    public int getReward_coin() {
        return reward_coin;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public String getDone_desc() {
        return done_desc;
    }

    public int getTask_status() {
        return task_status;
    }

    public double getDone_rate() {
        return done_rate;
    }

    public int getTask_id() {
        return task_id;
    }
}
