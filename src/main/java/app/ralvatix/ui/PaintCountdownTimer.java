/*
 * Runs a countdown on a Handler: start() fixes a deadline and posts message 1, and each message 1
 * recomputes the remaining time, reports it through the listener and reposts itself. When the time
 * runs out it reports zero, stops the activity's blinking, shows a non-cancelable restart-or-exit
 * dialog and drops the handler so no further ticks run. Message 2 marks the timer stopped, after
 * which pending ticks are ignored. Callers set totalMillis, intervalMillis and listener before
 * calling start().
 */
package app.ralvatix.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

import app.dialog.DialogFactory;
import app.paint.export.ArtPercentUtil;

/**
 * Counts down to a deadline on SystemClock.elapsedRealtime, which is monotonic and unaffected by
 * wall-clock changes. The listener must be a RalvaTixActivity.TimerCallback because the handler
 * casts it to that type.
 */
public class PaintCountdownTimer {
    public long remainingMillis;
    public long deadlineMillis;
    public CountdownListener listener;
    public long pausedAtMillis;
    /**
     * The default of -1 means no duration; start() does nothing unless totalMillis or
     * intervalMillis is above zero.
     */
    public long totalMillis = -1L;
    public long intervalMillis = 0L;
    /**
     * Set only by message 2 and never cleared, so a stopped timer cannot be restarted by calling
     * start() again.
     */
    public boolean stopped = false;
    public Handler handler;

    public PaintCountdownTimer() {
        // Created without an explicit Looper, so it binds to the looper of the thread that
        // constructs the timer, and every tick runs on that thread.
        this.handler = new CountdownHandler(this);
    }

    public void start() {
        if (this.totalMillis > 0L || this.intervalMillis > 0L) {
            // If only intervalMillis is positive, the default totalMillis of -1 puts the deadline
            // 1 ms in the past, so the first tick goes straight to the time-up path.
            this.deadlineMillis = SystemClock.elapsedRealtime() + this.totalMillis;
            if (this.handler != null) {
                // The first tick is posted without delay, so the first report comes as soon as the
                // looper handles the message.
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    public static class CountdownHandler extends Handler {
        public PaintCountdownTimer timer;

        public CountdownHandler(PaintCountdownTimer timer) {
            this.timer = timer;
        }

        @Override
        public void handleMessage(Message msg) {
            // what == 1: countdown tick, what == 2: stop the countdown
            switch (msg.what) {
                case 1:
                    if (!this.timer.stopped) {
                        // Remaining time is derived from the fixed deadline each time rather than
                        // decremented, so late or skipped messages do not make the count drift.
                        this.timer.remainingMillis = this.timer.deadlineMillis - SystemClock.elapsedRealtime();
                        if (this.timer.remainingMillis <= 0L) {
                            if (this.timer.listener != null) {
                                ((RalvaTixActivity.TimerCallback) this.timer.listener).onTick(0L);
                                RalvaTixActivity.TimerCallback callback = (RalvaTixActivity.TimerCallback) this.timer.listener;
                                RalvaTixActivity.stopBlinkOf(callback.activity);
                                // Time is up: offer to restart or exit the painting
                                if (!callback.activity.finished && !callback.activity.isDestroyed()) {
                                    DialogFactory dialogFactory = new DialogFactory(callback.activity, 0.83f);
                                    Runnable restartAction = callback::onRestart;
                                    Runnable exitAction = callback::onExit;
                                    String resPath = callback.activity.resPath;
                                    dialogFactory.dialog.setCancelable(false);
                                    View contentView = View.inflate(dialogFactory.context, R.layout.dialog_timing_unfinished_lay, null);
                                    dialogFactory.dialog.setContentView(contentView);
                                    TextView messageView = contentView.findViewById(R.id.tv_dialog_message);
                                    String percentText = ArtPercentUtil.getPercentText(resPath);
                                    messageView.setText(contentView.getContext().getResources().getString(R.string.timing_paint_unfinished_dialog_msg_str, percentText));
                                    contentView.findViewById(R.id.restart_button_tv).setOnClickListener(view -> dialogFactory.onContinueAndRun(restartAction, view));
                                    contentView.findViewById(R.id.exit_button_tv).setOnClickListener(view -> dialogFactory.onDismissAndRun(exitAction, view));
                                    dialogFactory.showDialog();
                                }

                                // Removing queued ticks and nulling the handler ends the countdown
                                // for good; later start() calls skip posting because the handler
                                // is null.
                                if (this.timer.handler != null) {
                                    this.timer.handler.removeMessages(1);
                                    this.timer.handler = null;
                                }
                                return;
                            }
                        } else {
                            while (true) {
                                // An interval of zero or less gives no ticks in between: the
                                // only wake is at the deadline.
                                if (this.timer.intervalMillis > 0L && this.timer.remainingMillis >= this.timer.intervalMillis) {
                                    // Taken before onTick so the time the callback spends counts
                                    // against the interval.
                                    long tickStart = SystemClock.elapsedRealtime();
                                    if (this.timer.listener != null) {
                                        ((RalvaTixActivity.TimerCallback) this.timer.listener).onTick(this.timer.remainingMillis);
                                    }

                                    // Schedule the next tick on the interval grid, skipping any missed ticks
                                    long delay = tickStart + this.timer.intervalMillis - SystemClock.elapsedRealtime();

                                    // Example: interval 1000 ms and a tick that took 2500 ms gives
                                    // delay 1000 - 2500 = -1500, then -500, then 500, so the
                                    // missed ticks are dropped.
                                    while (delay < 0L) {
                                        delay += this.timer.intervalMillis;
                                    }

                                    if (this.timer.handler != null) {
                                        this.timer.handler.sendEmptyMessageDelayed(1, delay);
                                    }
                                } else {
                                    // With less than one interval left, or no interval, the next
                                    // wake is exactly at the deadline so the final tick reports
                                    // zero.
                                    if (this.timer.handler != null) {
                                        this.timer.handler.sendEmptyMessageDelayed(1, this.timer.remainingMillis);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    // Only sets the flag; messages already queued still arrive but fail the
                    // stopped check and do not repost.
                    this.timer.stopped = true;
                    break;
                default:
            }
        }
    }

    /**
     * Declares no methods; ticks reach the listener only through the cast in the handler.
     */
    public interface CountdownListener {
    }
}
