/*
 * Stand-in for the iFlytek ISE demo's XmlResultParser (com.iflytek.ise.result.xml, not served by
 * any registry here): reads an ISE XML result (xml_result / category / rec_paper / category ...)
 * with android.util.Xml; the Result takes the attributes of the first element inside rec_paper.
 * Returns null for text that is not such a result.
 */
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlResultParser {
    public Result parse(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean paper = false;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if (paper) {
                    Result result = new Result();
                    result.total_score = Float.parseFloat(parser.getAttributeValue(null, "total_score"));
                    return result;
                }
                paper = "rec_paper".equals(parser.getName());
            }
        } catch (Exception e) {
            // not an ISE result
        }
        return null;
    }
}
