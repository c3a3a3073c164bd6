/*
 * Drives a timed loading overlay: the constructor fills a progress bar over loadingDuration
 * milliseconds in loadingTick steps. When the countdown ends, it hides the overlay unless static
 * flags in Home say an ad is showing or the overlay is already hidden. Those Home flags are shared
 * state, reset at each finish.
 */
package com.Valtarel.Template;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingHelper {
    /**
     * Elapsed milliseconds summed per tick; it doubles as the bar's progress, since the bar's max
     * is loadingDuration.
     */
    int pStatus = 0;
    int loadingDuration = 10000;//10000 = 10 seconds
    int loadingTick = 200;
    CountDownTimer loadingTimer;
    public ProgressBar progressBar;
    TextView loadingText;
    RelativeLayout loadingContainerR;

    public LoadingHelper(RelativeLayout loadingContainerR,ProgressBar loadingProgressBar){
        // Expects the container's first child to be a TextView, or the cast throws.
        loadingText = loadingContainerR != null ? (TextView) loadingContainerR.getChildAt(0) : null;
        this.loadingContainerR = loadingContainerR;
        progressBar = loadingProgressBar;
        if(progressBar != null && loadingContainerR != null){
            progressBar.setMax(loadingDuration);
            // swallow clicks so nothing underneath the loading screen reacts
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            loadingTimer = new CountDownTimer(loadingDuration,loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts fixed steps instead of reading millisUntilFinished; the guard keeps
                    // the value within the bar's max of 10000.
                    pStatus += loadingTick;
                    if(pStatus <= loadingDuration && progressBar!= null) {
                        progressBar.setProgress(pStatus);
                    }
                }

                @Override
                public void onFinish() {
                        // While an ad is displayed, the overlay stays up and only the flags are
                        // reset.
                        if(!Home.adDisplayed) {
                            Home.timeUp = true;
                            if(!Home.loadingHidden) {
                                hideLoading();
                            }
                        }
                        Home.loadingHidden = false;
                        Home.adDisplayed = false;
                }
            }.start();
        }
    }

    public void hideForAd(){
        if(progressBar!= null) {
            progressBar.setProgress(loadingDuration);
            if (loadingText != null) {
                loadingText.setVisibility(View.GONE);
                // The bar is hidden only when the text view also exists.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void hideLoading(){
        // Set at once, before the 100 ms delay, so a finishing loading timer skips a second
        // hideLoading call.
        Home.loadingHidden = true;
        new CountDownTimer(100,10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(loadingContainerR!=null){
                    // Drops the click-swallowing listener before hiding the container.
                    loadingContainerR.setOnClickListener(null);
                    loadingContainerR.setVisibility(View.GONE);
                }
            }
        }.start();

    }
}
