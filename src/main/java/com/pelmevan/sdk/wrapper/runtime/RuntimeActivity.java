/*
 * Hosts the game page in a WebView, exposes SDKInterface to its JavaScript and starts the SDK
 * through HTGame. onCreate resets the static gameUrl to the bare game_url, builds the WebView, and
 * loads the page only once init succeeds. A successful login or account switch rebuilds gameUrl
 * with token, pid and gid and reloads the page. The listeners are public fields, so other code may
 * read or replace them.
 */
package com.pelmevan.sdk.wrapper.runtime;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelmevan.h5.wrapper.R;
import com.pelmevan.msdk.HTGame;
import com.pelmevan.msdk.api.InitBean;
import com.pelmevan.msdk.api.YXMResultListener;

public class RuntimeActivity extends Activity {
    /**
     * Static, so it outlives each Activity; onCreate resets it every time.
     */
    public static String gameUrl;
    public boolean isSwitchAccount;
    private WebView mWebView;

    public YXMResultListener htLoginListener = new YXMResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            // appendQueryParameter adds after any query that game_url already has; a game_url
            // ending in ?v=1 gives v=1&token=…&pid=…&gid=….
            gameUrl = Uri.parse(getString(R.string.game_url)).buildUpon()
                    .appendQueryParameter("token", bundle.getString("token"))
                    .appendQueryParameter("pid", bundle.getString("pid"))
                    .appendQueryParameter("gid", bundle.getString("gid")).toString();
            mWebView.loadUrl(gameUrl);
        }

        @Override
        public void onFailture(int code, String msg) {
            showMessage(msg);
        }
    };
    /**
     * This is the same object as htLoginListener, so a switch reloads the page just as a login
     * does; assigning this field later leaves htLoginListener unchanged.
     */
    public YXMResultListener htSwitchAccountListener = htLoginListener;
    public YXMResultListener htPayListener = new YXMResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
        }

        @Override
        public void onFailture(int code, String msg) {
            showMessage(msg);
        }
    };
    public YXMResultListener htExitListener = new YXMResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            // A successful exit closes the Activity, which leads to onDestroy below.
            finish();
        }

        @Override
        public void onFailture(int code, String msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameUrl = getString(R.string.game_url);
        mWebView = new WebView(this);
        // Without JavaScript enabled, the page could not call the bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registered before any loadUrl, so the first page already sees SDKInterface.
        mWebView.addJavascriptInterface(new SDKInterface(this), "SDKInterface");
        setContentView(mWebView);
        // Nothing loads until init reports success; a failure only shows a toast and leaves the
        // WebView blank.
        HTGame.getInstance().init(this, new InitBean(), new YXMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                mWebView.loadUrl(gameUrl);
            }

            @Override
            public void onFailture(int code, String msg) {
                showMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        HTGame.getInstance().onDestroy(this);
        super.onDestroy();
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
