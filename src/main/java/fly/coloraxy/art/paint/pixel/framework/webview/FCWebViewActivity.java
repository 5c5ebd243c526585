/*
 * Shows a web page whose address and optional title come from the launching intent, and swaps the
 * web view for a retry panel when the main page fails to load. The loadFailed flag is shared by
 * the client callbacks and reloadPage. A main-frame error sets it and shows the error view, and
 * each new load clears it so the next finished load can reveal the page again. When no network is
 * reported at creation, an event is logged and reported with an empty parameter list.
 */
package fly.coloraxy.art.paint.pixel.framework.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.view.FCWebView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;

public class FCWebViewActivity extends BaseActivity {

    public FCWebView webView;
    public String url;
    public View networkErrorView;
    public TextView networkErrorRetryView;
    public boolean loadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity_lay);
        View notchbar = findViewById(R.id.notchbar_v);
        NotchHelper.adjustForNotch(notchbar);
        webView = findViewById(R.id.web_view);
        networkErrorView = findViewById(R.id.network_error_view);
        networkErrorRetryView = findViewById(R.id.tv_network_error_retry);
        TextView titleTv = findViewById(R.id.tv_webview_title);
        ImageView backIv = findViewById(R.id.iv_webview_back);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page is revealed only if no main-frame error has arrived since the last
                // loadUrl; otherwise the error view stays up.
                if(!loadFailed){
                    webView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                // A failed image or script leaves the page up; only the page itself counts.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                webView.setVisibility(View.INVISIBLE);
                networkErrorView.setVisibility(View.VISIBLE);
                // Setting the listener on each error replaces any earlier one rather than stacking
                // another.
                networkErrorRetryView.setOnClickListener(v -> {
                    reloadPage(networkErrorRetryView);
                });
            }

        });
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        backIv.setOnClickListener(v -> finish());
        // With no url extra nothing is loaded and later retries do nothing either, since
        // reloadPage makes the same check.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
            loadFailed = false;
        }
        // This runs after loadUrl, so the result only feeds analytics and never blocks or delays
        // the load.
        boolean isNetworkAvailable = NetUtil.isNetworkAvailable(-1);
        if(!isNetworkAvailable){
            String[] params = new String[0];
            Analytics2.logEvent("App_WebView_OnCreate_NetworkError", params);
            Analytics2.reportEvent("App_WebView_OnCreate_NetworkError", params);
        }
    }

    /**
     * Reloads the url taken from the intent and clears loadFailed, so the next finished load can
     * show the page again.
     */
    public void reloadPage(View view) {
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
            loadFailed = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that destroy is only called on a web view that onCreate actually found and
        // assigned.
        if(webView != null){
            webView.destroy();
        }
    }
}
