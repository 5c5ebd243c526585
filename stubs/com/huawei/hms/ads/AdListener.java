// Stand-in for the Huawei ads listener: the app overrides the events it reports; the stand-in
// banner, interstitial and native ads call them on the main thread.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
