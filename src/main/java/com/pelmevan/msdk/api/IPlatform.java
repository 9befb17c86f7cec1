/*
 * The calls a platform must answer: account, payment and exit results come back through a
 * YXMResultListener, and the Activity lifecycle hooks let the host pass on its own callbacks.
 */
package com.pelmevan.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public interface IPlatform {
    void login(Context context, YXMResultListener loginListener);

    void logout(Context context);

    /**
     * logout takes no listener of its own; one is supplied separately here.
     */
    void setLogoutListener(YXMResultListener logoutListener);

    void changeAccount(Context context, YXMResultListener switchListener);

    void pay(Context context, DSOrderBean bean, YXMResultListener payListener);

    /**
     * Unlike the other calls, reporting takes no listener and gets no result back.
     */
    void reportData(int reportType, HashMap<String, String> data);

    void exitGame(Context context, YXMResultListener exitListener);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
