// Stand-in for the KLog logging library, which no registry serves here: it hands each line on
// to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
