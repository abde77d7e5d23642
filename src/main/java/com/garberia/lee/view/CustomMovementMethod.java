/*
 * getInstance creates the single LinkMovementMethod subclass on its first call and returns that
 * same object on every later call.
 */
package com.garberia.lee.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets the links of a TextView be tapped (LinkMovementMethod), one instance for all.
 */
public class CustomMovementMethod extends LinkMovementMethod {

    private static CustomMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomMovementMethod();
        }
        return instance;
    }
}
