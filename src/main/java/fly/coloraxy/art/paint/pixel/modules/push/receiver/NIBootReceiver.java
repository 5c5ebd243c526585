/*
 * A broadcast receiver that arms the hourly alarm through NIAlarmReceiver.scheduleHourlyAlarm,
 * using the context it receives. It acts only on the boot-completed action and ignores any other
 * or null intent.
 */
package fly.coloraxy.art.paint.pixel.modules.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot, so the hourly push alarm is armed again once the device has
 * booted.
 */
public class NIBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NIAlarmReceiver.scheduleHourlyAlarm(context);
        }
    }
}
