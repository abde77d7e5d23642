/*
 * Application class whose onCreate adds nothing beyond the framework's default startup.
 */
package com.talmetra.game;

import android.app.Application;

public class GameBaseApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
