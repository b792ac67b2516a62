// Stand-in for the Unity Ads SDK's banner size; the stand-in banner draws no ad, so nothing reads it.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
