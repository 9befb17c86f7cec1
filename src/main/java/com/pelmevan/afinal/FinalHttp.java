/*
 * Sends a form POST on a new background thread and hands the outcome to the main looper, so
 * callbacks may touch views. Every outcome of post, including exceptions, goes through deliver,
 * which posts one Runnable to mDeliver. deliver uses msg as its switch: null means success with
 * content, and any text means failure with t, code and msg.
 */
package com.pelmevan.afinal;

import android.os.Handler;
import android.os.Looper;

import com.pelmevan.afinal.http.AjaxCallBack;
import com.pelmevan.afinal.http.AjaxParams;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FinalHttp {
    private final Handler mDeliver = new Handler(Looper.getMainLooper());

    /** Posts the params as a form on a background thread; the callback runs on the main looper. */
    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The \A delimiter makes next() return the whole body as one token; an
                        // empty body makes next() throw, so that case ends in the catch below.
                        deliver(callBack, new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next(), null, 0, null);
                    } else {
                        deliver(callBack, null, null, code, "HTTP " + code);
                    }
                } catch (Exception e) {
                    // Any exception, such as a refused connection, is reported with code 0, while
                    // a non-200 answer passes its status above, for example 404 with the text HTTP
                    // 404.
                    deliver(callBack, null, e, 0, e.toString());
                }
            }
        }).start();
    }

    private void deliver(final AjaxCallBack<String> callBack, final String content,
                         final Throwable t, final int code, final String msg) {
        mDeliver.post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    callBack.onSuccess(content);
                } else {
                    callBack.onFailure(t, code, msg);
                }
            }
        });
    }
}
