/*
 * Carries one int count, fixed at construction and readable only through getCount.
 */
package com.draraVex.chat.controller.eventBus;

public class UnReadCountEvent
{
    private int count;

    public int getCount()
    {
        return count;
    }

    public UnReadCountEvent(int count)
    {
        this.count = count;
    }
}
