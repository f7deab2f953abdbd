package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only
 * the members this app calls. It never serves an ad; every load ends in onAdFailedToLoad.
 */
public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * Drops the options, which the real builder keeps for loading.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
