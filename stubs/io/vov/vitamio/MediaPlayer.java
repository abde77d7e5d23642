/*
 * Stand-in for Vitamio's MediaPlayer (io.vov.vitamio, not served by any registry here): the
 * platform's android.media.MediaPlayer.
 */
package io.vov.vitamio;

public class MediaPlayer extends android.media.MediaPlayer {
}
