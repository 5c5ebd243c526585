/*
 * Builds its whole view in code: a rounded panel holding a spinner and a message side by side. The
 * window background is made transparent so only the rounded panel shows. cancelable controls
 * dismissal by the back key and by an outside touch together.
 */
package app.paint.common.shared.core.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while the screen saves, shares or loads. BaseActivity reuses one
 * instance and swaps the text through messageView.
 */
public class TipDialog extends Dialog {
    public TextView messageView;

    public TipDialog(Context context, boolean cancelable, String message) {
        super(context);
        // Must run before setContentView, which happens at the end of the constructor; Android
        // rejects window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        // The background is set only when a window exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp, for example 48 px at a density of 3.0; it pads the panel on all sides and
        // separates the text from the spinner.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is fixed at 32 dp square, whatever its default size.
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(padding, 0, 0, 0);
        // Same rule as BaseActivity.showTipDialog: a null or empty message shows as "".
        messageView.setText(!TextUtils.isEmpty(message) ? message : "");
        content.addView(messageView);

        setContentView(content);
    }
}
