/*
 * Drives UnityAdsManager through the UnityAds calls it makes and checks the scripts sent to
 * window.unityAds. UnityAds.noFill makes loads fail and UnityAds.skipped makes shows end skipped.
 * Each show removes its placement from the static set of loaded placements, so the expected lists
 * show whether the manager loads again after a close.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.cocos2dx.javascript.AppActivityTest.idle;
import static org.cocos2dx.javascript.AppActivityTest.launch;
import static org.cocos2dx.javascript.AppActivityTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsManagerTest
{
    @After
    public void resetSettings()
    {
        // These flags are static and would otherwise carry into the next test.
        UnityAds.noFill = false;
        UnityAds.skipped = false;
    }

    @Test
    public void videoLoadedBeforeInitIsShownAndRewardedOnlyWhenWatched()
    {
        // create() alone runs onCreate and nothing has idled yet, so this load is requested before
        // any init callback has run.
        launch().create();
        UnityAdsManager ads = AppActivity.unityAdsManager;
        ads.loadVideoAd();
        idle();
        assertTrue(ads.getVideoAdEnable());
        assertTrue(ads.showVideoAd());
        idle();
        UnityAds.skipped = true;
        assertTrue(ads.showVideoAd());
        idle();
        // Each close is expected to be followed by a new load result without a call to
        // loadVideoAd, which is why the second show succeeds. Setting skipped flips the reward
        // from true to false.
        assertEquals(asList("window.unityAds.loadVideoAdResult(true)", "window.unityAds.videoAdOnShow(true)",
                "window.unityAds.videoAdOnShow(false)", "window.unityAds.videoAdRewards(true)",
                "window.unityAds.loadVideoAdResult(true)", "window.unityAds.videoAdOnShow(true)",
                "window.unityAds.videoAdOnShow(false)", "window.unityAds.videoAdRewards(false)",
                "window.unityAds.loadVideoAdResult(true)"), told());
    }

    @Test
    public void interstitialIsLoadedAndShown()
    {
        launch().setup();
        UnityAdsManager ads = AppActivity.unityAdsManager;
        ads.loadInterstitialAd();
        idle();
        assertTrue(ads.getInterstitialAdEnable());
        assertTrue(ads.showInterstitialAd());
        idle();
        assertEquals(asList("window.unityAds.loadInterstitialAdResult(true)", "window.unityAds.interstitialAdOnShow(true)",
                "window.unityAds.interstitialAdOnShow(false)", "window.unityAds.loadInterstitialAdResult(true)"), told());
    }

    @Test
    public void bannerIsAddedAtTheBottomShownHiddenAndClicked()
    {
        AppActivity activity = launch().setup().get();
        UnityAdsManager ads = AppActivity.unityAdsManager;
        ads.loadBannerAd();
        idle();
        assertTrue(ads.getBannerAdEnable());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child of the content view, placed at the bottom
        // centre and invisible until showBannerAd.
        BannerView banner = (BannerView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.getGravity());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(ads.showBannerAd());
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBannerAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        banner.performClick();
        idle();
        // Showing and hiding send no script; only the load result and the click reach the game.
        assertEquals(asList("window.unityAds.loadBannerAdResult(true)", "window.unityAds.bannerAdClick()"), told());
    }

    @Test
    public void showsBeforeAnyLoadFailAndTellNothing()
    {
        launch().setup();
        assertFalse(AppActivity.unityAdsManager.showVideoAd());
        assertFalse(AppActivity.unityAdsManager.showInterstitialAd());
        idle();
        // idle runs anything posted, so an empty list shows that the failed shows queued no
        // script.
        assertEquals(asList(), told());
    }

    @Test
    public void failedLoadLeavesTheVideoNotEnabled()
    {
        launch().setup();
        UnityAds.noFill = true;
        AppActivity.unityAdsManager.loadVideoAd();
        idle();
        assertFalse(AppActivity.unityAdsManager.getVideoAdEnable());
        assertEquals(asList("window.unityAds.loadVideoAdResult(false)"), told());
    }

    @Test
    public void failedShowTellsTheCloseAndLoadsAgain()
    {
        launch().setup();
        UnityAdsManager ads = AppActivity.unityAdsManager;
        ads.loadVideoAd();
        idle();
        ads.showVideoAd();
        // A second tap before the first show starts shows an ad that the first show uses up.
        assertTrue(ads.showVideoAd());
        idle();
        // Trace: the load result takes index 0, and the first show's open, close and reward take 1
        // to 3. The second show finds the placement already used, so index 4 is its close and 5 a
        // load result.
        assertEquals(asList("window.unityAds.videoAdOnShow(false)", "window.unityAds.loadVideoAdResult(true)"),
                told().subList(4, 6));
    }

    @Test
    public void failedBannerIsDroppedSoTheNextLoadBuildsANewOne()
    {
        launch().setup();
        UnityAds.noFill = true;
        AppActivity.unityAdsManager.loadBannerAd();
        idle();
        UnityAds.noFill = false;
        AppActivity.unityAdsManager.loadBannerAd();
        idle();
        assertTrue(AppActivity.unityAdsManager.getBannerAdEnable());
        // A load that succeeds after a failed one is expected to build a fresh banner rather than
        // reuse the failed one.
        assertEquals(asList("window.unityAds.loadBannerAdResult(false)", "window.unityAds.loadBannerAdResult(true)"), told());
    }
}
