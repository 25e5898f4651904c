/*
 * Carries one int type, set once by the constructor and then read-only.
 */
package com.draraVex.chat.controller.eventBus;

public class KidEvent
{

    private int type;

    public KidEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
