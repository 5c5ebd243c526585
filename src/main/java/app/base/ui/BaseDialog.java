/*
 * Wraps one Android Dialog whose window background is made transparent, so the content view
 * supplies the visible frame, and sizes that window only when it is shown. A constructor builds
 * the dialog through createDialog. The content is then set, either by a subclass or by
 * showContentDialog, which builds a white rounded card in code. showDialog then writes width,
 * height, offset and dim into the window attributes before calling show. The fields are public and
 * only read at show time, so changes made before showDialog still take effect.
 */
package app.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one android Dialog with a transparent window, so the content view draws its own frame.
 * Subclasses set the content through dialog and show it with showDialog.
 */
public class BaseDialog {
    /**
     * Also the Activity that showDialog checks. A non-Activity context skips that check.
     */
    public Context context;
    /**
     * Set by both constructors, so it is never null after construction.
     */
    public Dialog dialog;
    /**
     * Share of the screen width the window takes; ignored when fullscreen.
     */
    public float widthRatio;
    /**
     * Vertical offset, truncated to int and written to LayoutParams.y by showDialog. It is left
     * unused when fullscreen is true.
     */
    public float y;
    /**
     * Only the second constructor sets this. When it is true, showDialog ignores widthRatio and y.
     */
    public boolean fullscreen;

    /**
     * A window widthRatio times the screen width, moved by y from the centre.
     */
    public BaseDialog(Context context, float widthRatio, float y) {
        this.context = context;
        this.widthRatio = widthRatio;
        this.y = y;
        this.dialog = createDialog(context);
    }

    /**
     * With fullscreen the window fills the screen and the screen behind is not dimmed.
     */
    public BaseDialog(Context context, boolean fullscreen) {
        this.context = context;
        this.fullscreen = fullscreen;
        // Keeps widthRatio meaningful if fullscreen is passed as false. The window is then the
        // full screen width with wrapped height, and y stays 0.
        this.widthRatio = 1.0f;
        this.dialog = createDialog(context);
    }

    /**
     * The no-title feature has to be requested before any content is set, which is why it happens
     * here rather than in showDialog.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * The window size is applied here, after the subclass has set the content. A finishing or
     * destroyed activity gets no dialog, because its window token is gone.
     */
    public void showDialog() {
        // Showing on a finished Activity would fail because its window token is gone, so the call
        // returns without showing anything.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (fullscreen) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.dimAmount = 0f;
            } else {
                // For example, a 1080 px wide screen with widthRatio 0.85 gives (int) 918.0 = 918
                // px.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.y = (int) y;
            }
            // getAttributes hands back the params object, and edits to it take effect only once it
            // is passed back here.
            window.setAttributes(params);
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Guards against dismissing a dialog that was never shown or is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Frames content with a title above and an OK button below; the button calls okListener, which
     * decides whether to dismiss.
     */
    public void showContentDialog(String title, View content, View.OnClickListener okListener) {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels. At density 2.75 it is (int) 44.0 = 44 px, used for the card padding and
        // the gaps.
        int padding = (int) (16 * density);

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 8 dp corners, for example 22 px at density 2.75.
        background.setCornerRadius(8 * density);
        frame.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        frame.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = padding;
        // content must not already have a parent, because addView throws IllegalStateException for
        // a view that is attached elsewhere.
        frame.addView(content, contentParams);

        TextView okView = new TextView(context);
        // Uses the platform's localized "OK" string, so no app resource is needed.
        okView.setText(android.R.string.ok);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        okView.setGravity(Gravity.CENTER);
        // Half the vertical padding, for example 44 / 2 = 22 px, keeps the button shorter than it
        // is wide.
        okView.setPadding(padding, padding / 2, padding, padding / 2);
        okView.setOnClickListener(okListener);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END puts the button at the right edge in left-to-right layouts and at the left edge in
        // right-to-left ones.
        okParams.gravity = Gravity.END;
        okParams.topMargin = padding;
        frame.addView(okView, okParams);

        // Replaces any content set earlier. This must happen before showDialog so the window is
        // sized around the new card.
        dialog.setContentView(frame);
        showDialog();
    }
}
