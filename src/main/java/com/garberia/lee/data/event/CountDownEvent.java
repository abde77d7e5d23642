/*
 * Carries one flag telling a countdown whether to begin.
 */
package com.garberia.lee.data.event;

public class CountDownEvent {

    public boolean isBegin;

    public CountDownEvent(boolean isBegin) {
        this.isBegin = isBegin;
    }

}
