/*
 * Robolectric tests that open ModuleActivity with a module index and title, click every tile of
 * its grid in turn, and reduce each started Intent to a short label. tiles builds these labels and
 * checks two rules along the way: each Intent's type_title equals the tile's name text, and
 * res_title, when present, equals type_title. Each test then compares one module's labels against
 * the expected ordered list.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The five module grids: each tile opens its screen with its extras and its title. */
@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {

    /** Each tile of module index as "Screen" plus ":" and the type_server, res_type or item it carries. */
    private static List<String> tiles(int index) {
        // The title extra is echoed in the title view; for example, index 2 gives "模块2".
        Intent start = new Intent().putExtra(ModuleActivity.MODULE_INDEX, index).putExtra(ModuleActivity.MODULE_TITLE, "模块" + index);
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, start).setup().get();
        assertEquals("模块" + index, ((TextView) module.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) module.findViewById(R.id.grid_classify);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh tile view is built and clicked directly, rather than through the grid's item
            // click.
            View tile = grid.getAdapter().getView(i, null, grid);
            tile.performClick();
            // getNextStartedActivity removes the Intent, so each pass of the loop reads only what
            // its own tile started.
            Intent next = shadowOf(module).getNextStartedActivity();
            assertEquals(((TextView) tile.findViewById(R.id.name)).getText().toString(), next.getStringExtra("type_title"));
            String name = next.getComponent().getClassName();
            // Keeps the simple class name after the last dot. With type_server 1 the label becomes
            // "MenuActivity:1", and an Intent with none of the keys gives the bare name, such as
            // "ActAnimalList".
            StringBuilder s = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
            // Keys are checked in this fixed order, so an Intent carrying several of them lists
            // their values in this order. A present key is read as an int with default 0.
            for (String key : new String[] {"type_server", "res_type", "item"}) {
                if (next.hasExtra(key)) {
                    s.append(':').append(next.getIntExtra(key, 0));
                }
            }
            if (next.hasExtra("res_title")) {
                assertEquals(next.getStringExtra("type_title"), next.getStringExtra("res_title"));
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void earlyLearning() {
        assertEquals(Arrays.asList("MenuActivity:1", "MenuActivity:5", "MenuActivity:2", "MenuActivity:6", "MenuActivity:3",
                "MenuActivity:4", "ActAnimalList", "MenuActivity:14", "MenuActivity:11"), tiles(0));
    }

    @Test
    public void schoolStudy() {
        assertEquals(Arrays.asList("TongBuActivity", "BBXVideoActivity", "WeiKeActivity", "TrainVideoActivity", "ZuoWenActivity",
                "SouTiActivity", "PPTActivity", "Train:8", "Train:3"), tiles(1));
    }

    @Test
    public void chinese() {
        assertEquals(Arrays.asList("ActTeacher", "ShopNew:5", "MenuActivity:9", "MenuActivity:10", "ActGxBook",
                "MenuActivity:8", "ActWordAdd", "MenuActivity:7"), tiles(2));
    }

    @Test
    public void english() {
        assertEquals(Arrays.asList("OralActivity", "MenuActivity:15", "ReadListActivity", "Translate"), tiles(3));
    }

    @Test
    public void games() {
        assertEquals(Arrays.asList("ActChengYuMenu", "PoetryGame", "NaoJing", "WhyActivity", "ActWhy", "ActExt365"), tiles(4));
    }
}
