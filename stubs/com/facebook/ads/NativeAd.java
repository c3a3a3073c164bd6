/*
 * Stand-in for Facebook's ad library, an ad service that is not rebuilt here: a native ad with
 * the title, call to action and icon it is made with; clicks on its registered views reach its
 * listener.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String adTitle;
    private final String adCallToAction;
    private final Image adIcon;
    private AbstractAdListener adListener;

    public NativeAd(String adTitle, String adCallToAction, String adIconUrl) {
        this.adTitle = adTitle;
        this.adCallToAction = adCallToAction;
        this.adIcon = new Image(adIconUrl);
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        View.OnClickListener click = v -> {
            if (adListener != null)
                adListener.onAdClicked(NativeAd.this);
        };
        view.setOnClickListener(click);
        for (View clickable : clickableViews)
            clickable.setOnClickListener(click);
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
