/*
 * Callback for EventHub events; params is null for events sent through EventBus.publish.
 */
package app.event;

import android.os.Bundle;

public interface EventListener {
    void onEvent(String event, Bundle params);
}
