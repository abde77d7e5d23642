/*
 * Carries an update notice and whether that update is forced.
 */
package com.garberia.lee.data.event;

public class UpdateEvent {

    public boolean isForce;

    public UpdateEvent(boolean isForce) {
        this.isForce = isForce;
    }

}
