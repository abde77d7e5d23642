/*
 * Drives HttpUtil.sendHttpPost against the ServerRule server with a Reply that records what the
 * callback got, and blocks in Shell.waitFor until onFinished sets its flag. The first test checks
 * that the call rewrites the caller's parameter map and how the reply code steers success, log-out
 * or failure. The second records a good reply online, drains the single-thread pool, cuts the
 * network and expects that reply back. Shell.useTestServer runs before each test so every Api URL
 * points at the rule's server.
 */
package com.garberia.lee.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.garberia.lee.Shell;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.UserEntity;
import com.garberia.lee.ui.activity.LoginActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Signed requests to the shell's API, the reply codes and the offline replay of the cache. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Started for each test by JUnit; the levels, codes and messages asserted below come from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** What a request handed to its callback. */
    private static class Reply extends HttpCallback {
        /**
         * Stays null unless onSuccess ran; the tests use null to show that a branch gave nothing
         * to the callback.
         */
        String success;
        /**
         * Integer rather than int, so a failure that never came reads as null, apart from a
         * failure with code 0.
         */
        Integer failCode;
        String failMsg;
        String failBody;
        boolean finished;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }

        /**
         * Keeps the body, then defers to HttpCallback's own handling of the three-argument form.
         */
        @Override
        public void onFail(int code, String msg, String result) {
            failBody = result;
            super.onFail(code, msg, result);
        }

        @Override
        public void onFinished() {
            // The flag the post helper waits on; the stale-token case shows it is set even when
            // neither onSuccess nor onFail ran.
            finished = true;
        }
    }

    /**
     * Pairs keyValues as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. A new map per call, so what sendHttpPost
     * adds never carries over.
     */
    private Reply post(String url, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Reply reply = new Reply();
        HttpUtil.sendHttpPost(app, url, params, reply);
        Shell.waitFor(() -> reply.finished);
        return reply;
    }

    /**
     * Saves a user whose JSON holds only loginToken; each code case saves one again so that the
     * log-out it checks can be seen.
     */
    private static void saveToken(String token) {
        MemberUtils.saveUserInfo(GsonUtil.jsonToBean("{\"data\":{\"loginToken\":\"" + token + "\"}}", UserEntity.class));
    }

    @Before
    public void setUp() {
        Shell.useTestServer();
    }

    /** The server checks privateSign; 1 succeeds, 998 logs out and succeeds, 999 logs out to LoginActivity, others fail. */
    @Test
    public void signedRequestsAndTheirCodes() {
        // Built by hand instead of through post so the map can be read after the call: client goes
        // from 2 to Android and version 1.1.5 is added.
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "2");
        params.put("loginToken", "tkvip0000000000000000000000000001");
        Reply vip = new Reply();
        HttpUtil.sendHttpPost(app, Api.API_APP_USERINFO, params, vip);
        Shell.waitFor(() -> vip.finished);
        // The message argument is the raw reply, printed if the level check fails.
        assertTrue(vip.success, GsonUtil.jsonToBean(vip.success, UserEntity.class).getData().getLevel() == 2);
        assertEquals("Android", params.get("client"));
        assertEquals("1.1.5", params.get("version"));

        // Token 0 in the request gets code 998, which still arrives through onSuccess while the
        // saved user is logged out.
        saveToken("tkuser000000000000000000000000002");
        Reply guest = post(Api.API_APP_USERINFO, "loginToken", "0");
        assertTrue(guest.success.contains("\"code\":998"));
        assertFalse(MemberUtils.isLogin());

        saveToken("tkuser000000000000000000000000002");
        // An unknown token gets code 999: neither callback method runs, the user is cleared, and
        // LoginActivity is started, read from the application's Robolectric shadow.
        Reply stale = post(Api.API_APP_USERINFO, "loginToken", "tkgone000000000000000000000000000");
        assertNull(stale.success);
        assertNull(stale.failCode);
        assertFalse(MemberUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Any other code goes to onFail with that code and the server's message, here 0, and the
        // whole body arrives through the three-argument form.
        Reply other = post(Api.API_APP_UPDATE, "configType", "9");
        assertEquals(Integer.valueOf(0), other.failCode);
        assertEquals("没有该配置", other.failMsg);
        assertTrue(other.failBody.contains("没有该配置"));
    }

    /** Offline, the last good reply of the same request comes back; a request never made fails with 600. */
    @Test
    public void offlineReplaysTheCachedReply() throws Exception {
        Reply online = post(Api.API_GET_INDEX_IMG);
        assertTrue(online.success.contains("index.png"));
        // Waiting on an empty task's Future returns only after everything queued earlier on
        // ThreadUtils' single pool has run, so work queued during the online reply is done before
        // the network goes away.
        ThreadUtils.getSinglePool().submit(() -> { }).get();

        // A null active network makes the device read as offline from here on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(online.success, post(Api.API_GET_INDEX_IMG).success);
        // System.nanoTime makes the token, and so the request, unique, so nothing was cached for
        // it; with nothing to replay the callback gets 600.
        Reply never = post(Api.API_APP_USERINFO, "loginToken", "tk" + System.nanoTime());
        assertNull(never.success);
        assertEquals(Integer.valueOf(600), never.failCode);
    }
}
