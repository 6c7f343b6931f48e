/*
 * Keeps one static, process-wide list of listeners and passes a boolean state to each of them, in
 * the order they were added. Adding ignores null and listeners already present by equals, and
 * rebuilds the list after clearListeners has dropped it.
 */
package com.garlelor.falcon.invest;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装各种状态广播
 */
public class StateBroadcaster {

    private static List<StateListener> listeners = new ArrayList<>();

    public static void addListener(StateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (listener == null) return;
        if (listeners.contains(listener)) return;

        listeners.add(listener);
    }

    public static void removeListener(StateListener listener) {
        if (listener == null || listeners == null) return;
        listeners.remove(listener);
    }


    /**
     * 通知监听器
     *
     * @param granted 状态
     */
    public static void notifyListeners(boolean granted) {
        if (listeners == null) return;

        for (StateListener listener : listeners) {
            listener.onStateChanged(granted);
        }
    }


    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            // Setting the list to null is why the other methods check for null; until the next
            // addListener, notify and remove do nothing.
            listeners = null;
        }
    }


    public interface StateListener {

        public void onStateChanged(boolean granted);

    }
}
