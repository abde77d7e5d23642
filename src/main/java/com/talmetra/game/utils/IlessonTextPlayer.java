/*
 * Holds a voicer name and an ApkInstaller field; the constructor passes its activity to
 * initPlayer, and every method body is empty.
 */
package com.talmetra.game.utils;

import android.app.Activity;

public class IlessonTextPlayer {
    /**
     * 发音人名称
     */
    private String voicer = "xiaoyan";
    ApkInstaller mInstaller ;

    public IlessonTextPlayer(Activity activity) {
        initPlayer(activity);
    }

    public void initPlayer(Activity activity) {
    }

    private void setParam() {
    }

    public void play(String text) {
    }

    public void destoryPlayer() {

    }
}
