/*
 * Stand-in for Facebook's ad library, an ad service that is not rebuilt here: the listener a
 * NativeAd tells of clicks.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onAdClicked(Ad ad) {
    }
}
