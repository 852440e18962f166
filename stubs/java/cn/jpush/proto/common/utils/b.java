/*
 * Stand-in for the push SDK's logger (cn.jpush.proto.common.utils.b): b(String) logs a line.
 */
package cn.jpush.proto.common.utils;

import android.util.Log;

public class b {

    public static void b(String message) {
        Log.d("JPush", message);
    }
}
