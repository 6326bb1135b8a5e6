// Stand-in for Vungle's ad SDK (an ad service: not rebuilt). Once initialized it has one ad cached, announced
// on the main looper; a play shows it through start, a completed view and end, and then nothing is cached.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub instance_ = new VunglePub();
    private static final int kAdDurationMillis = 15000;

    private EventListener listener_;
    private boolean ad_cached_ = false;

    public static VunglePub getInstance() { return instance_; }

    public void init(Context context, String appId) {
        ad_cached_ = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener_ != null) {
                    listener_.onCachedAdAvailable();
                }
            }
        });
    }

    public void setEventListener(EventListener listener) { listener_ = listener; }
    public void onPause() { }
    public void onResume() { }
    public boolean isCachedAdAvailable() { return ad_cached_; }
    public void playAd() { playAd(new AdConfig()); }

    public void playAd(AdConfig config) {
        if (listener_ == null) {
            return;
        }
        if (!ad_cached_) {
            listener_.onAdUnavailable("No cached ad to play");
            return;
        }
        ad_cached_ = false;
        listener_.onAdStart();
        listener_.onVideoView(true, kAdDurationMillis, kAdDurationMillis);
        listener_.onAdEnd(false);
    }
}
