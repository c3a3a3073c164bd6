/*
 * Robolectric tests of the ad flow on Home, driven by moving the main looper's clock instead of
 * waiting. Each test clears the shared WAMS instance, registers ads with setAd before or after
 * Device.launch, then checks views and the static Home.adDisplayed at set points. For the start
 * interstitial they expect the progress bar gone by 1000 ms, the ad shown by 1500 ms and the
 * loading screen gone 100 ms after that.
 */
package com.Valtarel.Template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.wamslib.WAMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs before every test, so each test starts from finish() on the single getInstance() object
     * and adds only the ads it names.
     */
    @Before
    public void noAds() {
        WAMS.getInstance().finish();
    }

    @Test
    public void startAdHidesTheProgressThenShowsAndClosesOverTheLoadingScreen() throws Exception {
        WAMS.getInstance().setAd("Start", "interstitial");
        Home home = Device.launch().get();
        View loading = home.findViewById(R.id.loadingContainerR);

        idle(Duration.ofMillis(1000));
        assertEquals(View.GONE, home.findViewById(R.id.progressBarLoading).getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(Home.adDisplayed);

        assertStartAdShownThenLoadingHidden(Duration.ofMillis(500), loading);
    }

    @Test
    public void failedStartAdsHideTheLoadingScreenAtOnce() throws Exception {
        WAMS.getInstance().setAd("Start", "interstitial");
        Home home = Device.launch().get();
        // Set to null after the launch has already taken the start flow, so the ad that comes due
        // has nothing to show; the loading screen must then be gone by 1100 ms, before the 1500 ms
        // a shown ad takes.
        WAMS.getInstance().setAd("Start", null);

        idle(Duration.ofMillis(1100));
        assertEquals(View.GONE, home.findViewById(R.id.loadingContainerR).getVisibility());
    }

    @Test
    public void startAdFlowRunsAgainBackFromAPause() throws Exception {
        WAMS.getInstance().setAd("Start", "interstitial");
        ActivityController<Home> controller = Device.launch();
        idle(Duration.ofMillis(1000));
        // Paused at 1000 ms, the flow holds: 500 ms later nothing has shown.
        controller.pause();
        idle(Duration.ofMillis(500));
        assertFalse(Home.adDisplayed);

        controller.resume();
        View loading = controller.get().findViewById(R.id.loadingContainerR);
        assertStartAdShownThenLoadingHidden(Duration.ofMillis(1500), loading);

        // A full leave-and-return must not show the start interstitial a second time.
        controller.pause().stop().restart().resume();
        idle(Duration.ofMillis(1500));
        assertFalse("shown once, the start interstitial is not shown again", Home.adDisplayed);
    }

    @Test
    public void nativeAdShowsCutTextsAndIconAndComesBackAfterAClick() throws Exception {
        String icon = "file://" + Device.jpeg(48, 48).getAbsolutePath();
        WAMS.getInstance().setAd("Native", new NativeAd("T".repeat(30), "C".repeat(30), icon));
        ActivityController<Home> controller = Device.launch();
        Home home = controller.get();
        ViewGroup holder = home.findViewById(R.id.native_holder);
        ImageView adIcon = holder.findViewById(R.id.native_ad_icon);
        // Device.run(100 ms) idles twice, since 100 ms and then 0 ms remaining are both
        // non-negative, so each round moves 200 ms and the loop waits at most 40 s of looper time,
        // stopping once the icon has a drawable.
        for (int i = 0; i < 200 && adIcon.getDrawable() == null; i++)
            Device.run(Duration.ofMillis(100));

        assertNotNull(adIcon.getDrawable());
        // From 30-character texts, the title is expected cut to its first 20 characters plus "..."
        // and the call to action to 22 plus "...".
        assertEquals("T".repeat(20) + "...", ((TextView) holder.findViewById(R.id.native_ad_text)).getText().toString());
        assertEquals("C".repeat(22) + "...", ((TextView) holder.findViewById(R.id.native_ad_button)).getText().toString());
        assertEquals(1, ((ViewGroup) holder.findViewById(R.id.native_ad_choise_view)).getChildCount());

        // After the click the holder is INVISIBLE while paused; on resume it holds one ad view,
        // and that view is a new one.
        View shownAd = holder.getChildAt(0);
        holder.findViewById(R.id.native_ad_click_button).performClick();
        controller.pause();
        assertEquals(View.INVISIBLE, holder.getVisibility());
        controller.resume();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(1, holder.getChildCount());
        assertTrue(shownAd != holder.getChildAt(0));
    }

    /** After the given time the start interstitial has shown, and 100 ms later the loading screen is gone. */
    private static void assertStartAdShownThenLoadingHidden(Duration showTime, View loading) {
        idle(showTime);
        assertTrue(Home.adDisplayed);
        idle(Duration.ofMillis(100));
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static void idle(Duration time) {
        // Moves the paused looper's clock forward and runs the tasks that fall due within that
        // time.
        shadowOf(getMainLooper()).idleFor(time);
    }
}
