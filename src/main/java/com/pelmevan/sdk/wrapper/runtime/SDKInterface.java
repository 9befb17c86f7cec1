/*
 * Forwards calls from JavaScript in a WebView to the HTGame SDK. Each bridge method logs the call,
 * then posts a Runnable to a main-looper Handler, so the SDK runs on the UI thread and not on the
 * thread the WebView uses for bridge calls. The methods share the RuntimeActivity passed in,
 * reading its switch-account flag, its listeners and the static game URL. JSON-like payload
 * strings are converted by DataTransform before being handed to the SDK.
 */
package com.pelmevan.sdk.wrapper.runtime;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.pelmevan.msdk.HTGame;
import com.pelmevan.sdk.wrapper.utils.LogUtils;

public class SDKInterface {

    public static final String TAG = "SDKInterface";
    private RuntimeActivity mActivity;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread in the order the
     * calls arrived.
     */
    private Handler mDeliver = new Handler(Looper.getMainLooper());

    public SDKInterface(RuntimeActivity activity){
        this.mActivity = activity;
    }

    @JavascriptInterface
    public String getGameUrl() {
        sendLog("call getGameUrl.");
        // Returns the static field directly, without posting, so JavaScript gets whatever value is
        // set at the moment of the call.
        return RuntimeActivity.gameUrl;
    }

    @JavascriptInterface
    public void webLogin() {
        sendLog("call webLogin.");
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the Runnable runs, not when JavaScript calls, so a change
                // made in between decides which path is taken.
                if(mActivity.isSwitchAccount){
                    sendLog("call webLogin.1");
                    HTGame.getInstance().changeAccount(mActivity, mActivity.htSwitchAccountListener);
                } else{
                    sendLog("call webLogin.2");
                    HTGame.getInstance().login(mActivity, mActivity.htLoginListener);
                }
            }
        });
    }

    @JavascriptInterface
    public void webLoginout() {
        sendLog("call webLoginout.");
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // Logout goes through the same changeAccount call and listener as the
                // switch-account branch of webLogin.
                HTGame.getInstance().changeAccount(mActivity, mActivity.htSwitchAccountListener);
            }
        });
    }

    @JavascriptInterface
    public void webPay(final String data) {
        sendLog("call webPay. -> data ->  " + data);
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // The payload is converted inside the Runnable, so any parsing failure happens on
                // the UI thread.
                HTGame.getInstance().pay(mActivity, DataTransform.transformPayData(data), mActivity.htPayListener);
            }
        });
    }

    @JavascriptInterface
    public void webCreateInfo(final String data) {
        sendLog("call webCreateInfo. data -> " + data);
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // 10: role created
                HTGame.getInstance().reportData(10, DataTransform.transformSubmitData(data));
            }
        });
    }

    @JavascriptInterface
    public void webEnterInfo(final String data) {
        sendLog("call webEnterInfo. data -> " + data);
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // 11: entered server
                HTGame.getInstance().reportData(11, DataTransform.transformSubmitData(data));
            }
        });

    }

    @JavascriptInterface
    public void webUpInfo(final String data) {
        sendLog("call webUpInfo. data -> " + data);
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                // 12: level up
                HTGame.getInstance().reportData(12, DataTransform.transformSubmitData(data));
            }
        });

    }

    @JavascriptInterface
    public void webExitGame() {
        sendLog("call webExitGame.");
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                HTGame.getInstance().exitGame(mActivity, mActivity.htExitListener);
            }
        });

    }

    /**
     * Prefixes every message with TAG so these bridge calls can be filtered in the log.
     */
    private void sendLog(String msg){
        LogUtils.log(TAG + " --> " + msg);
    }
}
