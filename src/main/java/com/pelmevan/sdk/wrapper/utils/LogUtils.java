package com.pelmevan.sdk.wrapper.utils;

import android.util.Log;

/**
 * Writes debug messages to Logcat under one fixed tag.
 */
public class LogUtils {
    public static void log(String msg) {
        Log.d("LogUtils", msg);
    }
}
