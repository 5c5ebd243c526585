// Stand-in for the Huawei native ad loader: loadAd makes a test ad with no network and reports it
// on the main thread, first to the loaded listener, then to the ad listener.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;

public final class NativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private NativeAdLoader(Builder builder) {
        context = builder.context;
        adId = builder.adId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdParam adParam) {
        Log.i("NativeAdLoader", "load test ad " + adId);
        // Every load succeeds here and onAdFailed is never reported, while the SDK's loader can
        // fail a request.
        handler.post(() -> {
            // A plain landscape picture stands in for the ad creative.
            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            Image image = new Image(new BitmapDrawable(context.getResources(), bitmap));
            NativeAd nativeAd = new NativeAd("Test ad", "Test", "Open", image);
            if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(nativeAd);
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private NativeAdConfiguration configuration;

        public Builder(Context context, String adId) {
            this.context = context;
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
