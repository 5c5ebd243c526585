/*
 * Shows the web page whose address comes in the "url" extra. Both the continue and the decline
 * button only call finish, so neither choice is recorded here.
 */
package fly.coloraxy.art.paint.pixel.modules.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class FCGdprReadActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.gdpr_read_activity_lay);
        String url = intent.getStringExtra("url");

        WebView webView = (WebView) findViewById(R.id.webView);
        // The page is requested before the client below is attached.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView, then returns WebViewClient's
                // default result.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
       ((TextView) findViewById(R.id.tv_gdpr_continue)).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.tv_gdpr_decline)).setOnClickListener(v -> {
            finish();
        });
    }

}
