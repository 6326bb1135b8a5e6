// Stand-in for Vungle's ad SDK (an ad service: not rebuilt): the events that VunglePub reports.
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
    void onAdStart();
    void onAdEnd(boolean wasCallToActionClicked);
    void onCachedAdAvailable();
    void onAdUnavailable(String reason);
}
