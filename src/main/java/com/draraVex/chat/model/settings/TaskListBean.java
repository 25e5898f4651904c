/*
 * Pairs a list of TasksBean with one rule string; the list is null until set, so callers must
 * check it before iterating.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class TaskListBean {
    private List<TasksBean> task_list;
    private String task_rule;

    public List<TasksBean> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<TasksBean> task_list) {
        this.task_list = task_list;
    }

    public String getTask_rule() {
        return task_rule;
    }

    public void setTask_rule(String task_rule) {
        this.task_rule = task_rule;
    }
}
