/*
 * Robolectric tests of Home without ads: the loading screen's timer, the two outside links both
 * online and offline, and how back finishes. Ads are reset before each test, and only the back
 * test adds an Exit interstitial.
 */
package com.Valtarel.Template;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.wamslib.WAMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void noAds() {
        WAMS.getInstance().finish();
    }

    @Test
    public void startShowsTheLoadingScreenUntilItsTimerEnds() throws Exception {
        Home home = Device.launch().get();
        View loading = home.findViewById(R.id.loadingContainerR);
        ProgressBar progress = home.findViewById(R.id.progressBarLoading);
        // Right after launch, each of the three buttons already carries an animation, and the
        // options menu is accepted.
        assertNotNull(home.findViewById(R.id.button_camera).getAnimation());
        assertNotNull(home.findViewById(R.id.button_gallery).getAnimation());
        assertNotNull(home.findViewById(R.id.button_more_apps).getAnimation());
        assertTrue(home.onCreateOptionsMenu(new RoboMenu(home)));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // At 5 s of looper time the loading screen is still up and its progress lies in
        // 4000..6000, a band rather than one value; by 11 s the screen is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(progress.getProgress() >= 4000 && progress.getProgress() <= 6000);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void linksOpenOnlineAndToastOffline() throws Exception {
        Home home = Device.launch().get();
        home.findViewById(R.id.button_more_apps).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each link's intent is
        // read once and the offline loop can expect null.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://search?q=pub:" + home.getString(R.string.moreAppsNalog)), store.getData());
        home.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(home.getString(R.string.privacy_link)), privacy.getData());

        Device.offline();
        for (int link : new int[]{R.id.button_more_apps, R.id.privacy}) {
            // Cleared for each link, so the toast checked is the one this click raised.
            ShadowToast.reset();
            home.findViewById(link).performClick();
            assertEquals(home.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void backFinishesAtOnceOrAfterTheExitInterstitial() throws Exception {
        Home home = Device.launch().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // On a fresh launch with an Exit interstitial registered, back leaves Home running until
        // the looper runs its queued work, and only then does it finish.
        WAMS.getInstance().setAd("Exit", "interstitial");
        home = Device.launch().get();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
