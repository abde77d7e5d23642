package com.talmetra.xueban.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns a Chinese text into pinyin, so that a spoken answer can be matched by sound. A polyphonic
 * character gives every reading, so the result lists each way the text can be read.
 */
public class HanyuPinyinHelper {
	/** Readings beyond this many are dropped, so a long text of polyphones stays cheap. */
	private static final int MAX_READINGS = 64;
	private final Context context;

	public HanyuPinyinHelper(Context context) {
		this.context = context;
	}

	/**
	 * Every reading of text, lower case, syllables joined without spaces; with tone the tone
	 * number follows each syllable. Characters that are not Chinese are kept as they are.
	 */
	public List<String> hanyuPinYinConvert(String text, boolean tone) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(tone ? HanyuPinyinToneType.WITH_TONE_NUMBER : HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		List<String> readings = new ArrayList<String>();
		readings.add("");
		if (text == null) {
			return readings;
		}
		for (char c : text.toCharArray()) {
			Set<String> syllables = new LinkedHashSet<String>();
			try {
				String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (all != null) {
					for (String s : all) {
						syllables.add(s);
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (syllables.isEmpty()) {
				syllables.add(String.valueOf(c));
			}
			List<String> next = new ArrayList<String>();
			for (String head : readings) {
				for (String s : syllables) {
					if (next.size() < MAX_READINGS) {
						next.add(head + s);
					}
				}
			}
			readings = next;
		}
		return readings;
	}
}
