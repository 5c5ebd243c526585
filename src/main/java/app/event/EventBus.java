/*
 * Static front to one shared EventHub. publish sends an event with no Bundle, so listeners receive
 * null params.
 */
package app.event;

import android.os.Bundle;

public class EventBus {
    public static final EventHub hub = new EventHub();

    public synchronized static void subscribe(String event, EventListener listener) {
        hub.subscribe(event, listener);
    }

    public synchronized static void unsubscribe(EventListener listener) {
        hub.unsubscribe(listener);
    }

    public static void publish(String event) {
        hub.dispatch(event, (Bundle) null);
    }
}
