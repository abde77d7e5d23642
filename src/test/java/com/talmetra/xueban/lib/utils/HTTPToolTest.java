/*
 * Checks through HTTPTool.getString, with the server rule answering requests, that a known JSON
 * path returns its body and a request for an unknown host or file returns null.
 */
package com.talmetra.xueban.lib.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class HTTPToolTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The app's fixed host reaches the stand-in server; a missing file is a failed request (null). */
    @Test
    public void getsDataFileFromStandInServer() throws Exception {
        String json = HTTPTool.getString(
                "http://api.bearapp.example:8080/ilesson-service/listUpdate/listUpdate.json", null, HTTPTool.GET);
        // The body is passed as the assertion message, so a failure shows what the server actually
        // sent.
        assertTrue(json, json.contains("\"item\":\"chengyu\""));
        assertNull(HTTPTool.getString("http://d.example/none.json", null, HTTPTool.GET));
    }
}
