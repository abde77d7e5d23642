/*
 * Builds, shows and returns an AlertDialog in one call, or returns null without showing anything
 * when the activity is missing or finishing.
 */
package com.garberia.lee.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Plain alert dialogs; the listener hears BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class DialogUtil {

    /**
     * One listener serves both buttons and tells them apart by its which argument; a tap on either
     * button also closes the dialog.
     */
    public static AlertDialog showDialog2Btn(Activity activity, String negative, String positive, String title,
                                             String msg, DialogInterface.OnClickListener listener) {
        // Callers must handle the null return, since no dialog exists then.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setNegativeButton(negative, listener).setPositiveButton(positive, listener).show();
    }

    public static AlertDialog showDialog1Btn(Activity activity, String title, String msg, String button,
                                             DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button, listener).show();
    }
}
