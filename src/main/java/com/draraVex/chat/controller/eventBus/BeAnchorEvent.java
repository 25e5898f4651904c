/*
 * An empty class with no fields; its type alone is the signal.
 */
package com.draraVex.chat.controller.eventBus;

public class BeAnchorEvent {
}
