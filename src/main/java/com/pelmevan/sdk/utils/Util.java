/*
 * Writes strings to named private SharedPreferences files, and the set helpers target sdk_user.
 * save uses apply, which updates memory at once and writes to disk in the background, so a read
 * right after it already sees the new value.
 */
package com.pelmevan.sdk.utils;

import android.content.Context;

public class Util {
    public static void setUserid(Context context, String userid) {
        save(context, "sdk_user", "userid", userid);
    }

    public static void setToken(Context context, String token) {
        save(context, "sdk_user", "token", token);
    }

    public static void setUsername(Context context, String username) {
        save(context, "sdk_user", "username", username);
    }

    public static void save(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
