/*
 * Maps event names to channels of listeners and delivers each published event to the listeners of
 * that name. The hub map and each channel have their own locks. dispatch holds the map lock only
 * to find the channel, and the channel lock only to copy its listeners. Callbacks therefore run
 * with no lock held and can change subscriptions during delivery.
 */
package app.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventHub {

    public final HashMap<String, EventChannel> listeners = new HashMap<>();

    public EventHub() {
    }

    /**
     * A null listener is ignored. The channel for a new event name is created on the first
     * subscribe.
     */
    public void subscribe(String event, EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            EventChannel channel = listeners.get(event);
            if (channel == null) {
                channel = new EventChannel();
                listeners.put(event, channel);
            }
            channel.addListener(listener);
        }
    }

    /**
     * Removes the listener from every event it was subscribed to, and drops any channel left empty
     * so that a dispatch for that name becomes a no-op.
     */
    public void unsubscribe(EventListener listener) {
        synchronized (listeners) {
            Iterator<Map.Entry<String, EventChannel>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, EventChannel> entry = iterator.next();
                // This local names the channel and hides the hub's map field of the same name.
                EventChannel listeners = entry.getValue();
                listeners.removeListener(listener);
                if (listeners.listeners.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    public void dispatch(String event, Bundle params) {
        EventChannel channel;
        synchronized (listeners) {
            channel = listeners.get(event);
        }
        if (channel != null) {
            channel.notifyListeners(event, params);
        }
    }

    public class EventChannel {
        public final List<EventListener> listeners = new ArrayList<>();

        public void addListener(EventListener listener) {
            synchronized (this) {
                // Duplicates are ignored, so a listener subscribed twice to one event is called
                // once.
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public boolean removeListener(EventListener listener) {
            synchronized (this) {
                return listeners.remove(listener);
            }
        }

        public void notifyListeners(String event, Bundle params) {
            int size;
            EventListener[] listenerArray;
            synchronized (this) {
                size = listeners.size();
                listenerArray = new EventListener[size];
                // Copying under the lock gives a snapshot: listeners added or removed during
                // delivery take effect on the next dispatch.
                listeners.toArray(listenerArray);
            }
            for (int i = 0; i < size; i++) {
                listenerArray[i].onEvent(event, params);
            }
        }
    }
}
