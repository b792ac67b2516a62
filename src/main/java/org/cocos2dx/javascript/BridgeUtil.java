package org.cocos2dx.javascript;

import android.text.TextUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BridgeUtil
{
    /**
     * Evaluates window.<key>.<function>(<args joined by ",">) in script, posted to the GL thread
     * where the JavaScript engine runs.
     */
    public static void runJs(String key, String function, Object... args)
    {
        // Arguments are joined by their string form and not quoted: runJs("unityAds", "f", true,
        // 2) gives window.unityAds.f(true,2), so the caller must quote any string argument.
        final String script = "window." + key + "." + function + "(" + TextUtils.join(",", args) + ")";
        Cocos2dxActivity appActivityTmp = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        appActivityTmp.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
