/*
 * A class with no fields; a receiver can only tell it apart by type.
 */
package com.draraVex.chat.controller.eventBus;

public class ActiveUpdateEvent
{
}
