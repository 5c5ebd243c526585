/*
 * Base for the number-painting screens. It subscribes a pro-status listener when the activity is
 * created and unsubscribes it when the activity is destroyed. Each pro-status event goes to an
 * overridable hook, which does nothing here.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.numberpaint;

import android.os.Bundle;

import app.event.EventBus;
import app.event.EventListener;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;

public abstract class BaseNBPaintActivity extends FCBaseAdsActivity {

    public String selectedColor = "";

    //support real-time purchase update
    public EventListener billingStatusListener = (eventName, eventData) -> {
        switch (eventName) {
            case "billing_pro_user_status_changed":
                onProUserStatusChanged();
                break;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //real-time dynamic update pro status
        EventBus.subscribe("billing_pro_user_status_changed", billingStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //remove real-time dynamic update pro status
        EventBus.unsubscribe(billingStatusListener);
    }

    @Override
    public String getPageName() {
        return "";
    }

    public void onProUserStatusChanged() {

    }

}
