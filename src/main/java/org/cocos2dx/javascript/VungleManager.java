/*
 * Connects the Vungle SDK to the game's JavaScript layer for three placements: rewarded video,
 * interstitial and banner. The script calls the public load, show and query methods, and results
 * return as window.vungle calls evaluated on the GL thread. A load asked for before the SDK
 * reports itself initialized is marked needLoad and starts init(), and the init success callback
 * replays every marked load. Load callbacks move each AdState to loaded or back to idle, while
 * play callbacks report show and close, reward and click events. The banner view is added to the
 * activity once, then shown or hidden by changing its visibility on the UI thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.e_2;
import com.vungle.warren.k;
import com.vungle.warren.m;
import com.vungle.warren.p;
import com.vungle.warren.x;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * One instance holds all ad state; every SDK callback writes into these fields and the script
 * hears of changes only through the private bridge helpers.
 */
public class VungleManager {
    /**
     * Only initializing is guarded: it blocks a second Vungle.init while one is pending, while
     * idle or initialized let init() start again.
     */
    private enum InitState {idle, initializing, initialized}
    /**
     * needLoad marks a load deferred until init succeeds, loading blocks duplicate requests, and
     * loaded is set by a successful load; idle covers everything else.
     */
    private enum AdState {needLoad, idle, loading, loaded}

    /**
     * Used for the application context, addContentView and runOnUiThread; the bridge helpers reach
     * the activity through AppActivity.getContext() instead.
     */
    private AppActivity appActivity;

    /**
     * The app id goes only to Vungle.init; the placement ids below pick which ad each load, play
     * and query call works on.
     */
    private final String appId = "YOUR_VUNGLE_APP_ID";
    private final String videoAdId = "YOUR_VIDEO_PLACEMENT_ID";
    private final String interstitialAdId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private final String bannerAdId = "YOUR_BANNER_PLACEMENT_ID";

    private InitState initState = InitState.idle;
    private AdState videoState = AdState.idle;
    private AdState interstitialState = AdState.idle;
    private AdState bannerState = AdState.idle;

    /**
     * Cleared when a video starts playing and set by the reward callback, so the end callback
     * reports a reward only if that callback fired during this play.
     */
    private boolean isVideoRewarded = false;
    /**
     * Set by a click during an interstitial and read when the ad ends, so a click is reported once
     * per play, after the ad closes.
     */
    private boolean isClickInterstitialAd = false;

    /**
     * Null until the first banner load succeeds and again after a banner error; while non-null the
     * view sits in the activity's content layout.
     */
    private x vungleBanner = null;

    /**
     * Initialization starts at once so that later load calls usually find the SDK ready.
     */
    public VungleManager(final AppActivity appActivity) {
        this.appActivity = appActivity;
        init();
    }

    /**
     * A pending init is never duplicated, but after a failure (state idle) or a success, calling
     * init() starts Vungle.init again.
     */
    private void init() {
        if (initState == InitState.initializing)
            return;

        initState = InitState.initializing;

        // The application context is passed rather than the activity itself.
        Vungle.init(appId, appActivity.getApplicationContext(), new k() {
            @Override
            public void a() {
                Log.d("java", "VungleManager init onSuccess");
                // Set before the replays below so the state already reads initialized while they
                // run.
                initState = InitState.initialized;

                // Example: loadVideoAd before init leaves videoState at needLoad; here it becomes
                // idle and loadVideoAd runs again, which takes the SDK load path if
                // Vungle.isInitialized() now reports true.
                if (videoState == AdState.needLoad) {
                    videoState = AdState.idle;
                    loadVideoAd();
                }
                if (interstitialState == AdState.needLoad) {
                    interstitialState = AdState.idle;
                    loadInterstitialAd();
                }
                if (bannerState == AdState.needLoad) {
                    bannerState = AdState.idle;
                    loadBannerAd();
                }
            }

            @Override
            public void a(com.vungle.warren.error.a error) {
                Log.d("java", "VungleManager init onError: " + error.getLocalizedMessage());
                // Back to idle lets a later load call start init() again; any needLoad flags stay
                // set and are replayed by the next successful init.
                initState = InitState.idle;
            }

            @Override
            public void a(String placementId) {
                // Auto-cache notices are only logged and change no state.
                Log.d("java", "VungleManager init onAutoCacheAdAvailable：" + placementId);
            }
        });
    }

    // ------ video ads ------

    public void loadVideoAd() {
        // Readiness is taken from the SDK's own flag, not from initState.
        if (!Vungle.isInitialized())
        {
            videoState = AdState.needLoad;
            init();
        }
        else {
            // An ad that can already play is not loaded again, and no loadVideoAdResult is sent in
            // that case.
            if (getVideoAdEnable())
                return;
            // A request in flight answers for this call too; its callback sends the result.
            if (videoState == AdState.loading)
                return;

            // Set before Vungle.loadAd so a repeat call made while the request is pending returns
            // at the check above.
            videoState = AdState.loading;

            Vungle.loadAd(videoAdId, new m() {
                @Override
                public void a(String placementId) {
                    Log.d("java", "VungleManager loadVideoAd onAdLoad: " + placementId);
                    videoState = AdState.loaded;
                    loadVideoAdResult(true);
                }

                @Override
                public void a(String placementId, com.vungle.warren.error.a error) {
                    Log.d("java", "VungleManager loadVideoAd onError: " + placementId + " e：" + error.getLocalizedMessage());
                    // Idle, not needLoad, so the next loadVideoAd call tries again at once.
                    videoState = AdState.idle;
                    loadVideoAdResult(false);
                }
            });
        }
    }

    /**
     * Returns true only when the SDK says the placement can play, and then only means play was
     * requested; the outcome reaches the script through videoAdOnShow and videoAdRewards.
     */
    public boolean showVideoAd() {
        if (getVideoAdEnable()) {
            // Cleared so a reward from an earlier play cannot carry over into this one.
            isVideoRewarded = false;

            Vungle.playAd(videoAdId, new AdConfig(), new p() {
                @Override
                public void a(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdStart: " + placementId);
                    videoAdOnShow(true);
                }

                @Override
                public void b(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdEnd: " + placementId);
                    videoAdOnShow(false);
                    // Example: reward callback then end sends videoAdRewards(true); an end with no
                    // reward callback sends false. The flag is then cleared for the next play.
                    videoAdRewards(isVideoRewarded);
                    isVideoRewarded = false;
                }

                @Override
                public void c(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdClick: " + placementId);
                }

                @Override
                public void d(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdRewarded: " + placementId);
                    isVideoRewarded = true;
                }

                // This callback is deliberately left empty.
                @Override
                public void a(String placementId, boolean isCTAClicked, boolean isCompletedView) {
                }

                @Override
                public void e(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdLeftApplication: " + placementId);
                }

                @Override
                public void a(String placementId, com.vungle.warren.error.a error) {
                    Log.d("java", "VungleManager playVideoAd onError: " + placementId);
                    // A failed play is told as a close with no reward, so the script stops waiting.
                    videoAdOnShow(false);
                    videoAdRewards(false);
                }

                @Override
                public void f(String placementId) {
                    Log.d("java", "VungleManager playVideoAd onAdViewed: " + placementId);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Delegates to the SDK's canPlayAd; videoState is not consulted, so it can still read loaded
     * after the ad has been shown.
     */
    public boolean getVideoAdEnable() {
        return Vungle.canPlayAd(videoAdId);
    }

    /**
     * The call is queued onto the GL thread, where the Cocos2d-x script engine runs; string
     * concatenation turns the flag into "true" or "false", giving e.g.
     * window.vungle.loadVideoAdResult(true).
     */
    private void loadVideoAdResult(final boolean isSuccess) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.loadVideoAdResult(" + isSuccess + ")");
            }
        });
    }

    /**
     * Sends the reward outcome of the last play, same thread hop as loadVideoAdResult.
     */
    private void videoAdRewards(final boolean isRewarded) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.videoAdRewards(" + isRewarded + ")");
            }
        });
    }

    /**
     * true is sent when the ad starts and false when it ends or fails to play.
     */
    private void videoAdOnShow(final boolean isShow) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.videoAdOnShow(" + isShow + ")");
            }
        });
    }

    // ------ interstitial ads ------

    public void loadInterstitialAd() {
        // Follows the same gating as loadVideoAd: defer until init, skip if already playable, skip
        // while loading.
        if (!Vungle.isInitialized()) {
            interstitialState = AdState.needLoad;
            init();
        } else {
            if (getInterstitialAdEnable())
                return;
            if (interstitialState == AdState.loading)
                return;

            interstitialState = AdState.loading;

            Vungle.loadAd(interstitialAdId, new m() {
                @Override
                public void a(String placementId) {
                    Log.d("java", "VungleManager loadInterstitialAd onAdLoad: " + placementId);
                    interstitialState = AdState.loaded;
                    loadInterstitialAdResult(true);
                }

                @Override
                public void a(String placementId, com.vungle.warren.error.a error) {
                    Log.d("java", "VungleManager loadInterstitialAd onError: " + placementId + " e：" + error.getLocalizedMessage());
                    // Idle lets the next call retry, and the script learns of the failure through
                    // loadInterstitialAdResult(false).
                    interstitialState = AdState.idle;
                    loadInterstitialAdResult(false);
                }
            });
        }
    }

    public boolean showInterstitialAd() {
        if (getInterstitialAdEnable()) {

            // Cleared so a click from an earlier interstitial is not reported for this one.
            isClickInterstitialAd = false;

            Vungle.playAd(interstitialAdId, new AdConfig(), new p() {
                @Override
                public void a(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdStart: " + placementId);
                    interstitialAdOnShow(true);
                }

                @Override
                public void b(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdEnd: " + placementId);
                    interstitialAdOnShow(false);

                    // Several clicks in one play still give one interstitialAdClick, sent after
                    // interstitialAdOnShow(false).
                    if (isClickInterstitialAd) {
                        isClickInterstitialAd = false;
                        interstitialAdClick();
                    }
                }

                @Override
                public void c(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdClick: " + placementId);
                    isClickInterstitialAd = true;
                }

                @Override
                public void d(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdRewarded: " + placementId);
                }

                @Override
                public void a(String placementId, boolean isCTAClicked, boolean isCompletedView) {
                }

                @Override
                public void e(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdLeftApplication: " + placementId);
                }

                @Override
                public void a(String placementId, com.vungle.warren.error.a error) {
                    Log.d("java", "VungleManager playInterstitialAd onError: " + placementId);
                    // A play error reports only the close; no click is sent even if the flag was
                    // set.
                    interstitialAdOnShow(false);
                }

                @Override
                public void f(String placementId) {
                    Log.d("java", "VungleManager playInterstitialAd onAdViewed: " + placementId);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Delegates to canPlayAd, as for video.
     */
    public boolean getInterstitialAdEnable() {
        return Vungle.canPlayAd(interstitialAdId);
    }

    private void loadInterstitialAdResult(final boolean isSuccess) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.loadInterstitialAdResult(" + isSuccess + ")");
            }
        });
    }

    /**
     * Sent at most once per interstitial play, from the end callback.
     */
    private void interstitialAdClick() {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.interstitialAdClick()");
            }
        });
    }

    private void interstitialAdOnShow(final boolean isShow) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.interstitialAdOnShow(" + isShow + ")");
            }
        });
    }

    // ------ banner ads ------

    public void loadBannerAd() {
        // Unlike video and interstitial, readiness here comes from bannerState, so both loading
        // and loaded stop a new request.
        if (!Vungle.isInitialized())
        {
            bannerState = AdState.needLoad;
            init();
        }
        else {
            if (bannerState == AdState.loading || bannerState == AdState.loaded)
                return;
            bannerState = AdState.loading;

            // A new banner is requested only while no view exists.
            if (vungleBanner == null) {
                e_2.a(bannerAdId, AdConfig.AdSize.BANNER, new m() {
                    @Override
                    public void a(String placementId) {
                        Log.d("java", "VungleManager loadBannerAd onAdLoad: " + placementId);

                        // After the load listener reports success, this second e_2.a call with a
                        // play listener yields the view that is stored and then added to the
                        // layout.
                        vungleBanner = e_2.a(bannerAdId, AdConfig.AdSize.BANNER, new p() {
                            @Override
                            public void a(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdStart: " + placementId);
                                // The banner counts as loaded only when its play start callback
                                // fires, not when loading finishes, so loadBannerAdResult(true) is
                                // sent from here.
                                bannerState = AdState.loaded;
                                loadBannerAdResult(true);
                            }

                            @Override
                            public void b(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdEnd: " + placementId);
                            }

                            @Override
                            public void c(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdClick: " + placementId);
                                // Banner clicks are passed on at once, unlike interstitial clicks,
                                // which wait for the ad to end.
                                bannerAdClick();
                            }

                            @Override
                            public void d(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdRewarded: " + placementId);
                            }

                            @Override
                            public void a(String placementId, boolean isCTAClicked, boolean isCompletedView) {
                            }

                            @Override
                            public void e(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdLeftApplication: " + placementId);
                            }

                            @Override
                            public void a(String placementId, com.vungle.warren.error.a error) {
                                Log.d("java", "VungleManager loadBannerAd onError: " + placementId);
                                bannerState = AdState.idle;
                                // The old view is taken out of the content layout, and dropping
                                // the reference lets the next loadBannerAd call build a new one.
                                if (vungleBanner != null)
                                    ((ViewGroup) vungleBanner.getParent()).removeView(vungleBanner);
                                vungleBanner = null;
                                loadBannerAdResult(false);
                            }

                            @Override
                            public void f(String placementId) {
                                Log.d("java", "VungleManager loadBannerAd onAdViewed: " + placementId);
                            }
                        });

                        // The content view is a frame: the params wrap the banner and anchor it to
                        // the bottom, centred horizontally.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                        // The view is added only once; later show and hide calls change its
                        // visibility instead of adding it again.
                        appActivity.addContentView(vungleBanner, params);
                    }

                    @Override
                    public void a(String placementId, com.vungle.warren.error.a error) {
                        Log.d("java", "VungleManager loadBannerAd onError: " + placementId + " e：" + error.getLocalizedMessage());
                        // vungleBanner stays null here, so the next loadBannerAd call asks for a
                        // new banner.
                        bannerState = AdState.idle;
                        loadBannerAdResult(false);
                    }
                });
            }
        }
    }

    /**
     * Returns the SDK's readiness captured before the visibility change, whether or not a view
     * exists; the change is posted to the UI thread, where view updates must run.
     */
    public boolean showBannerAd() {
        boolean bannerAdEnable = getBannerAdEnable();

        if (vungleBanner != null) {
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vungleBanner.setVisibility(View.VISIBLE);
                }
            });
        }

        return bannerAdEnable;
    }

    /**
     * INVISIBLE keeps the view attached and its space in the layout, so showBannerAd can simply
     * make it visible again.
     */
    public void hideBannerAd() {
        if (vungleBanner != null) {
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vungleBanner.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Readiness is the result of e_2.a for the banner placement at BANNER size; bannerState is not
     * consulted.
     */
    public boolean getBannerAdEnable() {
        return e_2.a(bannerAdId, AdConfig.AdSize.BANNER);
    }

    /**
     * Sent true from the banner's play start callback, and false on a load failure or a banner
     * error.
     */
    private void loadBannerAdResult(final boolean isSuccess) {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.loadBannerAdResult(" + isSuccess + ")");
            }
        });
    }

    /**
     * Called on every banner click, with the same GL-thread hop as the other helpers.
     */
    private void bannerAdClick() {
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) AppActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.vungle.bannerAdClick()");
            }
        });
    }
}
