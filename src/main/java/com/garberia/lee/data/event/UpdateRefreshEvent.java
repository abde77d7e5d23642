/*
 * Carries a refresh flag and an optional id string.
 */
package com.garberia.lee.data.event;

public class UpdateRefreshEvent {

    /**
     * Both constructors overwrite this initial value.
     */
    public boolean isRefresh = false;
    public String preferentiaId;

    /**
     * Leaves preferentiaId null.
     */
    public UpdateRefreshEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public UpdateRefreshEvent(boolean isRefresh, String preferentiaId) {
        this.isRefresh = isRefresh;
        this.preferentiaId = preferentiaId;
    }

}
