// Stand-in for the cocos2d-x engine's JavaScript bridge: instead of running the script in the JS
// engine, it writes it to Android's log under the tag "evalString", so a run shows what the game is told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("evalString", value);
    }
}
