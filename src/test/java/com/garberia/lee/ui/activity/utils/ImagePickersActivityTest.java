/*
 * Tests the image picker against a fake MediaStore. Gallery is registered under the "media"
 * authority and answers every query with three fixed rows. Storage permissions are granted, and
 * the picker is opened for at most two pictures. Setup waits for the grid to fill, because loading
 * finishes later. One test taps a thumbnail to open the preview; the other selects past the limit,
 * unselects one picture, and confirms that the choice is posted as a single ChooseImgEvent before
 * the picker closes.
 */
package com.garberia.lee.ui.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garberia.lee.R;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.data.entity.ImgBean;
import com.garberia.lee.data.event.ChooseImgEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image picker over the gallery (MediaStore) and its preview. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickersActivityTest {

    /** The gallery: three pictures in two folders, oldest first as MediaStore sorts them. */
    public static class Gallery extends ContentProvider {
        /**
         * Ignores the URI, the selection and the sort order, and builds the cursor on the caller's
         * projection. Each row has five values in a fixed order, so MatrixCursor.addRow throws if
         * the projection does not have exactly five columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Rows come back as a, b, c; the picker must show them reversed, c first, which the
            // second test checks.
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "a.jpg", 100L, 1L, 10L});
            c.addRow(new Object[]{"/sdcard/DCIM/b.jpg", "b.jpg", 200L, 2L, 10L});
            c.addRow(new Object[]{"/sdcard/Pictures/c.jpg", "c.jpg", 300L, 3L, 10L});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Records every ChooseImgEvent while it is registered; the test expects exactly one.
     */
    public static class Chosen {
        final List<ChooseImgEvent> events = new ArrayList<>();

        @Subscribe
        public void on(ChooseImgEvent event) {
            events.add(event);
        }
    }

    private ImagePickersActivity picker;
    private RecyclerView grid;

    @Before
    public void openThePickerForTwo() throws Exception {
        // "media" is the MediaStore authority, so the picker's gallery queries reach Gallery
        // instead of the system provider.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker = Robolectric.buildActivity(ImagePickersActivity.class,
                new Intent().putExtra("count", 2)).setup().get();
        grid = (RecyclerView) picker.findViewById(R.id.rv_imgs);
        // Polls for up to five seconds of wall time, idling the looper every 20 ms, until all
        // three rows are in the adapter; a timeout does not fail here, but the later assertions
        // would.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the child view with the given id inside the item at position, then runs any posted
     * work; the item must already be laid out, or the view holder is null.
     */
    private void click(int position, int id) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAPictureOpensItInThePreview() {
        // Position 1 holds b.jpg once the list is reversed; the preview gets a one-item list with
        // that path and position 0, not the whole grid.
        click(1, R.id.iv_icon);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(LargerImageActivity.class.getName(), preview.getComponent().getClassName());
        List<?> pictures = (List<?>) preview.getSerializableExtra("data");
        assertEquals(1, pictures.size());
        assertEquals("/sdcard/DCIM/b.jpg", pictures.get(0));
        assertEquals(0, preview.getIntExtra("position", -1));
    }

    @Test
    public void picksUpToTheLimitNewestFirstAndHandsTheChoiceOn() {
        List<?> shown = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        assertEquals("/sdcard/Pictures/c.jpg", ((ImgBean) shown.get(0)).getImgPath());
        assertEquals("/sdcard/DCIM/a.jpg", ((ImgBean) shown.get(2)).getImgPath());
        TextView share = (TextView) picker.findViewById(R.id.tv_share);
        // The button shows the number selected over the limit: 0 of 2 at the start.
        assertEquals("确定(0/2)", share.getText().toString());

        // Three taps against a limit of two: the third is refused, so the count stays at 2/2 and
        // a.jpg at position 2 stays unchecked.
        click(0, R.id.rl_check);
        click(1, R.id.rl_check);
        click(2, R.id.rl_check);
        assertEquals("确定(2/2)", share.getText().toString());
        assertFalse(((ImgBean) shown.get(2)).isCheck());
        // Unchecking c.jpg drops the count to 1/2 and leaves only b.jpg selected.
        click(0, R.id.rl_check);
        assertEquals("确定(1/2)", share.getText().toString());

        Chosen chosen = new Chosen();
        EventBusManager.getEventBust().register(chosen);
        try {
            // The event must be posted during the click itself, before unregister in finally runs,
            // or the recorder would miss it.
            share.performClick();
        } finally {
            EventBusManager.getEventBust().unregister(chosen);
        }
        assertEquals(1, chosen.events.size());
        // The one picture in the event is b.jpg, the only selection left.
        assertEquals("/sdcard/DCIM/b.jpg", chosen.events.get(0).list.get(0).getImgPath());
        assertTrue(picker.isFinishing());
    }
}
