/*
 * Checks how MipcaActivityCapture routes decoded QR text to screens. The helper scan builds the
 * capture activity, reaches its private camera, and feeds one synthetic 200×200 NV21 preview frame
 * whose brightness plane draws the QR code. It then returns the intent the activity started, or
 * null. Each test scans codes under the base URL S with a path letter (s, e, m, d, p) and query
 * fields id, cp, tp and k, then checks the target class and its extras. Codes that cannot start
 * give a toast instead.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.BookInfo;

import net.talmetra.comment.CommentActivity;
import net.talmetra.video.MicroVideoActivity;
import net.talmetra.video.VideoTrain;
import net.talmetra.wordlearn.FlashWordMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import server.ServerRule;

/** Scanning: a camera frame holding a QR code is decoded and ScanSucess opens the screen for it. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {
    /**
     * Base of every content code. Path letters after it choose the subject and the query picks the
     * screen.
     */
    private static final String S = "http://d.content-host.example/s";
    /**
     * Side of both the preview frame and the QR bit matrix, so each module pixel maps one-to-one
     * onto a luma byte.
     */
    private static final int W = 200;

    @Rule
    public ServerRule server = new ServerRule();

    /** Feeds one NV21 preview frame showing text as a QR code (none when text is null); the screen opened. */
    private static Intent scan(String text) throws Exception {
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The camera is a private field of the activity, read by reflection so its preview
        // callback can be driven.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(W, W);
        camera.setParameters(p);
        // NV21 holds a full-size luma plane plus a half-size interleaved chroma plane, so 200×200
        // needs 40000 + 20000 = 60000 bytes.
        byte[] frame = new byte[W * W * 3 / 2];
        // The value 128 is neutral chroma in YUV, so the chroma half leaves the frame grey-scale.
        // The loop below overwrites the luma half.
        Arrays.fill(frame, (byte) 128);
        // For null text an empty matrix is used, so every luma byte becomes 255 and the frame
        // holds no code.
        BitMatrix qr = text == null ? new BitMatrix(W) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, W);
        for (int y = 0; y < W; y++) {
            for (int x = 0; x < W; x++) {
                // Dark modules become luma 0 and light ones 255, written row by row at index
                // y*W+x.
                frame[y * W + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The capture finishes exactly when a code was decoded and acted on, including a code that
        // starts nothing.
        assertEquals(text != null, capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void chineseCodes() throws Exception {
        Intent i = scan(S + "/s?id=21&cp=1&tp=1");
        assertEquals(Chinese.class.getName(), name(i));
        assertEquals(S + "/s?id=21&cp=1&tp=1", i.getStringExtra("url"));
        // tp=8 opens the player study screen, and its url extra has tp rewritten to 1:
        // "/s?id=21&cp=2&tp=8" becomes "/s?id=21&cp=2&tp=1".
        i = scan(S + "/s?id=21&cp=2&tp=8");
        assertEquals(ChinesePlayerStudy.class.getName(), name(i));
        assertEquals(S + "/s?id=21&cp=2&tp=1", i.getStringExtra("url"));
        // the word type is read like every other type, also with an empty k or tp alone; Word shows the chapter's characters
        i = scan(S + "/s?id=21&cp=1&tp=2&k=");
        assertEquals(Word.class.getName(), name(i));
        ViewGroup tiles = Robolectric.buildActivity(Word.class, i).setup().get().findViewById(R.id.words_container);
        BaseWait.until(() -> tiles.getChildCount() > 0);
        assertEquals("床前明月光", BaseWait.text(tiles));
        assertEquals(Word.class.getName(), name(scan(S + "/s?tp=2")));
        assertEquals(Listen.class.getName(), name(scan(S + "/s?id=21&cp=1&tp=3")));
        i = scan(S + "/s?id=21&cp=1&tp=11");
        assertEquals(PoemActivity.class.getName(), name(i));
        assertEquals(21, i.getIntExtra("id", 0));
        // the classics code with no id opens the poems with id -1
        i = scan(S + "/s?cp=1&tp=13");
        assertEquals(net.talmetra.poem.PoetryActivity.class.getName(), name(i));
        assertEquals(-1, i.getIntExtra("id", 0));
        i = scan(S + "/s?id=21&cp=1&tp=12&k=/v/1.mp4");
        assertEquals(MicroVideoActivity.class.getName(), name(i));
        // The k path is joined to this code's host, so "/v/1.mp4" gives the content host's video
        // URL.
        assertEquals("http://d.content-host.example/v/1.mp4", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("has_excise", false));
        // the chapter's test, with its questions
        VideoTrain train = Robolectric.buildActivity(VideoTrain.class, scan(S + "/s?id=21&cp=1&tp=16")).setup().get();
        BaseWait.until(() -> "静夜思".equals(BaseWait.text(train.findViewById(R.id.train_tittle))));
        assertEquals("1.“床前明月光”的下一句是？", BaseWait.text(train.findViewById(R.id.train_question)));
        // tp=01 is not treated as tp=1; it falls through to the web view.
        assertEquals(MyWebView.class.getName(), name(scan(S + "/s?id=21&cp=1&tp=01")));
    }

    @Test
    public void englishCodes() throws Exception {
        assertEquals(English.class.getName(), name(scan(S + "/e?id=3&cp=2&tp=1")));
        Intent i = scan(S + "/e?id=3&cp=2&tp=4");
        assertEquals(FlashWordMainActivity.class.getName(), name(i));
        assertEquals(3, i.getIntExtra("id", 0));
        assertEquals(2, i.getIntExtra("index", 0));
        i = scan(S + "/e?id=3&cp=2&tp=14&k=/e/2.mp4");
        assertEquals("http://media.example/e/2.mp4", i.getStringExtra("url"));
        i = scan(S + "/e?id=11&cp=2&tp=10");
        assertEquals(com.talmetra.reader.client.FastReaderQRMainActivity.class.getName(), name(i));
        assertEquals(11, i.getIntExtra("id", 0));
        // tp=5 decodes and finishes the capture but starts no screen.
        assertNull(scan(S + "/e?id=3&cp=2&tp=5"));
        assertEquals(MyWebView.class.getName(), name(scan(S + "/e?id=3&cp=2&tp=99")));
    }

    /** A code without its chapter, or one that no installed app takes, says that it failed. */
    @Test
    public void englishCodesThatCantStart() throws Exception {
        assertNull(scan(S + "/e?id=3&tp=4"));
        assertEquals("启动失败！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // From here startActivity fails for intents that no declared activity resolves, which is
        // how the tp=13 target fails and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(scan(S + "/e?id=3&cp=2&tp=13"));
        assertEquals("启动失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mathsCodes() throws Exception {
        assertEquals(MathPlayer.class.getName(), name(scan(S + "/m?id=5&cp=1&tp=1")));
        Intent i = scan(S + "/m?id=5&cp=1&tp=2&k=/m/1.mp4");
        assertEquals(MicroVideoActivity.class.getName(), name(i));
        assertEquals("http://media.example/m/1.mp4", i.getStringExtra("url"));
        assertEquals(MyWebView.class.getName(), name(scan(S + "/m?id=5&cp=1&tp=7")));
    }

    @Test
    public void defaultCodes() throws Exception {
        Intent i = scan(S + "/d?tp=1&k=/song/1.mp3");
        assertEquals(MusicPlayer.class.getName(), name(i));
        // The music player takes the clip URL in the "path" extra, not "url".
        assertEquals("http://media.example/song/1.mp3", i.getStringExtra("path"));
        i = scan(S + "/d?tp=2&k=x");
        assertEquals(MyWebView.class.getName(), name(i));
        assertEquals(S + "/d?tp=2&k=x", i.getStringExtra("url"));
    }

    @Test
    public void publicCode() throws Exception {
        assertEquals(CommentActivity.class.getName(), name(scan(S + "/p?id=1")));
    }

    /** A web page opens in the web view; a frame with no code is passed over and the camera keeps looking. */
    @Test
    public void webPage() throws Exception {
        Intent i = scan("http://www.example.com/page.html");
        assertEquals(MyWebView.class.getName(), name(i));
        assertEquals("http://www.example.com/page.html", i.getStringExtra("url"));
        assertNull(scan(null));
    }

    @Test
    public void bookCode() throws Exception {
        // Plain digits with no URL open the book-info screen with the text as "code" and no url
        // extra.
        Intent i = scan("9787107123456");
        assertEquals(BookInfo.class.getName(), name(i));
        assertEquals("9787107123456", i.getStringExtra("code"));
        assertFalse(i.hasExtra("url"));
    }
}
