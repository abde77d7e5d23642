/*
 * At the default progress of 20, the speed is 20 × 10 = 200 words per minute, so the delay is
 * 60000 / 200 = 300 ms per word.
 */
package com.talmetra.reader.client.tools;

/**
 * Reading speed: the speed bar's progress times RATE is the words per minute, and PERMINUTE
 * divided by that is the delay between two words in milliseconds.
 */
public class ReaderConstant {
	public static final int DEFAULT_SPEED_PROGRESS = 20;
	public static final int RATE = 10;
	public static final int PERMINUTE = 60 * 1000;
}
