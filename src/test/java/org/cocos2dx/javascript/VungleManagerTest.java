/*
 * Drives VungleManager through the Vungle calls it makes and checks the scripts sent to
 * window.vungle. The static flags Vungle.noFill, skipped and clicked make loads fail, withhold the
 * reward callback d or add the click callback c. Each play uses up its placement, and banners go
 * through e_2 and the view x.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.cocos2dx.javascript.AppActivityTest.idle;
import static org.cocos2dx.javascript.AppActivityTest.launch;
import static org.cocos2dx.javascript.AppActivityTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.vungle.warren.Vungle;
import com.vungle.warren.x;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleManagerTest
{
    @After
    public void resetSettings()
    {
        // Static flags, reset so they cannot leak into later tests.
        Vungle.noFill = false;
        Vungle.skipped = false;
        Vungle.clicked = false;
    }

    @Test
    public void videoLoadedBeforeInitIsShownAndRewardedOnlyWhenWatched()
    {
        launch().create();
        VungleManager ads = AppActivity.vungleManager;
        ads.loadVideoAd();
        idle();
        assertTrue(ads.getVideoAdEnable());
        assertTrue(ads.showVideoAd());
        idle();
        Vungle.skipped = true;
        // Unlike the Unity manager, no reload is expected after a close, so the test loads again
        // itself and the expected list has only two load results.
        ads.loadVideoAd();
        idle();
        assertTrue(ads.showVideoAd());
        idle();
        // Vungle.playAd calls d, the reward, before b, the end, yet the reward result is expected
        // after the close. With skipped set, d never comes and the result is false.
        assertEquals(asList("window.vungle.loadVideoAdResult(true)", "window.vungle.videoAdOnShow(true)",
                "window.vungle.videoAdOnShow(false)", "window.vungle.videoAdRewards(true)",
                "window.vungle.loadVideoAdResult(true)", "window.vungle.videoAdOnShow(true)",
                "window.vungle.videoAdOnShow(false)", "window.vungle.videoAdRewards(false)"), told());
    }

    @Test
    public void interstitialIsShownAndAClickIsToldOnceAfterTheClose()
    {
        launch().setup();
        VungleManager ads = AppActivity.vungleManager;
        ads.loadInterstitialAd();
        idle();
        assertTrue(ads.getInterstitialAdEnable());
        Vungle.clicked = true;
        assertTrue(ads.showInterstitialAd());
        idle();
        // With clicked set, c arrives between start and end, but the click is expected once and
        // only after the close.
        assertEquals(asList("window.vungle.loadInterstitialAdResult(true)", "window.vungle.interstitialAdOnShow(true)",
                "window.vungle.interstitialAdOnShow(false)", "window.vungle.interstitialAdClick()"), told());
    }

    @Test
    public void bannerViewIsAddedAfterTheLoadShownHiddenAndClicked()
    {
        AppActivity activity = launch().setup().get();
        VungleManager ads = AppActivity.vungleManager;
        ads.loadBannerAd();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        x banner = (x) content.getChildAt(content.getChildCount() - 1);
        // The view x is expected at the very bottom of the content and shorter than it. Attaching
        // it to the window plays the loaded banner, which sends no script.
        assertEquals(content.getHeight(), banner.getBottom());
        assertTrue(banner.getHeight() < content.getHeight());
        ads.hideBannerAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        idle();
        assertEquals(asList("window.vungle.loadBannerAdResult(true)", "window.vungle.bannerAdClick()"), told());
    }

    @Test
    public void failedPlayIsToldAsAClose()
    {
        launch().setup();
        VungleManager ads = AppActivity.vungleManager;
        ads.loadVideoAd();
        ads.loadInterstitialAd();
        idle();
        // A second tap before the first play starts plays an ad that the first play uses up.
        ads.showVideoAd();
        assertTrue(ads.showVideoAd());
        ads.showInterstitialAd();
        assertTrue(ads.showInterstitialAd());
        idle();
        // Trace: the two load results and the first video play's open, close and reward fill
        // indices 0 to 4. The second video play fails and is told as a close with reward false.
        // The interstitial then plays once, and its failed repeat is told as one more close.
        assertEquals(asList("window.vungle.videoAdOnShow(false)", "window.vungle.videoAdRewards(false)",
                "window.vungle.interstitialAdOnShow(true)", "window.vungle.interstitialAdOnShow(false)",
                "window.vungle.interstitialAdOnShow(false)"), told().subList(5, 10));
    }

    @Test
    public void showBeforeAnyLoadFails()
    {
        launch().setup();
        assertFalse(AppActivity.vungleManager.showVideoAd());
        assertFalse(AppActivity.vungleManager.showInterstitialAd());
    }

    @Test
    public void loadInFlightOrPlayableSendsNoSecondLoad()
    {
        launch().setup();
        VungleManager ads = AppActivity.vungleManager;
        ads.loadVideoAd();
        ads.loadVideoAd();
        idle();
        ads.loadVideoAd();
        idle();
        // The second call comes while the first load is in flight and the third while the ad is
        // playable, so one load result is expected.
        assertEquals(asList("window.vungle.loadVideoAdResult(true)"), told());
    }

    @Test
    public void failedLoadIsToldAndAllowsARetry()
    {
        launch().setup();
        Vungle.noFill = true;
        AppActivity.vungleManager.loadVideoAd();
        idle();
        assertFalse(AppActivity.vungleManager.getVideoAdEnable());
        Vungle.noFill = false;
        AppActivity.vungleManager.loadVideoAd();
        idle();
        // A failed load must not block the next one, so the retry after clearing noFill is
        // expected to tell true.
        assertEquals(asList("window.vungle.loadVideoAdResult(false)", "window.vungle.loadVideoAdResult(true)"), told());
    }
}
