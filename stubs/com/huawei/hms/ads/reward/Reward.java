// Stand-in for the Huawei reward item handed to onRewarded; the app only passes it on.
package com.huawei.hms.ads.reward;

public final class Reward {
    Reward() {
    }
}
