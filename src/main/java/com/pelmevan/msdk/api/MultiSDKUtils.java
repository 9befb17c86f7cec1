/*
 * Reads the configured ids and server address from string resources, and stores the signed-in user
 * in the msdk_user preferences file. The URLs append a path to msdk_url as plain text, so msdk_url
 * must end with a slash: a base ending in /api/ gives /api/pay/order, while one ending in /api
 * gives /apipay/order.
 */
package com.pelmevan.msdk.api;

import android.content.Context;

import com.pelmevan.h5.wrapper.R;
import com.pelmevan.sdk.utils.Util;

public class MultiSDKUtils {
    public static String getPID(Context context) {
        return context.getString(R.string.msdk_pid);
    }

    public static String getGID(Context context) {
        return context.getString(R.string.msdk_gid);
    }

    public static String getVerifyTokenUrl(Context context) {
        return context.getString(R.string.msdk_url) + "user/verifyToken";
    }

    public static String getOrderUrl(Context context) {
        return context.getString(R.string.msdk_url) + "pay/order";
    }

    public static void setYXUserid(Context context, String userid) {
        Util.save(context, "msdk_user", "userid", userid);
    }

    public static void setYXUsername(Context context, String username) {
        Util.save(context, "msdk_user", "username", username);
    }

    public static void setYXToken(Context context, String token) {
        Util.save(context, "msdk_user", "token", token);
    }
}
