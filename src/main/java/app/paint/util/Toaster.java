/*
 * Shows toasts through one reused Toast object, so a new message replaces the text of the one on
 * screen instead of queueing another.
 */
package app.paint.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

public class Toaster {
    public static Toaster instance;

    /**
     * Resolves the string through the current activity's resources when there is one, or else the
     * application's, and always shows it as a short toast.
     */
    public static void showResource(final int stringRes) {
        if (instance == null) {
            instance = new Toaster();
        }
        if (FCApplication.getCurrentActivity() != null) {
            String str = FCApplication.getCurrentActivity().getResources().getString(stringRes);
            instance.showText(str, false);
        } else {
            String str = BaseApplication.instance.getResources().getString(stringRes);
            instance.showText(str, false);
        }
    }

    public Toaster(){
        toast = null;
    }

    public Toast toast = null;

    @SuppressLint("ShowToast")
    public final void showText(final String text, final boolean longTime) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            if (toast == null) {
                toast = Toast.makeText(BaseApplication.instance, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            final View view = toast.getView();
            // Text toasts from Android 11 on have no view (the system draws them): just show.
            if (view == null) {
                toast.show();
            } else {
                // A toast already on screen only gets its new text, and show is not called again.
                if (!view.isShown()) {
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
