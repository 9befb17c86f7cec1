/*
 * Drives RuntimeActivity under Robolectric against a local HTTP server that answers the token
 * check and order calls. setUp builds the Activity, starts the server on the port in msdk_url and
 * takes the bridge from the WebView's shadow; tearDown stops both. Network answers come from a
 * worker thread and are delivered through the main looper, so tests that depend on them use await,
 * while purely local calls idle the looper once. Channel SDK calls are checked through the Logcat
 * lines written under the UCGameSdk tag, read back from ShadowLog.
 */
package com.pelmevan.sdk.wrapper.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmevan.h5.wrapper.R;
import com.pelmevan.msdk.api.YXMResultListener;
import com.pelmevan.msdk.api.sdk.HTApplication;
import com.pelmevan.msdk.platform.MD5Util;
import com.pelmevan.msdk.server.MsdkServer;
import com.sun.net.httpserver.HttpServer;
import cn.uc.gamesdk.UCGameSdk;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Each job as the page runs it: through the bridge that the WebView holds. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeActivityTest {
    private HttpServer server;
    private ActivityController<RuntimeActivity> controller;
    private RuntimeActivity activity;
    private WebView webView;
    private SDKInterface bridge;

    @Before
    public void setUp() throws Exception {
        // setup() takes the Activity through create, start and resume before the server is
        // started.
        controller = Robolectric.buildActivity(RuntimeActivity.class).setup();
        activity = controller.get();
        // msdk_url must name an explicit port: without one, getPort gives -1, which
        // InetSocketAddress rejects with IllegalArgumentException.
        server = MsdkServer.start(Uri.parse(activity.getString(R.string.msdk_url)).getPort());
        // setContentView made the WebView the only child of the content frame, so child 0 is the
        // WebView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Looked up by the same name that RuntimeActivity registers, and cast because the shadow
        // returns Object.
        bridge = (SDKInterface) shadowOf(webView).getJavascriptInterface("SDKInterface");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // destroyUnregistersTheChannelReceiver already destroys the Activity, so this check avoids
        // a second destroy.
        if (!activity.isDestroyed()) controller.destroy();
    }

    /** Idles the main looper until done, as an HTTP answer comes from another thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. Each sleep lets the worker thread post its
        // reply, and each idle then runs that reply; if the condition is still false, the assert
        // below fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String login() throws InterruptedException {
        bridge.webLogin();
        // gameUrl is static, but onCreate reset it to the bare game_url, so only this test's own
        // login can add token=.
        await(() -> RuntimeActivity.gameUrl.contains("token="));
        return Uri.parse(RuntimeActivity.gameUrl).getQueryParameter("token");
    }

    private static List<String> channelLog(String prefix) {
        // Robolectric keeps every Log call; this returns, in call order, the message texts under
        // the tag that start with prefix.
        return ShadowLog.getLogsForTag("UCGameSdk").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheGamePageWithTheBridge() {
        assertTrue(activity.getApplication() instanceof HTApplication);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        // This passes only if init succeeded during setup and loaded the bare game_url, with no
        // token yet.
        assertEquals(activity.getString(R.string.game_url), shadowOf(webView).getLastLoadedUrl());
        // An event 2 fired by hand is expected to show its text as the latest toast.
        UCGameSdk.defaultSdk().send(2, "init failed");
        assertEquals("init failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getGameUrlAnswersTheGameAddress() {
        assertEquals(activity.getString(R.string.game_url), bridge.getGameUrl());
    }

    @Test
    public void loginLoadsTheGameWithTheTokenAndSavesTheUser() throws Exception {
        String token = login();
        Uri url = Uri.parse(RuntimeActivity.gameUrl);
        assertEquals(activity.getString(R.string.msdk_pid), url.getQueryParameter("pid"));
        assertEquals(activity.getString(R.string.msdk_gid), url.getQueryParameter("gid"));
        assertEquals(RuntimeActivity.gameUrl, shadowOf(webView).getLastLoadedUrl());
        // The same token must be in both preference files: msdk_user is the file that
        // MultiSDKUtils.setYXToken writes, and sdk_user the one that Util.setToken writes.
        assertEquals(token, activity.getSharedPreferences("msdk_user", 0).getString("token", null));
        assertEquals(token, activity.getSharedPreferences("sdk_user", 0).getString("token", null));
    }

    @Test
    public void loginWithTheServerDownOrCancelledShowsTheError() throws Exception {
        // Stopping the server first makes the login's server call fail, which is expected to show
        // a toast and leave gameUrl without token=.
        server.stop(0);
        bridge.webLogin();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(RuntimeActivity.gameUrl.contains("token="));
        // An event 5 is expected to show its text as a toast too.
        UCGameSdk.defaultSdk().send(5, "cancel");
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountLogsInAgainThroughTheSwitchListener() throws Exception {
        String first = login();
        // An array gives the anonymous listener a slot it can write, since captured locals must be
        // effectively final.
        final Bundle[] switched = new Bundle[1];
        // Replaced after the first login, so that login still used htLoginListener; this recorder
        // does not reload the page.
        activity.htSwitchAccountListener = new YXMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                switched[0] = bundle;
            }

            @Override
            public void onFailture(int code, String msg) {
            }
        };
        // Logging out and back in is expected to report through htSwitchAccountListener, with a
        // token different from the first.
        bridge.webLoginout();
        bridge.webLogin();
        await(() -> switched[0] != null);
        assertNotEquals(first, switched[0].getString("token"));
    }

    @Test
    public void payOrdersAndCallsTheChannelPayWithTheSign() throws Exception {
        login();
        bridge.webPay("{\"amount\":\"6\",\"productName\":\"gem\",\"extraData\":\"x\"}");
        await(() -> !channelLog("pay {").isEmpty());
        // TreeMap sorts the keys, which is the order the sign string is built in below.
        Map<String, String> params = new TreeMap<>();
        // SDKParams prints as a HashMap does, so a line like pay {amount=6.0, signType=MD5}:
        // nothing charged, unpaid becomes amount=6.0, signType=MD5; a split limit of 2 keeps any
        // later = inside the value.
        for (String pair : channelLog("pay {").get(0).replaceAll("^pay \\{|\\}:.*$", "").split(", ")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv[1]);
        }
        // The ordered amount of 6 is expected to arrive as 6.0.
        assertEquals("6.0", params.get("amount"));
        assertFalse(params.get("cpOrderId").isEmpty());
        assertEquals(params.get("cpOrderId"), params.get("callbackInfo"));
        assertFalse(params.get("accountId").isEmpty());
        assertEquals("MD5", params.get("signType"));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys starting with sign (sign and signType) are left out, and the rest are joined
            // with no separator, as accountId=…amount=6.0callbackInfo=….
            if (!entry.getKey().startsWith("sign")) signed.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The expected sign is the MD5 of that string followed by the fixed key text.
        assertEquals(MD5Util.md5(signed + "YOUR_UC_API_KEY"), params.get("sign"));
    }

    @Test
    public void payWithoutAmountIsRefusedAndShown() throws Exception {
        // The body { is malformed JSON; the order must be refused with a toast naming amount, and
        // no pay line must reach the channel log.
        bridge.webPay("{");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("amount"));
        assertTrue(channelLog("pay {").isEmpty());
    }

    @Test
    public void roleDataReachesTheChannel() {
        // serverId and serverName are expected to reach the channel as zoneId and zoneName, and
        // roleLevel unchanged.
        String role = "{\"serverId\":\"7\",\"serverName\":\"S7\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}";
        bridge.webCreateInfo(role);
        bridge.webEnterInfo(role);
        bridge.webUpInfo(role);
        // A single idle is used, so the test expects the three submits to need no network reply.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = channelLog("submitRoleData");
        // One line is expected per call: create, enter and level-up.
        assertEquals(3, sent.size());
        for (String params : sent) {
            assertTrue(params, params.contains("zoneId=7") && params.contains("zoneName=S7") && params.contains("roleLevel=3"));
        }
    }

    @Test
    public void exitKillsTheProcess() {
        bridge.webExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records the kill instead of performing it, so the test run survives.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void destroyUnregistersTheChannelReceiver() {
        controller.destroy();
        // After destroy, a login must not reach the receiver, so the given message must be absent
        // under that tag.
        bridge.webLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("uc渠道").stream().noneMatch(item -> item.msg.equals("登陆成功")));
    }
}
