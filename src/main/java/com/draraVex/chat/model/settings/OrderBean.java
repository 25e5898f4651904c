/*
 * Declares nothing, so an instance of it carries no values.
 */
package com.draraVex.chat.model.settings;

public class OrderBean {
}
