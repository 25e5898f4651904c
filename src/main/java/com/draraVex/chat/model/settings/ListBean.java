package com.draraVex.chat.model.settings;

/**
 * Invitation-rank row: the same fields as RankBean.
 */
public class ListBean extends RankBean {
}
