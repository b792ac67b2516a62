/*
 * Wraps the Unity Ads SDK for rewarded video, interstitial and banner placements and reports each
 * outcome through BridgeUtil.runJs. Each load method first checks whether the SDK is initialized.
 * If it is not, the method records a pending-load flag and starts init() unless initialization is
 * already running, and the init listener replays the pending loads. Load results set per-placement
 * loaded flags, which gate the show methods, and every ended or failed full-screen show clears its
 * flag and starts a new load. The banner view is built once, added over the activity's content on
 * the UI thread, and shown or hidden according to the last show/hide request.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UnityAdsManager
{
    /**
     * Passed as the first argument of every BridgeUtil.runJs call in this class.
     */
    private final static String bridgeKey = "unityAds";

    private Cocos2dxActivity appActivity = null;
    private final String gameId = "YOUR_UNITY_GAME_ID";
    /**
     * Placement ids passed to UnityAds.load and UnityAds.show, or to the BannerView constructor.
     */
    private final String videoAdId = "rewardedVideo";
    private final String interstitialAdId = "video";
    private final String bannerAdId = "banner";
    /**
     * Passed unchanged to UnityAds.initialize.
     */
    private boolean testMode = false;
    /**
     * Pending-load flags: set when a load is requested before the SDK is initialized, then cleared
     * and replayed in onInitializationComplete; a failed initialization leaves them set.
     */
    private boolean needLoadVideoAd = false;
    private boolean needLoadInterstitialAd = false;
    private boolean needLoadBannerAd = false;
    /**
     * Last show/hide request for the banner; it persists across loads, so a banner created or
     * loaded later takes this visibility.
     */
    private boolean isShowBannerAd = false;
    /**
     * Set by load results and read by the get...Enable methods; the video and interstitial flags
     * also decide whether a show is attempted.
     */
    private boolean isLoadedBannerAd = false;
    private boolean isLoadedVideoAd = false;
    private boolean isLoadedInterstitialAd = false;
    /**
     * True while an initialize call is outstanding; stops the load methods from starting a second
     * initialization.
     */
    private boolean isBeingInit = false;

    /**
     * Built by the first loadBannerAd after initialization and then reused; it is set back to null
     * only when the banner fails to load.
     */
    private BannerView bannerView = null;

    /**
     * Keeps the activity used for the application context, full-screen shows and the banner's
     * UI-thread work.
     */
    public UnityAdsManager(AppActivity _activity)
    {
        appActivity = _activity;
    }

    // region main methods

    public void init()
    {
        // Set before the call, so a load requested while initialization runs only records its
        // pending flag.
        isBeingInit = true;

        UnityAds.initialize(appActivity.getApplicationContext(), gameId, testMode, new IUnityAdsInitializationListener()
        {
            @Override
            public void onInitializationComplete()
            {
                Log.d("java","UnityAdsManager init onInitializationComplete");
                isBeingInit = false;
                // run any loads that were requested before initialization finished
                if(needLoadVideoAd)
                {
                    // Clearing each flag before its load means a later initialization will not
                    // repeat this load.
                    needLoadVideoAd = false;
                    loadVideoAd();
                }
                if(needLoadInterstitialAd)
                {
                    needLoadInterstitialAd = false;
                    loadInterstitialAd();
                }
                if(needLoadBannerAd)
                {
                    needLoadBannerAd = false;
                    loadBannerAd();
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message)
            {
                Log.d("java","UnityAdsManager init onInitializationFailed:" + message);
                // Also cleared on failure, so the next load request starts another initialization;
                // the pending flags stay set and are replayed if that one succeeds.
                isBeingInit = false;
            }
        });
    }

    // region ad methods

    public void loadVideoAd()
    {
        // The result arrives later through loadVideoAdResult. For example, a call before init sets
        // needLoadVideoAd and starts init(), and the real load then runs inside
        // onInitializationComplete.
        if(UnityAds.isInitialized())
        {
            UnityAds.load(videoAdId, new IUnityAdsLoadListener()
            {
                @Override
                public void onUnityAdsAdLoaded(String placementId)
                {
                    Log.d("java","UnityAdsManager loadVideoAd onUnityAdsAdLoaded:" + placementId);
                    loadVideoAdResult(true);
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message)
                {
                    Log.d("java","UnityAdsManager loadVideoAd onUnityAdsFailedToLoad:" + placementId + " ,s1:" + message);
                    loadVideoAdResult(false);
                }
            });
        }
        else
        {
            needLoadVideoAd = true;
            if(isBeingInit == false)
            {
                init();
            }
        }
    }

    /**
     * Returns false without contacting the SDK when no successful load is recorded. True only
     * means the show was requested, and the outcome comes back through videoAdOnShow and
     * videoAdRewards.
     */
    public boolean showVideoAd()
    {
        if(getVideoAdEnable())
        {
            UnityAds.show(appActivity, videoAdId, new IUnityAdsShowListener()
            {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message)
                {
                    Log.d("java","UnityAdsManager showVideoAd onUnityAdsShowFailure:" + placementId + " ,s1:" + message);
                    // Clearing the flag before reloading makes showVideoAd return false until the
                    // new load succeeds.
                    isLoadedVideoAd = false;
                    loadVideoAd();
                    videoAdOnShow(false);
                }
                @Override
                public void onUnityAdsShowStart(String placementId)
                {
                    Log.d("java","UnityAdsManager showVideoAd onUnityAdsShowStart:" + placementId);
                    videoAdOnShow(true);
                }
                @Override
                public void onUnityAdsShowClick(String placementId)
                {
                    Log.d("java","UnityAdsManager showVideoAd onUnityAdsShowClick:" + placementId);
                }
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState)
                {
                    Log.d("java","UnityAdsManager showVideoAd onUnityAdsShowComplete:" + placementId + " ,state:" + unityAdsShowCompletionState);
                    // The shown ad is used up: as after a failed show, mark unloaded and reload.
                    isLoadedVideoAd = false;
                    loadVideoAd();
                    // A skip sends videoAdRewards(false) and a completion sends
                    // videoAdRewards(true); for any other state, neither videoAdOnShow(false) nor
                    // a reward call is sent.
                    if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED)
                    {
                        videoAdOnShow(false);
                        videoAdRewards(false);
                    }
                    else if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED)
                    {
                        videoAdOnShow(false);
                        videoAdRewards(true);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Reflects the last load result; a show clears it once it ends or fails.
     */
    public boolean getVideoAdEnable()
    {
        return isLoadedVideoAd;
    }

    public void loadInterstitialAd()
    {
        if(UnityAds.isInitialized())
        {
            UnityAds.load(interstitialAdId, new IUnityAdsLoadListener()
            {
                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message)
                {
                    Log.d("java","UnityAdsManager loadInterstitialAd onUnityAdsFailedToLoad:" + placementId + " ,s1:" + message);
                    loadInterstitialAdResult(false);
                }
                @Override
                public void onUnityAdsAdLoaded(String placementId)
                {
                    Log.d("java","UnityAdsManager loadInterstitialAd onUnityAdsAdLoaded:" + placementId);
                    loadInterstitialAdResult(true);
                }
            });
        }
        else
        {
            needLoadInterstitialAd = true;
            if(isBeingInit == false)
            {
                init();
            }
        }
    }

    /**
     * Same gating as showVideoAd: returns false without a show unless the last interstitial load
     * succeeded.
     */
    public boolean showInterstitialAd()
    {
        if(getInterstitialAdEnable())
        {
            UnityAds.show(appActivity, interstitialAdId, new IUnityAdsShowListener()
            {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message)
                {
                    Log.d("java","UnityAdsManager showInterstitialAd onUnityAdsShowFailure:" + placementId + " ,s1:" + message);
                    isLoadedInterstitialAd = false;
                    loadInterstitialAd();
                    interstitialAdOnShow(false);
                }
                @Override
                public void onUnityAdsShowStart(String placementId)
                {
                    Log.d("java","UnityAdsManager showInterstitialAd onUnityAdsShowStart:" + placementId);
                    interstitialAdOnShow(true);
                }
                @Override
                public void onUnityAdsShowClick(String placementId)
                {
                    Log.d("java","UnityAdsManager showInterstitialAd onUnityAdsShowClick:" + placementId);
                    interstitialAdClick();
                }
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState)
                {
                    Log.d("java","UnityAdsManager showInterstitialAd onUnityAdsShowComplete:" + placementId + " ,state:" + unityAdsShowCompletionState);
                    // Unlike the video path, every completion state ends with
                    // interstitialAdOnShow(false), and this placement has no reward call.
                    isLoadedInterstitialAd = false;
                    loadInterstitialAd();
                    interstitialAdOnShow(false);
                }
            });
            return true;
        }
        return false;
    }

    public boolean getInterstitialAdEnable()
    {
        return  isLoadedInterstitialAd;
    }

    public void loadBannerAd()
    {
        if (UnityAds.isInitialized())
        {
            // Only the first call after initialization builds the banner. While bannerView exists,
            // further calls do nothing, so a new load happens only after a failure has cleared it.
            if (bannerView == null)
            {
                // Requests a banner 468 wide by 60 high.
                bannerView = new BannerView(appActivity, bannerAdId, new UnityBannerSize(468, 60));
                bannerView.setListener(new BannerView.IListener()
                {
                    @Override
                    public void onBannerClick(BannerView bannerView)
                    {
                        bannerAdClick();
                    }
                    @Override
                    public void onBannerFailedToLoad(BannerView view, BannerErrorInfo bannerErrorInfo)
                    {
                        Log.d("java","UnityAdsManager loadBannerAd onBannerFailedToLoad:" + bannerErrorInfo.errorMessage);
                        // Destroying and nulling the view lets the next loadBannerAd create a
                        // fresh one.
                        isLoadedBannerAd = false;
                        if (bannerView != null)
                        {
                            bannerView.destroy();
                            bannerView = null;
                        }
                        loadBannerAdResult(false);
                    }
                    @Override
                    public void onBannerLeftApplication(BannerView bannerView)
                    {
                        Log.d("java","UnityAdsManager loadBannerAd onBannerLeftApplication");
                    }
                    @Override
                    public void onBannerLoaded(BannerView bannerView)
                    {
                        Log.d("java","UnityAdsManager loadBannerAd onBannerLoaded");
                        // The flag is set here because loadBannerAdResult, unlike the video and
                        // interstitial result methods, does not set it itself.
                        isLoadedBannerAd = true;
                        loadBannerAdResult(true);
                        // Reapplies the last show/hide request now that loading has finished; both
                        // methods post the visibility change to the UI thread.
                        if (isShowBannerAd == true)
                        {
                            showBannerAd();
                        }
                        else
                        {
                            hideBannerAd();
                        }
                    }
                    @Override
                    public void onBannerShown(BannerView bannerView)
                    {
                    }
                });

                bannerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Attaching the view to the activity must happen on the UI thread. MATCH_PARENT
                // makes the view cover the content area, and the gravity set above places the
                // banner at the bottom centre.
                appActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        appActivity.addContentView(bannerView, params);
                        // The load starts only after the view is attached, and its result comes
                        // back through the listener above.
                        bannerView.load();

                        // Applies the stored visibility right away, so a banner that was never
                        // asked to show stays invisible while it loads; the listener applies it
                        // again when loading ends.
                        if (isShowBannerAd == true)
                        {
                            showBannerAd();
                        }
                        else
                        {
                            hideBannerAd();
                        }
                    }
                });
            }
        }
        else
        {
            Log.d("java","UnityAdsManager loadBannerAd 3");
            // Same deferral as the video path: record the request and start initialization if none
            // is running.
            needLoadBannerAd = true;
            if (isBeingInit == false)
            {
                init();
            }
        }
    }

    /**
     * Records the request even when no view exists yet, so a later loadBannerAd applies it. The
     * return value says whether a view exists to make visible, not whether it has loaded.
     */
    public boolean showBannerAd()
    {
        isShowBannerAd = true;
        if (bannerView != null)
        {
            appActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    bannerView.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }
        return false;
    }

    public void hideBannerAd()
    {
        // INVISIBLE hides the banner but keeps its layout space; like showBannerAd, the request is
        // stored for later loads.
        isShowBannerAd = false;
        if (bannerView != null)
        {
            appActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    bannerView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * True after onBannerLoaded and false after onBannerFailedToLoad; showing or hiding does not
     * change it.
     */
    public boolean getBannerAdEnable()
    {
        return isLoadedBannerAd;
    }

    // endregion

    // endregion

    // region java to js call methods

    private void videoAdRewards(boolean isSuccess)
    {
        BridgeUtil.runJs(bridgeKey,"videoAdRewards",isSuccess);
    }

    /**
     * Sent with true at show start, and with false when the show fails, is skipped or completes.
     */
    private void videoAdOnShow(boolean isShow)
    {
        BridgeUtil.runJs(bridgeKey,"videoAdOnShow",isShow);
    }

    /**
     * The flag is updated before notifying, so a getVideoAdEnable call made in response already
     * sees the new value.
     */
    private void loadVideoAdResult(boolean isSuccess)
    {
        isLoadedVideoAd = isSuccess;
        BridgeUtil.runJs(bridgeKey,"loadVideoAdResult",isSuccess);
    }

    private void interstitialAdClick()
    {
        BridgeUtil.runJs(bridgeKey,"interstitialAdClick");
    }

    private void interstitialAdOnShow(boolean isShow)
    {
        BridgeUtil.runJs(bridgeKey,"interstitialAdOnShow",isShow);
    }

    private void loadInterstitialAdResult(boolean isSuccess)
    {
        // Set before notifying, for the same reason as in loadVideoAdResult.
        isLoadedInterstitialAd = isSuccess;
        BridgeUtil.runJs(bridgeKey,"loadInterstitialAdResult",isSuccess);
    }

    private void bannerAdClick()
    {
        BridgeUtil.runJs(bridgeKey,"bannerAdClick");
    }

    private void loadBannerAdResult(boolean isSuccess)
    {
        // Only notifies; isLoadedBannerAd is set by the banner listener.
        BridgeUtil.runJs(bridgeKey,"loadBannerAdResult",isSuccess);
    }

    // endregion
}
