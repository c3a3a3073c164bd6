/*
 * Stand-in for Facebook's ad library, an ad service that is not rebuilt here: a plain View where
 * the AdChoices mark would be.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
