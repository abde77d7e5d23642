/*
 * colors holds resource ids, not colour values, so resolve them or pass them to methods that take
 * resources.
 */
package com.garberia.lee.constant;

import com.garberia.lee.R;

public class AppConfig {
    /** The colours of the pull-to-refresh spinner */
    public static final int[] colors = {R.color.text_color_3296FA, R.color.text_color_rad_cceb3344, R.color.text_color_gray_3};
}
