package com.talmetra.xueban;

import android.app.Application;

/**
 * The Application of the learning part (once a library module of its own). The shell's
 * MyApplication extends it and sets up the libraries that both halves use.
 */
public class IlessonApp extends Application {
}
