/*
 * Forwards each game SDK call to one IPlatform, which the subclass builds in getPlatform during
 * init. init must run first: until then platform is null, and every other method throws
 * NullPointerException. The static instance, lock and the two status flags are left for subclasses
 * and are not read or set in this class.
 */
package com.pelmevan.msdk;

import android.app.Activity;
import android.content.Context;

import com.pelmevan.msdk.api.DSOrderBean;
import com.pelmevan.msdk.api.InitBean;
import com.pelmevan.msdk.api.YXMResultListener;
import com.pelmevan.msdk.api.IPlatform;

import java.util.HashMap;

public abstract class BaseYXMCore {
    protected static BaseYXMCore instance;
    protected static final Object lock = new Object();
    public static boolean isInitSuccess;
    public static boolean isLoginSuccess;
    private IPlatform platform;

    /**
     * Called on every init; its result replaces any earlier platform.
     */
    public abstract IPlatform getPlatform(Context context, InitBean bean, YXMResultListener listener);

    public void init(Context context, InitBean bean, YXMResultListener listener) {
        platform = getPlatform(context, bean, listener);
    }

    public void login(Context context, YXMResultListener listener) {
        platform.login(context, listener);
    }

    public void changeAccount(Context context, YXMResultListener listener) {
        platform.changeAccount(context, listener);
    }

    public void pay(Context context, DSOrderBean bean, YXMResultListener listener) {
        platform.pay(context, bean, listener);
    }

    public void reportData(int reportType, HashMap<String, String> data) {
        platform.reportData(reportType, data);
    }

    public void exitGame(Context context, YXMResultListener listener) {
        platform.exitGame(context, listener);
    }

    public void onDestroy(Activity activity) {
        platform.onDestroy(activity);
    }
}
