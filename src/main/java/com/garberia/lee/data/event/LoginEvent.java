/*
 * Carries a login outcome and, when one is given, the user entity.
 */
package com.garberia.lee.data.event;

import com.garberia.lee.data.entity.UserEntity;

public class LoginEvent {

    public UserEntity entity;
    public boolean isSuccess;

    /**
     * Leaves entity null; the two-argument form attaches one.
     */
    public LoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public LoginEvent(boolean isSuccess, UserEntity entity) {
        this.isSuccess = isSuccess;
        this.entity = entity;
    }


}
