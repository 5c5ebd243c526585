package fly.coloraxy.art.paint.pixel.modules.push.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

import g.h.d.d;
import g.h.d.e_2;
import g.h.d.f_2;

import sdk.analytics.event.core.base.report.tracker.Analytics2;

import app.paint.pixel.color.core.data.prefs.PrefsHelper;
import app.camera.edit.storage.ActivityHelper;
import app.paint.pixel.color.core.modules.push.model.PushContent;
import app.paint.util.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Worker that posts at most one local reminder per calendar day. It posts only between 9:00 and
 * 21:59, not within two hours of the recorded first start, and not while FCApplication.isAdShowing
 * is set. The text and background rotate with the day of the month.
 */
public class NIPushWorkerDisplay extends Worker {
    public NIPushWorkerDisplay(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.a e() {
        Context context = this.a_4;
        long now = System.currentTimeMillis();
        int defaultSoundIndexToday;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // DAY_OF_MONTH is 1..31, so this is 0..6 and picks one of seven texts. Day 15 gives 1
        // (push_2), and days 7, 14, 21 and 28 give 0. The cycle restarts each month, so day 31 (3)
        // is followed by day 1 (1).
        defaultSoundIndexToday = day % 7;

        PushContent pushContent = new PushContent();
        String normalTitle;
        String normalMsg;
        String buttonText;
        int colorRes;

        switch (defaultSoundIndexToday) {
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
            // Same texts and colour as case 0.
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

        boolean canShow = !FCApplication.isAdShowing;

        // Check already push today
        long currentPushTime = now;
        long lastPushTime = PrefsHelper.getLong("Push", "LAST_PUSH_TIME", 0L);
        // NetUtil.compareDay decides whether the two times share a day. With no stored time, the
        // default 0L is compared.
        boolean pushedToday = NetUtil.compareDay(currentPushTime, lastPushTime) == 0;

        // Check time range
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(now);
        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
        // The hour is in the device's local time zone; 22:00 and later is excluded.
        boolean isTimeRangeOk = hour >= 9 && hour < 22;

        // Check two hours after app fresh installed
        long firstStartTime = PrefsHelper.getLong("key_app_first_start_time", 0L);
        long timeClip = now - firstStartTime;
        // Two hours is 7,200,000 ms. If the first start time is unset (0), timeClip is the whole
        // epoch time and the limit does not apply. A negative gap from a clock set back does not
        // apply it either.
        boolean isTwoHoursLimited = timeClip > 0 && timeClip < 2 * 60 * 60 * 1000;

        boolean canPush = canShow && !pushedToday && isTimeRangeOk && !isTwoHoursLimited;
        if (canPush) {
            // Set today last push time
            PrefsHelper.putLong("Push", "LAST_PUSH_TIME", System.currentTimeMillis());

            // Show push
            if (!TextUtils.isEmpty(pushContent.title) || !TextUtils.isEmpty(pushContent.message)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = context.getString(R.string.push_channel_name_str);
                    String description = context.getString(R.string.push_channel_description_str);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // The channel id must match the one given to Notification.Builder below.
                    // Creating an existing channel again only refreshes its name and description;
                    // the importance set at first creation stays.
                    NotificationChannel channel = new NotificationChannel("PushNotification", name, importance);
                    channel.setDescription(description);
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                ArrayList<d> actions = new ArrayList<>();
                ArrayList<d> invisibleActions = new ArrayList<>();
                // This object is not posted itself; its default field values are read into the
                // builder below.
                Notification notification = new Notification();
                notification.when = System.currentTimeMillis();
                notification.audioStreamType = Notification.STREAM_DEFAULT;
                ArrayList<String> people = new ArrayList<>();

                // Set small icon
                notification.icon = R.drawable.push_notification_small_vec;

                // Custom notification custom views
                RemoteViews remoteViews = ActivityHelper.buildPushNotificationView(context, pushContent);
                RemoteViews remoteBigViews = ActivityHelper.buildPushNotificationView(context, pushContent);

                // Set intent
                int requestCode = 0;
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("IS_NOTIFICATION", true);
                notificationIntent.putExtra("jumpTo", pushContent.jumpTo);
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
                // replaces any existing task, so MainActivity opens fresh with these extras.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
                // its extras on each run.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                f_2 notificationManager = new f_2(context);
                String tag = null;
                // The null tag and id 100001 are shared by this cancel and the final post, so each
                // run removes and replaces the same notification.
                int id = 100001;
                notificationManager.b.cancel(tag, id);

                new ArrayList<>();
                Bundle mExtras = new Bundle();
                Notification mNotification;

                Notification.Builder recoveredBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    recoveredBuilder = new Notification.Builder(context, "PushNotification");
                } else {
                    recoveredBuilder = new Notification.Builder(context);
                }
                recoveredBuilder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(null).setContentText(null).setContentInfo(null).setContentIntent(pendingIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon((Bitmap) null).setNumber(0).setProgress(0, 0, false);
                // PRIORITY_MAX governs heads-up display before O; from O on, the channel's
                // IMPORTANCE_HIGH decides it.
                recoveredBuilder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_MAX);

                for (d mAction : actions) {
                    IconCompat icon = mAction.a;
                    Notification.Action.Builder actionBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        actionBuilder = new Notification.Action.Builder(icon != null ? icon.d() : null, null, null);
                    } else {
                        actionBuilder = new Notification.Action.Builder(icon != null ? icon.a() : 0, null, null);
                    }

                    Bundle metaData = new Bundle();
                    metaData.putBoolean("android.support.allowGeneratedReplies", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(false);
                    }
                    metaData.putInt("android.support.action.semanticAction", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        actionBuilder.setContextual(false);
                    }
                    metaData.putBoolean("android.support.action.showsUserInterface", false);

                    actionBuilder.addExtras(metaData);

                    // Add the action to the framework builder
                    Notification.Action action = actionBuilder.build();
                    recoveredBuilder.addAction(action);
                }

                recoveredBuilder.setShowWhen(true);
                recoveredBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
                recoveredBuilder.setCategory(null).setColor(0).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null).setSound(notification.sound, notification.audioAttributes);
                for (String mPerson : people) {
                    recoveredBuilder.addPerson(mPerson);
                }

                Bundle wearExtras = null;
                if (invisibleActions.size() > 0) {
                    // Set invisible actions list to bundle
                    wearExtras = new Bundle();
                    Bundle invisibleActionExtras = wearExtras.getBundle("android.car.EXTENSIONS");
                    if (invisibleActionExtras == null) {
                        invisibleActionExtras = new Bundle();
                    }
                    Bundle invisibleActionsBundle = new Bundle();
                    for (int i = 0; i < invisibleActions.size(); i++) {
                        invisibleActionsBundle.putBundle(Integer.toString(i),
                                e_2.a(
                                        invisibleActions.get(i)));
                    }
                    invisibleActionExtras.putBundle(
                            "invisible_actions",
                            invisibleActionsBundle);
                    wearExtras.putBundle(
                            "android.car.EXTENSIONS",
                            invisibleActionExtras);

                    // Keep the same extensions in the extras used before N
                    mExtras.putBundle("android.car.EXTENSIONS",
                            invisibleActionExtras);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    recoveredBuilder.setExtras(wearExtras).setRemoteInputHistory((CharSequence[]) null);
                    // Set custom views
                    recoveredBuilder.setCustomContentView(remoteBigViews);
                    recoveredBuilder.setCustomHeadsUpContentView(remoteViews);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    recoveredBuilder.setBadgeIconType(Notification.BADGE_ICON_NONE).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                    if (!TextUtils.isEmpty("PushNotification")) {
                        // From O the channel owns sound, vibration and lights, so the
                        // per-notification values are cleared.
                        recoveredBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    recoveredBuilder.setAllowSystemGeneratedContextualActions(true);
                    recoveredBuilder.setBubbleMetadata(null);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotification = recoveredBuilder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mNotification = recoveredBuilder.build();
                } else {
                    recoveredBuilder.setExtras(mExtras);
                    mNotification = recoveredBuilder.build();
                    mNotification.contentView = remoteBigViews;
                    mNotification.headsUpContentView = remoteViews;
                }

                // Set again after build on every version, so the collapsed view is always
                // remoteBigViews.
                mNotification.contentView = remoteBigViews;

                Bundle extras = mNotification.extras;
                boolean useSide = extras != null
                        && extras.getBoolean("android.support.useSideChannel");
                // When the built extras carry the side-channel flag, the notification is handed to
                // notificationManager.a and any copy under this tag and id is cancelled. Otherwise
                // it is posted directly.
                if (useSide) {
                    notificationManager.a(
                            new f_2.a(
                                    notificationManager.a_4.getPackageName(), id, tag, mNotification));
                    notificationManager.b.cancel(tag, id);
                } else {
                    notificationManager.b.notify(tag, id, mNotification);
                }

                String[] eventParams = new String[0];
                // Logged only when a notification was built, under one event name to both
                // trackers, with no parameters.
                Analytics2.logEvent("App_Local_Push_Show", eventParams);
                Analytics2.trackEvent("App_Local_Push_Show", eventParams);
            }
        }

        return new ListenableWorker.a.c();
    }
}
