/*
 * Stand-in for the WAMS ad library, an ad service that is not rebuilt here. It reaches no ad
 * network: it has no ads until whoever plays the network (a test or a run) hands them over with
 * setAd, and it answers Home's calls through the WAMSActivity callbacks later on the main looper,
 * as a network would.
 */
package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.wamslib.manager.ProviderManager;

import java.util.HashMap;
import java.util.Map;

public class WAMS {
    /** The action ID of the start interstitial. */
    static final String START = "Start";
    /** How long loading the start interstitial takes, as over a network. */
    static final long START_LOAD_MILLIS = 1000;

    private static final WAMS instance = new WAMS();

    private final Map<String, Object> ads = new HashMap<>();
    private WAMSActivity listener;
    private boolean showLog;

    public static WAMS getInstance() {
        return instance;
    }

    /**
     * Hands over an ad for an action ID: any object stands for an interstitial ("Start", "Exit"),
     * a NativeAd for a native ad ("Native"); null takes the ad back.
     */
    public void setAd(String actionID, Object ad) {
        if (ad == null)
            ads.remove(actionID);
        else
            ads.put(actionID, ad);
        if (ad instanceof NativeAd && listener != null)
            nativeReady(listener, actionID);
    }

    public void init(Activity activity, WAMSActivity wamsListener, WAMSActivity startListener) {
        listener = wamsListener;
        final boolean startReady = ads.containsKey(START);
        later(0, () -> {
            wamsListener.onWAMSReady(true);
            startListener.onAppStartReady(startReady);
        });
        for (Map.Entry<String, Object> ad : ads.entrySet())
            if (ad.getValue() instanceof NativeAd)
                nativeReady(wamsListener, ad.getKey());
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void loadInterstitialAtStart(Activity activity, WAMSActivity startListener) {
        later(START_LOAD_MILLIS, () -> {
            if (ads.containsKey(START))
                startListener.onAppStartLoaded(1, new ProviderManager());
            else
                startListener.onAppStartAllFailed();
        });
    }

    public void showInterstitialAtStart(Activity activity, WAMSActivity interstitialListener,
                                        ProviderManager providerManager) {
        showInterstitial(activity, START, interstitialListener);
    }

    /** Shows the interstitial handed over for the action ID, if any, and says whether it did. */
    public boolean showInterstitial(Activity activity, String actionID, WAMSActivity interstitialListener) {
        if (!ads.containsKey(actionID))
            return false;
        if (showLog)
            Log.v("WAMS", "shows the " + actionID + " interstitial");
        later(0, () -> interstitialListener.onInterstitialShow(actionID));
        later(0, () -> interstitialListener.onInterstitialClose(actionID));
        return true;
    }

    public NativeAd getNativeAd(Context context, String actionID) {
        Object ad = ads.get(actionID);
        return ad instanceof NativeAd ? (NativeAd) ad : null;
    }

    /** Lets go of the listener and of every ad handed over. */
    public void finish() {
        listener = null;
        ads.clear();
    }

    private void nativeReady(WAMSActivity wamsListener, String actionID) {
        later(0, () -> wamsListener.onWAMSNativeReady(actionID));
    }

    private void later(long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
