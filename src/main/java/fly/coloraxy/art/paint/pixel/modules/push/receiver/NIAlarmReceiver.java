package fly.coloraxy.art.paint.pixel.modules.push.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import fly.coloraxy.art.paint.pixel.modules.push.core.NIPushWorkerDisplay;

import g.a0.c;
import g.a0.m_2;
import g.a0.v.f_2;
import g.a0.v.k_2;
import g.a0.v.r.p;
import g.a0.v.s.b;
import g.a0.v.s.e_2;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NIAlarmReceiver extends BroadcastReceiver {
    public static void scheduleHourlyAlarm(Context context) {
        Intent intent = new Intent(context, NIAlarmReceiver.class);
        intent.setAction("push_action");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // intent, so repeated calls leave one alarm, not several.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is set, so minutes and seconds stay as now. At 15:20 this gives 01:20
        // today, which is already past, so AlarmManager fires the first alarm soon after
        // scheduling.
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        long triggerAt = calendar.getTimeInMillis();
        // The interval is 60 × 60 × 1000 = 3,600,000 ms, one hour. Being inexact, delivery may
        // drift.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAt, 60L * 60L * 1000L, sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must match the action set in scheduleHourlyAlarm. Other broadcasts are ignored.
        if (!TextUtils.equals("push_action", intent.getAction())) {
            return;
        }
        c.a constraintsBuilder = new c.a();
        c constraints = new c(constraintsBuilder);

        m_2.a requestBuilder = new m_2.a(NIPushWorkerDisplay.class);
        requestBuilder.d.add("AppContentPushTag");
        requestBuilder.c.j = constraints;
        if (requestBuilder.a && Build.VERSION.SDK_INT >= 23 && constraints.c) {
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
        p workSpec = requestBuilder.c;
        if (workSpec.q && Build.VERSION.SDK_INT >= 23 && workSpec.j.c) {
            throw new IllegalArgumentException("Cannot run in foreground with an idle mode constraint");
        }
        // The request is built before the builder's id and spec are replaced, so it keeps the
        // first id.
        m_2 workRequest = new m_2(requestBuilder);
        // fresh id and work spec so the builder could be reused
        requestBuilder.b = UUID.randomUUID();
        requestBuilder.c = new p(requestBuilder.c);
        requestBuilder.c.a_4 = requestBuilder.b.toString();

        k_2 workManager = k_2.a(context);
        b cancelRunnable = new b(workManager, "AppContentPushTag");
        ((g.a0.v.s.q.b) workManager.d).a.execute(cancelRunnable);

        k_2 workManager2 = k_2.a(context);
        List list = Collections.singletonList(workRequest);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        f_2 continuation = new f_2(workManager2, list);
        // When h is set, the ids are only logged and nothing is executed.
        if (!continuation.h) {
            e_2 enqueueRunnable = new e_2(continuation);
            ((g.a0.v.s.q.b) continuation.a.d).a.execute(enqueueRunnable);
            continuation.i = enqueueRunnable.b_3;
        } else {
            g.a0.k_2.a().d(f_2.j, String.format("Already enqueued work ids (%s)", TextUtils.join(", ", continuation.e)));
        }
    }
}
