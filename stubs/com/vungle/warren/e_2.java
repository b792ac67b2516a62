// Stand-in for the Vungle SDK's banner calls: a(placementId, size, m) loads a banner,
// a(placementId, size, p) makes its view, with the Context that Vungle.init was given, and
// a(placementId, size) tells whether one can play.
package com.vungle.warren;

public class e_2 {
    public static void a(String placementId, AdConfig.AdSize size, m callback) {
        Vungle.loadAd(placementId, callback);
    }

    public static x a(String placementId, AdConfig.AdSize size, p callback) {
        return new x(Vungle.context, placementId, callback);
    }

    public static boolean a(String placementId, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId);
    }
}
