/*
 * Picks one of seven reminder texts from the day of the month, then gates posting on four checks:
 * the visibility flag on FCApplication, a per-day marker in prefs, the hour of day, and the
 * first-start time. When all four pass, it first records the push time, registers the channel on O
 * and later, and builds custom views through ActivityHelper. It then posts one notification under
 * a fixed id that opens MainActivity. This worker both reads and writes the LAST_PUSH_TIME pref
 * and only reads the visibility flag, and it returns success whether or not anything was posted.
 */
package fly.coloraxy.art.paint.pixel.modules.push.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

import app.analytics.Analytics2;

import app.prefs.PrefsHelper;
import app.camera.edit.storage.ActivityHelper;
import app.push.PushContent;
import app.paint.util.NetUtil;

import java.util.Calendar;

/**
 * Worker that posts at most one local reminder per calendar day. It posts only between 9:00 and
 * 21:59, not within two hours of the recorded first start, and not while FCApplication.isAppVisible
 * is set. The text and background rotate with the day of the month.
 */
public class NIPushWorkerDisplay extends Worker {
    public NIPushWorkerDisplay(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Worker runs doWork on a background thread. The single now value makes the day choice, the
     * same-day check, the hour window and the two-hour check all agree on one instant.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        long now = System.currentTimeMillis();
        int pushIndex;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // DAY_OF_MONTH is 1..31, so the index is 0..6 and the default branch is never taken. For
        // example, day 15 gives 1 and the second set of texts, while days 7, 14, 21 and 28 give 0.
        // The cycle restarts each month, so day 31 (index 3) is followed by day 1 (index 1).
        pushIndex = day % 7;

        PushContent pushContent = new PushContent();
        String normalTitle;
        String normalMsg;
        String buttonText;
        int colorRes;

        // Only the title, message and background color differ between cases; every case uses the
        // same button label.
        switch (pushIndex) {
            case 0:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_1_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_1_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_1_col;
                break;
            case 1:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_2_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_2_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_2_col;
                break;
            case 2:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_3_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_3_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_3_col;
                break;
            case 3:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_4_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_4_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_4_col;
                break;
            case 4:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_5_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_5_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_5_col;
                break;
            case 5:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_6_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_6_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_6_col;
                break;
            case 6:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_7_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_7_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_7_col;
                break;
            default:
                normalTitle = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_1_title_str);
                normalMsg = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.push_1_message_str);
                buttonText = fly.coloraxy.art.paint.pixel.framework.base.BaseApplication.instance.getString(R.string.common_text_go_str);
                colorRes = R.color.push_local_bg_1_col;
                break;
        }

        pushContent.title = normalTitle;
        pushContent.message = normalMsg;
        pushContent.buttonText = buttonText;
        pushContent.bgColorRes = colorRes;

        boolean canShow = !FCApplication.isAppVisible;

        // Check already push today
        long currentPushTime = now;
        // A missing pref reads as 0. Only a compareDay result of 0 counts as already pushed today.
        long lastPushTime = PrefsHelper.getLong("Push", "LAST_PUSH_TIME", 0L);
        boolean pushedToday = NetUtil.compareDay(currentPushTime, lastPushTime) == 0;

        // Check time range
        Calendar calendar1 = Calendar.getInstance();
        // HOUR_OF_DAY is 0..23 in the device's local zone, so 9:00 through 21:59 passes and 22:00
        // fails.
        calendar1.setTimeInMillis(now);
        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
        boolean isTimeRangeOk = hour >= 9 && hour < 22;

        // Check two hours after app fresh installed
        long firstStartTime = PrefsHelper.getLong("key_app_first_start_time", 0L);
        // The window is 2*60*60*1000 = 7,200,000 ms, which fits in an int before widening. With no
        // stored start time, the default 0 makes timeClip equal to now, far above the window, so
        // nothing is blocked. A start time later than now gives a negative clip and also does not
        // block. A start 30 minutes ago gives 1,800,000 and blocks.
        long timeClip = now - firstStartTime;
        boolean isTwoHoursLimited = timeClip > 0 && timeClip < 2 * 60 * 60 * 1000;

        // All four checks must pass. If any one fails, the post is skipped and LAST_PUSH_TIME is
        // left unchanged, so a later run the same day can try again. The time is written before
        // the title and message check, so a day counts as used even when both are empty and
        // nothing is shown.
        boolean canPush = canShow && !pushedToday && isTimeRangeOk && !isTwoHoursLimited;
        if (canPush) {
            // Set today last push time
            PrefsHelper.putLong("Push", "LAST_PUSH_TIME", System.currentTimeMillis());

            // Show push
            if (!TextUtils.isEmpty(pushContent.title) || !TextUtils.isEmpty(pushContent.message)) {
                // NotificationChannel exists only from API 26. Older versions skip this block and
                // rely on the builder's priority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = context.getString(R.string.push_channel_name_str);
                    String description = context.getString(R.string.push_channel_description_str);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // The channel id must match the one given to NotificationCompat.Builder below.
                    // Creating an existing channel again only refreshes its name and description;
                    // the importance set at first creation stays.
                    NotificationChannel channel = new NotificationChannel("PushNotification", name, importance);
                    channel.setDescription(description);
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    // getSystemService can return null. In that case no channel is created, and
                    // the notify call below still runs.
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                // Custom notification custom views
                RemoteViews remoteViews = ActivityHelper.buildPushNotificationView(context, pushContent);
                // Two separate RemoteViews are built from the same content, one for each slot on
                // the builder.
                RemoteViews remoteBigViews = ActivityHelper.buildPushNotificationView(context, pushContent);

                // Set intent
                int requestCode = 0;
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK makes MainActivity the only activity in the new task. The jumpTo
                // extra carries whatever the fresh PushContent holds, since this method does not
                // assign it.
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("IS_NOTIFICATION", true);
                notificationIntent.putExtra("jumpTo", pushContent.jumpTo);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent from an
                // earlier run is reused, with its extras replaced by these.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                String tag = null;
                int id = 100001;
                // The fixed tag and id mean each post replaces the previous reminder. The cancel
                // first removes any copy still on screen.
                notificationManager.cancel(tag, id);

                // The collapsed view is remoteBigViews and the heads-up view is remoteViews.
                // PRIORITY_MAX governs heads-up display before O; from O on, the channel's
                // IMPORTANCE_HIGH decides it.
                Notification mNotification = new NotificationCompat.Builder(context, "PushNotification")
                        .setSmallIcon(R.drawable.push_notification_small_vec)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCustomContentView(remoteBigViews)
                        .setCustomHeadsUpContentView(remoteViews)
                        .build();
                notificationManager.notify(tag, id, mNotification);

                // The show event goes to both Analytics2 calls with an empty parameter array, and
                // only after notify has been called.
                String[] eventParams = new String[0];
                Analytics2.logEvent("App_Local_Push_Show", eventParams);
                Analytics2.trackEvent("App_Local_Push_Show", eventParams);
            }
        }

        // Success is returned on every path, including skipped posts, so WorkManager does not
        // retry this run.
        return ListenableWorker.Result.success();
    }
}
