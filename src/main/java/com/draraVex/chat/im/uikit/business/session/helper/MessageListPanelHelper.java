/*
 * Keeps one shared list of observers that learn when a session's history is cleared. The settings
 * side calls notifyClearMessages with the account, and each registered message list decides
 * whether that account is its own.
 */
package com.draraVex.chat.im.uikit.business.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells open message lists that a session's history was cleared elsewhere (chat settings).
 */
public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static MessageListPanelHelper instance;

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static synchronized MessageListPanelHelper getInstance() {
        if (instance == null) {
            instance = new MessageListPanelHelper();
        }
        return instance;
    }

    public void registerObserver(LocalMessageObserver observer, boolean register) {
        if (register) {
            // Registering the same observer twice keeps only one entry, so it is called once per
            // clear.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void notifyClearMessages(String account) {
        // Loops over a copy, so an observer may unregister itself inside its callback without
        // breaking the loop.
        for (LocalMessageObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(account);
        }
    }
}
