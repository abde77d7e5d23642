/*
 * Returns EventBus.getDefault(), cached in a public static field on the first call so later calls
 * reuse it.
 */
package com.garberia.lee.common.helps;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {
    public static EventBus eventBus;

    public static EventBus getEventBust() {
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }
        return eventBus;
    }
}
