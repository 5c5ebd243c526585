/*
 * Base for the app's activities: on creation it re-applies a language when a saved language code
 * exists and differs from the current one, then makes the status bar transparent with content laid
 * out beneath it. The active flag follows the lifecycle and window attachment, and the loading and
 * tip dialog helpers show nothing while it is false. A tap outside a focused EditText hides the
 * soft keyboard before the event is dispatched as usual. The shared main-thread handler is cleared
 * in onDestroy, so anything still pending on it is dropped.
 */
package fly.coloraxy.art.paint.pixel.framework.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.paint.common.shared.core.support.dialog.TipDialog;
import app.prefs.PrefsHelper;
import app.paint.common.shared.core.support.progress.LoadingDialog;
import app.paint.util.PermissionUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set true by onCreate, onResume, onNewIntent and attach, false by onPause, detach and
     * onDestroy; whichever of these ran last decides the value.
     */
    public boolean active;
    public LoadingDialog loadingDialog;
    public TipDialog tipDialog;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onSaveInstanceState(Bundle outState) {
        // Skips saving the instance state.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the default that means no language was ever saved, in which case nothing is
        // changed.
        int language = PrefsHelper.getInt("sp_key_language_code", -1);
        if (language != -1 && !Analytics2.isCurrentLanguage(this, language)) {
            Analytics2.applyLanguage(this, Analytics2.currentLanguage());
        }
        Window window = getWindow();
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor to take effect; the layout flags let content draw under the now
        // transparent bar.
        window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.common_transparent_col));
        active = true;
    }

    public void runIfStorageGranted(Runnable runnable) {
        // The runnable runs only when the check reports the permission as granted; otherwise it is
        // neither run nor queued here.
        if (PermissionUtil.checkOrRequestStoragePermissions(this)) {
            runnable.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean isShouldHideKeyBoard = false;
            try {
                if (v != null && v instanceof EditText) {
                    int[] leftTop = {0, 0};
                    //获取输入框当前的location位置
                    v.getLocationInWindow(leftTop);
                    int left = leftTop[0];
                    int top = leftTop[1];
                    int bottom = top + v.getHeight();
                    int right = left + v.getWidth();
                    // Bounds are window coordinates, as the activity-level event uses. Example: an
                    // EditText at (100, 200) sized 300x80 spans x 100 to 400 and y 200 to 280; a
                    // tap at (50, 250) hides the keyboard, one at (150, 250) keeps it. Because the
                    // tests are strict, a tap exactly on an edge counts as outside.
                    if (ev.getX() > left && ev.getX() < right
                            && ev.getY() > top && ev.getY() < bottom) {
                        // 点击的是输入框区域，保留点击EditText的事件
                        isShouldHideKeyBoard = false;
                    } else {
                        isShouldHideKeyBoard = true;
                    }
                }
                if (isShouldHideKeyBoard) {
                    IBinder token = v.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(token,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        // The event is always passed on, so the tap still reaches the view under it even when the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev);

    }


    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        active = true;
    }

    public void showLoadingDialog() {
        // A new dialog gets timeout 0. A dialog that still exists but is no longer showing was
        // hidden without dismissLoadingDialog, which would have nulled it. Such a dialog is reused
        // with a 10,000 ms timeout.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && active) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, 0L);
            } else {
                loadingDialog.timeout = 10 * 1000L;
            }
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTipDialog(String message) {
        if ((tipDialog == null || !tipDialog.isShowing()) && active) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this, false, message);
            } else if (tipDialog.messageView != null) {
                // Reuse path: only the message text is replaced, and a null or empty message
                // becomes an empty string.
                tipDialog.messageView.setText(!TextUtils.isEmpty(message) ? message : "");
            }
            tipDialog.show();
        }
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including delayed work posted
        // by subclasses.
        handler.removeCallbacksAndMessages(null);
        active = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        active = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        active = false;
    }
}
