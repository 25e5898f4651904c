/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.draraVex.chat.model.main;

public class RankUserBean {
}
