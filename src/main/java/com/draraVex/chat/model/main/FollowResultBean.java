package com.draraVex.chat.model.main;

/**
 * Same payload as BlackBean: action ("add" when now following).
 */
public class FollowResultBean extends BlackBean {
}
