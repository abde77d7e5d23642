package com.talmetra.game.utils;

/**
 * Helper of the speech player for installing the speech service; IlessonTextPlayer only keeps a
 * field of this type.
 */
public class ApkInstaller {
}
