/*
 * Stand-in for the WAMS ad library's activity, an ad service that is not rebuilt here: an
 * Activity that declares the callbacks through which WAMS answers.
 */
package com.wamslib;

import android.app.Activity;

import com.wamslib.manager.ProviderManager;

public abstract class WAMSActivity extends Activity {

    public abstract void onWAMSReady(boolean isReady);

    public abstract void onAppStartReady(boolean isReady);

    public abstract void onWAMSBannerReady(String actionID);

    public void onInterstitialShow(String actionID) {
    }

    public abstract void onInterstitialClose(String actionID);

    public abstract void onWAMSNativeReady(String actionID);

    public abstract void onAppStartLoaded(int provider, ProviderManager providerManager);

    public abstract void onAppStartAllFailed();
}
