/*
 * Applies one fixed set of WebSettings in every constructor, so the view is configured before any
 * page is loaded.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of FCWebViewActivity, set up for the policy and help pages: scripts and DOM storage
 * on, pages fitted to the screen width.
 */
public class FCWebView extends WebView {

    public FCWebView(Context context) {
        super(context);
        init();
    }

    public FCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together these two lay the page out at its viewport width and zoom out until it fits the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT follows the HTTP cache headers, using cached entries only while they are
        // still valid.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
