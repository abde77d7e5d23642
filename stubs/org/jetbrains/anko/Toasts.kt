/*
 * Stand-in for Anko's toast helper (org.jetbrains.anko, not served by any registry here):
 * shows a short Toast with the message.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
