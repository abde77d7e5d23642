/*
 * Stand-in for Vitamio's VideoView (io.vov.vitamio, not served by any registry here): the
 * platform's android.widget.VideoView, for use in layouts.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
