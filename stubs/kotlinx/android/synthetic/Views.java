/*
 * Part of the stand-in for the old Kotlin Android Extensions (kotlinx.android.synthetic, the
 * output of a compiler plugin that no longer exists): finds a view of an Activity or a Fragment
 * by id. Written in Java so the synthetic properties keep platform types, as the plugin's did.
 */
package kotlinx.android.synthetic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public final class Views {
    private Views() {
    }

    /**
     * Each call searches anew; the plugin's properties cached found views per activity and
     * fragment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Null once the fragment has no view, as the plugin's properties were. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : (T) view.findViewById(id);
    }
}
