/*
 * Shows a full-window spinner that the user cannot cancel and that can dismiss itself. show and
 * dismiss share one Handler on the main looper and one Runnable, so each show restarts the
 * countdown and every dismiss, manual or timed, cancels it.
 */
package app.paint.common.shared.core.support.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinner. With a positive timeout it closes itself that many ms after show, so a lost
 * dismiss cannot leave it up for good; 0 keeps it until dismissed.
 */
public class LoadingDialog extends Dialog {
    public long timeout;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can find the exact Runnable that was posted.
     */
    public final Runnable timeoutRunnable = this::dismiss;

    public LoadingDialog(Context context, long timeout) {
        super(context);
        this.timeout = timeout;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(new ProgressBar(context));
    }

    @Override
    public void show() {
        super.show();
        // The timeout is read at show time, so a value set on a reused dialog applies.
        handler.removeCallbacks(timeoutRunnable);
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    @Override
    public void dismiss() {
        // Removing first stops a pending timeout from calling dismiss again later; the timed run
        // itself also passes through here.
        handler.removeCallbacks(timeoutRunnable);
        super.dismiss();
    }
}
