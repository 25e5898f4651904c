/*
 * Holds a single static final string literal, which the compiler inlines into each class that
 * reads it.
 */
package com.draraVex.chat.mob;

public class Constants {
    public static final String MOB_WX = "wx";
}
