// Stand-in for Vungle's ad SDK (an ad service: not rebuilt): the options of one play.
package com.vungle.publisher;

public class AdConfig {
    private boolean incentivized_ = false;

    public void setIncentivized(boolean incentivized) {
        incentivized_ = incentivized;
    }
}
