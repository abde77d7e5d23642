/*
 * Serializable result holder pairing a status code with a list of BookMenu entries; both fields
 * are read and written only through plain accessors.
 */
package com.talmetra.game.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绘本作品model
 */
public class ArgsBookMenu implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at -1 until a code is set.
     */
    private int errorCode = -1;//The status code
    private ArrayList<BookMenu> menus;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<BookMenu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<BookMenu> menus) {
        this.menus = menus;
    }

    @Override
    public String toString() {
        return "ArgsBookMenu [errorCode=" + errorCode + ", menus=" + menus + "]";
    }
}
