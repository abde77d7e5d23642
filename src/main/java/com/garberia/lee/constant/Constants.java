/*
 * Shared app-wide values: a download folder path and two mutable flags, kept in static fields that
 * live as long as the process.
 */
package com.garberia.lee.constant;

import android.os.Environment;

import java.io.File;

/**
 * FILE_PATH ends with a separator, so a file name is appended directly.
 */
public class Constants {
    /** Where downloaded files (saved pictures) go */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "garberia" + File.separator;

    /** The share scene an H5 page asked for; reset while a page loads */
    public static int JS_SHARE_SCENE = 0;

    /** Whether the hub may show its pop-up window; cleared when the app is left */
    public static boolean MAIN_SHOW_POP_WIND = true;
}
