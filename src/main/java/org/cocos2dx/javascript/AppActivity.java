package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity Android starts: creates the two ad managers, which the game's script reaches
 * through these static fields.
 */
public class AppActivity extends Cocos2dxActivity
{
    /**
     * Null until onCreate runs; each new activity instance replaces both managers with fresh ones.
     */
    public static UnityAdsManager unityAdsManager = null;
    public static VungleManager vungleManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        unityAdsManager = new UnityAdsManager(this);
        unityAdsManager.init();
        vungleManager = new VungleManager(this);
    }
}
