/*
 * Sets up a roughly hourly wake-up alarm that broadcasts back to this receiver, and on each such
 * broadcast replaces any queued push-display work with a fresh one-time WorkManager job.
 * scheduleHourlyAlarm has to run once to start the cycle, and onReceive acts only on the
 * "push_action" action that it sets on the intent.
 */
package fly.coloraxy.art.paint.pixel.modules.push.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fly.coloraxy.art.paint.pixel.modules.push.core.NIPushWorkerDisplay;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;

public class NIAlarmReceiver extends BroadcastReceiver {
    public static void scheduleHourlyAlarm(Context context) {
        Intent intent = new Intent(context, NIAlarmReceiver.class);
        intent.setAction("push_action");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // FLAG_CANCEL_CURRENT discards any existing PendingIntent for an equal intent before this
        // one is made, so a repeated call hands the alarm a new sender.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour changes, and the minute and second stay as they are now: called at
        // 14:25:10, the trigger becomes 01:25:10 today, which is already past.
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        long triggerAt = calendar.getTimeInMillis();
        // The interval is 60*60*1000 = 3,600,000 ms, and being inexact, the system may shift each
        // firing.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAt, 60L * 60L * 1000L, sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals("push_action", intent.getAction())) {
            return;
        }
        // Built with no requirements, so the worker is not held back by network, charging or idle
        // conditions.
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        Constraints constraints = constraintsBuilder.build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(NIPushWorkerDisplay.class);
        requestBuilder.addTag("AppContentPushTag");
        requestBuilder.setConstraints(constraints);
        OneTimeWorkRequest workRequest = requestBuilder.build();

        // Earlier pending pushes under the same tag are cancelled before the new one is queued.
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("AppContentPushTag");

        WorkManager workManager2 = WorkManager.getInstance(context);
        workManager2.enqueue(workRequest);
    }
}
