// Stand-in for the Huawei ads request parameters: the app builds it empty, the stand-in ads ignore it.
package com.huawei.hms.ads;

public final class AdParam {
    private AdParam() {
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
