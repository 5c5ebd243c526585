// Stand-in for the Huawei banner view: a plain strip of the banner's size marked as a test ad.
// loadAd reports loaded and impression on the main thread, and loads again every refresh interval
// while the view is attached.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener adListener;
    private long refreshSeconds;
    private AdParam lastParam;
    private final Runnable refresh = () -> loadAd(lastParam);

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Test ad");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBannerAdSize(BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.getWidth() * density));
        setMinimumHeight(Math.round(size.getHeight() * density));
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerRefresh(long seconds) {
        this.refreshSeconds = seconds;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        lastParam = adParam;
        Log.i("BannerView", "load test ad " + adId);
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
            if (refreshSeconds > 0 && isAttachedToWindow()) {
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, refreshSeconds * 1000);
            }
        });
    }

    /** Stops the refresh and lets go of the listener, as the SDK's destroy does. */
    public void destroy() {
        handler.removeCallbacks(refresh);
        adListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(refresh);
    }
}
