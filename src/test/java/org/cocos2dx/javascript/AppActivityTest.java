/*
 * Checks that launching AppActivity creates both managers and initializes both SDKs, and holds
 * helpers the manager tests share. launch builds the activity from the launcher intent, idle runs
 * what is queued on the main looper, and told reads back the scripts in order. SDK callbacks and
 * runJs scripts are posted to that looper, so tests call idle before reading told or SDK state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /** AppActivity as Android launches it, from the launcher intent that the manifest declares. */
    static ActivityController<AppActivity> launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails here if the manifest's launcher activity is not AppActivity.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, intent);
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's script was told, in order. */
    static List<String> told()
    {
        // evalString logs each script under the tag "evalString", so this list holds the calls in
        // the order they ran.
        return ShadowLog.getLogsForTag("evalString").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startCreatesBothManagersAndInitializesBothSdks()
    {
        launch().setup();
        idle();
        assertNotNull(AppActivity.unityAdsManager);
        assertNotNull(AppActivity.vungleManager);
        // isInitialized turns true only inside the posted init callbacks. Vungle is expected to be
        // initialized too, though onCreate calls init only on the Unity manager.
        assertTrue(UnityAds.isInitialized());
        assertTrue(Vungle.isInitialized());
    }

    @Test
    public void logDWritesUnderTheJavaTag()
    {
        Utility.logD("Game", "ready");
        assertEquals("Game ready", ShadowLog.getLogsForTag("java").get(0).msg);
    }
}
