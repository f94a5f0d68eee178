/*
 * Writes msg to the debug log under the fixed tag Dump.
 */
package com.privimex.app.utils;

import android.util.Log;

/**
 * Debug lines of the call screens, under one tag.
 */
public class Dump {
    public static void d(String msg) {
        Log.d("Dump", msg);
    }
}
