/*
 * The page script and the anchor ids depend on each other: addATag must number words from 0 in
 * order for changeColor(n) to find word n.
 */
package com.talmetra.reader.client.tools;

/**
 * Builds the HTML of the reading page: every word in an anchor numbered from 0, and the page
 * script changeColor(n) that marks the n-th word (anchor n - 1) red as the reading goes on.
 */
public class HtmlUtils {

	/** Base URL of the reading page. */
	public static final String FILEPATH = "file:///android_asset/";

	/** The speed label, e.g. "200 词/分钟" with the number in red. */
	public static String readWord(String count) {
		return redText(count) + " 词/分钟";
	}

	/** pos of total in percent, 0 when there is nothing to read. */
	public static int getPercent(int pos, int total) {
		// Integer division truncates: pos 50 of total 200 gives 25, and pos 1 of total 3 gives 33.
		return total <= 0 ? 0 : pos * 100 / total;
	}

	public static String buildHtml(String body) {
		return "<html><head><meta charset=\"utf-8\"/><style>a{color:inherit;text-decoration:none}</style>"
				+ "<script>var last;function changeColor(n){if(last)last.style.color='';"
				+ "last=document.getElementById('w'+(n-1));"
				+ "if(last){last.style.color='red';last.scrollIntoView(false);}}</script>"
				+ "</head><body>" + body + "</body></html>";
	}

	public static String addATag(String word, int idx) {
		// The trailing space keeps adjacent words apart; index 0 gives id "w0".
		return "<a id=\"w" + idx + "\">" + word + "</a> ";
	}

	public static String redText(String text) {
		return "<font color=red>" + text + "</font>";
	}
}
