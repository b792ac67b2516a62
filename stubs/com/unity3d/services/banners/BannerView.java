// Stand-in for the Unity Ads SDK's banner: a real Android view that the activity shows. load() tells
// its listener, on the main looper, that it loaded (or failed, when a test sets UnityAds.noFill); a
// click on the view is a click on the banner.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.ads.UnityAds;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private IListener listener = null;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        setOnClickListener(view -> listener.onBannerClick(this));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UnityAds.noFill) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill"));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
