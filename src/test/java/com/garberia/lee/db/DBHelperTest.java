/*
 * Tests DBHelper's reply cache on a new instance per test: insertApiResult stores a code, key and
 * reply, and getApiResult returns the newest reply stored with code 1 for that key, with its stamp
 * in Unix seconds. A miss comes back as an ApiCacheResult with a null result and stamp 0, never as
 * null.
 */
package com.garberia.lee.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garberia.lee.data.entity.ApiCacheResult;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API reply cache that HttpUtil replays when the device is offline. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    @Before
    public void freshDatabase() throws Exception {
        // The singleton lives on across tests in one JVM; clearing the private static dbHelper by
        // reflection makes getInstance build a new one, so renaming that field breaks this setup.
        Field f = DBHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void replaysTheNewestSuccessfulReplyOfAKey() {
        String key = "http://api.test-server.example/api/app/index?currPage=1&";
        // Taken before the inserts so the stamp can be bounded on both sides; dividing by 1000
        // turns milliseconds into the seconds the stamp uses.
        long before = System.currentTimeMillis() / 1000;
        db.insertApiResult(1, key, "u", null, "{\"code\":1,\"msg\":\"first\"}");
        db.insertApiResult(1, key, "u", null, "{\"code\":1,\"msg\":\"second\"}");
        // a failed request stores its error text under code 500: never replayed
        db.insertApiResult(500, key, "u", null, "timeout");
        ApiCacheResult cached = db.getApiResult(key);
        assertEquals("{\"code\":1,\"msg\":\"second\"}", cached.getResult());
        assertTrue(cached.getStamp() >= before && cached.getStamp() <= System.currentTimeMillis() / 1000);

        // another key, an empty key or an empty reply: nothing to replay
        assertNull(db.getApiResult(key + "currPage=2&").getResult());
        // Neither insert may be replayed: the lookups below expect nothing for an empty key and
        // nothing for a key whose only reply is empty.
        db.insertApiResult(1, "", "u", null, "{}");
        db.insertApiResult(1, key + "x", "u", null, "");
        assertNull(db.getApiResult("").getResult());
        assertNull(db.getApiResult(key + "x").getResult());
        assertEquals(0, db.getApiResult(key + "x").getStamp());
    }
}
