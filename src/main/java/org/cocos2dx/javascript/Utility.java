/*
 * Writes a debug log line under tag "java", joining tag and message with a space.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class Utility
{
    public static void logD(String _TAG, String _msg)
    {
        Log.d("java",_TAG + " " + _msg);
    }
}
