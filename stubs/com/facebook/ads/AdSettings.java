/*
 * Stand-in for Facebook's ad library, an ad service that is not rebuilt here: it keeps the test
 * device ids it is given.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
