/*
 * Checks that the manifest's Application is MyApplication and that its context getter returns the
 * instance Robolectric created. It also checks OkGo's client: 10 000 ms read and connect timeouts,
 * a CookieJarImpl and a retry count of 1. Finally it checks that utilcode and xUtils each hold an
 * application.
 */
package com.garberia.lee.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** The manifest's Application sets up the libraries before any screen starts. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void setsUpHttpUtilsAndXUtils() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The same instance, not only an equal one.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        assertEquals(10000, client.readTimeoutMillis());
        assertEquals(10000, client.connectTimeoutMillis());
        assertTrue(client.cookieJar() instanceof CookieJarImpl);
        assertEquals(1, OkGo.getInstance().getRetryCount());
        // utilcode and xUtils keep the first application of the JVM: only that they were set up
        assertNotNull(Utils.getApp());
        assertNotNull(x.app());
    }
}
