// Stand-in for the Vungle SDK, with only the members VungleManager calls. Answers follow from the
// calls made: initialized once init's callback runs; an ad can play only after its load, and a play
// uses it up; a play of an ad not loaded reports an error. Every callback is posted to the main
// looper. Ads fill, are watched to the end and are not clicked, unless a test sets noFill, skipped
// or clicked.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.a;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public static boolean noFill = false;
    public static boolean skipped = false;
    public static boolean clicked = false;

    static Context context = null;
    static final Set<String> loaded = new HashSet<>();
    private static boolean initialized = false;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Starts the SDK anew: nothing is loaded, and it is initialized once the callback runs. */
    public static void init(String appId, Context context, k callback) {
        Vungle.context = context;
        initialized = false;
        loaded.clear();
        post(() -> {
            initialized = true;
            callback.a();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, m callback) {
        post(() -> {
            if (noFill) {
                callback.a(placementId, new a("no fill"));
            } else {
                loaded.add(placementId);
                callback.a(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, p callback) {
        post(() -> {
            if (!loaded.remove(placementId)) {
                callback.a(placementId, new a("not loaded"));
                return;
            }
            callback.a(placementId);
            if (clicked) {
                callback.c(placementId);
            }
            if (!skipped) {
                callback.d(placementId);
            }
            callback.b(placementId);
        });
    }
}
