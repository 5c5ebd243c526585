package app.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {
    @Test
    public void publishReachesOnlyTheSubscribersOfThatEvent() {
        List<String> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String event, Bundle bundle) {
                got.add(event);
            }
        };
        EventBus.subscribe("save_paint_success", listener);
        EventBus.publish("save_paint_success");
        EventBus.publish("delete_paint_success");
        EventBus.unsubscribe(listener);
        EventBus.publish("save_paint_success");
        assertEquals(1, got.size());
    }
}
