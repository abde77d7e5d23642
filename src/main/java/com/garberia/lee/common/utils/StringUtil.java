/*
 * Static string and text helpers with no instance state. They pretty-print JSON-like text, turn
 * millisecond counts into clock strings, encode bytes and bitmaps as hex or Base64, and hash
 * strings with MD5. Price and label helpers build "¥"-prefixed strings and style TextViews with
 * size, strikethrough, image and link spans; several build on getRMB. The URL helpers append the
 * member token from MemberUtils only when a member is logged in and isBaseUrl accepts the URL. A
 * token is added only if the URL does not already carry that parameter.
 */
package com.garberia.lee.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.constant.H5;
import com.garberia.lee.view.CustomMovementMethod;
import com.garberia.lee.view.IconTextSpan;
import com.garberia.lee.view.TextViewURLSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe 字符处理工具类
 */

public class StringUtil {

    public static final String STR_FLV_END = ".flv";
    public static final String STR_RTMP_START = "rtmp://";
    public static final String STR_HTTP_START = "http://";
    public static final String STR_HTTPS_START = "https://";

    /**
     * json 格式化
     *
     * @param jsonStr
     * @return
     */
    public static String format(String jsonStr) {
        // level counts open brackets and sets the tab depth. isStart is true right after "{", "["
        // or ",", so the next opening quote starts a key on a new line, while ":" clears it so a
        // string value stays on the same line. For example {"a":1} becomes a newline, "{", a
        // newline, a tab, "a":1, a newline and "}". Input whitespace is kept as it is.
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        boolean isStart = true;
        boolean inQuote = false;
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            switch (c) {
                case '\"':
                case '\'':
                    // Single and double quotes both flip the same flag, so only an opening quote
                    // (inQuote true after the flip) can insert a line break.
                    inQuote = !inQuote;
                    if (inQuote && isStart) {
                        jsonForMatStr.append("\n");
                        for (int k = 0; k < level; k++) {
                            jsonForMatStr.append("\t");
                        }
                    }
                    break;
                case ':':
                    isStart = false;
                    break;
                case ',':
                    isStart = true;
                    break;
                case '[':
                case '{':
                    ++level;
                    jsonForMatStr.append("\n");
                    // The bracket itself sits at the outer depth (level - 1), and the keys after
                    // it get one more tab.
                    for (int k = 0; k < level - 1; k++) {
                        jsonForMatStr.append("\t");
                    }
                    isStart = true;
                    break;
                case ']':
                case '}':
                    // Closing brackets go on their own line at the depth of the matching opener,
                    // and the depth drops only afterwards.
                    jsonForMatStr.append("\n");
                    for (int k = 0; k < level - 1; k++) {
                        jsonForMatStr.append("\t");
                    }
                    --level;
                    break;
                default:
                    break;
            }
            // Every input character is copied once, after any whitespace inserted for it.
            jsonForMatStr.append(c);
        }
        return jsonForMatStr.toString();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap skips the whole block, and the method returns null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 is lossy, so transparency and exact pixels are not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
                // after close().
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, which callers embedding the
                // string may need to strip.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * byte数组转换为大写十六进制字符串
     *
     * @param src byte数组
     * @return 十六进制字符串，每个Byte之间没有分隔符
     */
    public static String bytesToHexString(byte[] src) {
        // null in gives null out, and an empty array gives an empty string.
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String hv;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff" and not "ffffffff", and
            // byte 10 gives "a", padded below to "0A".
            hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv.toUpperCase());
        }
        return stringBuffer.toString();
    }


    /**
     * 将毫秒数转换为展示用的时间 xx天xx:xx:xx
     *
     * @param endtime 毫秒
     * @return
     */
    public static String getCountTimeByMillis(long endtime) {
        // Milliseconds are truncated to whole seconds, then split into days, hours, minutes and
        // seconds by repeated division. For example 90061000 ms is 90061 s: 1 day leaves 3661, 1
        // hour leaves 61, 1 minute leaves 1, giving "01天01:01:01".
        int data = (int) (endtime / 1000);
        int day = 0;
        if (data >= 24 * 60 * 60) {
            day = data / (24 * 60 * 60);
            data = data - (24 * 60 * 60) * day;
        }
        int hour = 0;
        if (data >= 60 * 60) {
            hour = data / (60 * 60);
            data = data - (60 * 60) * hour;
        }
        int min = 0;
        if (data >= 60) {
            min = data / 60;
            data = data - 60 * min;
        }
        // A negative input leaves day, hour and min at 0 and clamps seconds to 0, so it shows
        // "00:00:00".
        if (data < 0) data = 0;
        StringBuilder builder = new StringBuilder();
        // The day part appears only when at least one full day remains, and it is zero-padded to
        // two digits.
        if (day > 0) {
            if (day < 10) {
                builder.append("0").append(day).append("天");
            } else {
                builder.append(day).append("天");
            }
        }
        if (hour < 10) {
            builder.append("0").append(hour).append(":");
        } else {
            builder.append(hour).append(":");
        }
        if (min < 10) {
            builder.append("0").append(min).append(":");
        } else {
            builder.append(min).append(":");
        }
        if (data < 10) {
            builder.append("0").append(data);
        } else {
            builder.append(data);
        }
        return builder.toString();
    }

    /**
     * 将毫秒数转换为展示用的时间 xx:xx:xx（不含天数）
     *
     * @param endtime 毫秒
     * @return
     */
    public static String getCountTimehhmmss(long endtime) {
        // Same breakdown as getCountTimeByMillis, but whole days are dropped: 90061000 ms gives
        // "01:01:01", so the hour field never exceeds 23.
        int data = (int) (endtime / 1000);
        int day = 0;
        if (data >= 24 * 60 * 60) {
            day = data / (24 * 60 * 60);
            data = data - (24 * 60 * 60) * day;
        }
        int hour = 0;
        if (data >= 60 * 60) {
            hour = data / (60 * 60);
            data = data - (60 * 60) * hour;
        }
        int min = 0;
        if (data >= 60) {
            min = data / 60;
            data = data - 60 * min;
        }
        if (data < 0) data = 0;
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0").append(hour).append(":");
        } else {
            builder.append(hour).append(":");
        }
        if (min < 10) {
            builder.append("0").append(min).append(":");
        } else {
            builder.append(min).append(":");
        }
        if (data < 10) {
            builder.append("0").append(data);
        } else {
            builder.append(data);
        }
        return builder.toString();
    }


    public static String encryptImgCodeMd5(String mString) {
        // A fixed suffix is appended before hashing. Characters 10 to 19 of the MD5 hex digest are
        // then lowercased, giving a 10-character code.
        String md5 = EncryptUtils.encryptMD5ToString(mString + "IMG_CODE_SALT_PLACEHOLDER");
        return md5.substring(10, 20).toLowerCase();
    }

    /**
     * 分享连接携带token验证登录信息
     */
    public static String encrypShareUrl(String url) {
        // null becomes "" here. Only a URL under the base host with a logged-in member and no
        // existing "shareToken=" gets the token, added with "?" if there is no query yet and "&"
        // otherwise.
        String s = StringUtils.null2Length0(url);
        if (isBaseUrl(s) && MemberUtils.isLogin() && !url.contains("shareToken=")) {
            if (!url.contains("?")) {
                s = url + "?shareToken=" + MemberUtils.getToken();
            } else {
                s = url + "&shareToken=" + MemberUtils.getToken();
            }
        }
        return s;
    }

    /**
     * 登入连接自携带token验证登录信息
     */
    public static String encrypLoginUrl(String url) {
        // The check for "token=" also matches "shareToken=", so a URL that already carries a share
        // token gets no login token.
        if (isBaseUrl(url) && MemberUtils.isLogin() && !url.contains("token=")) {
            if (!url.contains("?")) {
                url = url + "?token=" + MemberUtils.getToken();
            } else {
                url = url + "&token=" + MemberUtils.getToken();
            }
        }
        return url;
    }

    /**
     * 登入连接自携带token验证登录信息
     *
     * @param url
     * @return
     */
    public static String getTokenUrl(String url) {
        // Same rule and result as encrypLoginUrl: the token is appended only for base-host URLs of
        // a logged-in member that have no "token=" yet.
        if (isBaseUrl(url) && MemberUtils.isLogin() && !url.contains("token=")) {
            if (!url.contains("?")) {
                url = url + "?token=" + MemberUtils.getToken();
            } else {
                url = url + "&token=" + MemberUtils.getToken();
            }
        }
        return url;
    }

    /**
     * 登入连接自携带H5 token验证登录信息
     *
     * @param url
     * @return
     */
    public static String getH5TokenUrl(String url) {
        // Here the check is for the parameter name alone, without "=", so any occurrence of that
        // name anywhere in the URL suppresses the append.
        if (isBaseUrl(url) && MemberUtils.isLogin() && !url.contains("HuiMinCard-Token")) {
            if (!url.contains("?")) {
                url = url + "?HuiMinCard-Token=" + MemberUtils.getToken();
            } else {
                url = url + "&HuiMinCard-Token=" + MemberUtils.getToken();
            }
        }
        return url;
    }

    private static boolean isBaseUrl(String url) {
        // A null URL or one without the H5.BASE_URL prefix is rejected at once.
        if (url == null || !url.startsWith(H5.BASE_URL)) {
            return false;
        }
        String baseHost = Uri.parse(H5.BASE_URL).getHost();
        // The prefix alone is not enough: a URL whose host merely starts with the base host has a
        // different parsed host and fails. If the base URL has no parsable host, the prefix check
        // decides.
        return baseHost == null || baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public static void setRelativeSizeSpan(TextView view, String tar) {
        String text;
        // Any string lacking "¥" gets it prefixed, so the span below normally shrinks the currency
        // sign. text must be non-empty because the span covers its first character.
        if (!tar.contains("¥")) {
            text = getRMB(tar);
        } else {
            text = tar;
        }
        SpannableString s = new SpannableString(text);
        // 0.64f renders the first character at 64% of the view's text size.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.64f);
        s.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(s);
    }

    public static String getRMB(String text) {
        // null or empty gives "", so no bare "¥" is shown.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.contains("¥")) {
            return text;
        }
        return "¥" + text;
    }

    public static String getRMB(float text) {
        // Float-to-string conversion applies, so 5f gives "¥5.0".
        return "¥" + text;
    }

    public static SpannableString getRMBAndDeleteLine(String text) {
        // The strikethrough covers the sign and the whole amount; a null text becomes the literal
        // "null" after "¥".
        SpannableString ss = new SpannableString("¥" + text);
        ss.setSpan(new StrikethroughSpan(), 0, ("¥" + text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String getNotNullString(String text) {
        // The literal string "null", as some server fields send it, is treated like a missing
        // value.
        if (text == null || "".equals(text) || "null".equals(text) || text.length() <= 0) {
            return "";
        }
        return text;
    }

    public static boolean isEmpty(String text) {
        // Same emptiness rule as getNotNullString, including the literal "null".
        if (text == null || "".equals(text) || "null".equals(text) || text.length() <= 0) {
            return true;
        } else
            return false;
    }

    public static void setOriginalPrice(TextView v, String text) {
        // Empty text leaves the view's previous text untouched.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        v.setText(getRMB(text));
        v.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing remain set.
        v.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static String getGift(String text) {
        String gift = "";
        if (StringUtils.isEmpty(text)) {
            return gift;
        }
        // Any text already containing "礼品" is returned as is; otherwise " 礼品券" is appended.
        if (!text.contains("礼品")) {
            gift = text + " 礼品券";
        } else
            gift = text;
        return gift;
    }

    public static String getPromotionBonus(String text, int isMore) {
        // Only isMore == 1 adds the trailing "起"; any other value gives the plain amount.
        if (isMore == 1) {
            return "推广奖金：¥ " + text + " 起";
        } else {
            return "推广奖金：¥ " + text;
        }
    }

    public static String getConsume(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        String consume = "";
        // Text already containing "消费券" is returned unchanged, so the label is never doubled.
        if (!text.contains("消费券")) {
            consume = "消费券:" + text;
        } else
            consume = text;
        return consume;
    }

    /**
     * 判断两个字符串是否是乱序的
     *
     * @param source
     * @param target
     * @return
     */
    public static boolean isScrambledString(String source, String target) {
        // Anagram test: both strings must hold the same characters with the same counts. For
        // "abca" and "aacb", a=2, b=1 and c=1 on both sides, so the result is true. For "aab" and
        // "abb", target b=2 but source b=1, so it is false.
        if (source == null || target == null) {
            throw new IllegalArgumentException("source or target is null.");
        }
        if (source.length() != target.length()) {
            System.out.println("target string's length is not equal to source length.");
            return false;
        }
        int len = source.length();
        char ch;
        Map<Character, Integer> m1, m2;
        m2 = new HashMap<Character, Integer>();
        // 根据target字符串构建一个map数据
        for (int i = 0; i < len; i++) {
            ch = target.charAt(i);
            // 如果返回值是-1，说明没有指定的字符
            if (source.indexOf(ch) == -1) {
                // Exits early as soon as a target character is absent from source.
                return false;
            }
            if (m2.get(ch) == null) {
                m2.put(ch, 1);
            } else {
                Integer count = m2.get(ch);
                m2.put(ch, count + 1);
            }
        }
        m1 = new HashMap<Character, Integer>();
        for (int i = 0; i < len; i++) {
            ch = source.charAt(i);
            if (m1.get(ch) == null) {
                m1.put(ch, 1);
            } else {
                Integer count = m1.get(ch);
                m1.put(ch, count + 1);
            }
        }
        // Because the lengths are equal and every target count matches source, source cannot hold
        // any extra characters. equals compares the Integer values, not their identity.
        for (Map.Entry<Character, Integer> entry : m2.entrySet()) {
            Character key = entry.getKey();
            if (entry.getValue().equals(m1.get(key)))
                continue;
            return false;
        }
        return true;
    }

    public static void getHtmlTitle(int type, String title, String subject, final TextView v) {
        // Without a subject the title is set plainly and may be null. Otherwise IconTextSpan
        // receives the subject as the tag and the title, with null turned into "".
        if (StringUtils.isEmpty(subject)) {
            v.setText(title);
        } else {
            String text;
            if (TextUtils.isEmpty(title)) {
                text = "";
            } else {
                text = title;
            }
            new IconTextSpan().setTagTextView(v, subject, text, "#F73B37", "#F73B37", 2);
        }
    }

    public static SpannableString getTitle(final Context context, final String text, final String subject) {
        // The subject and a space are prefixed to the text, and only the subject characters get
        // the image span below.
        String string = subject + " " + text;
        SpannableString spannableString = new SpannableString(string);

        Drawable drawable = context.getResources().getDrawable(R.drawable.shape_round_rad);
        ImageSpan span = new ImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                //对齐字体
                paint.setTextSize(40.0f);

                // The subject width is measured at 40px so the drawable background is exactly that
                // wide and 48px tall. The subject is then redrawn over it at 30px in the red
                // color, shifted 10px right and 2px up. All sizes are raw pixels, not scaled
                // units.
                int widthText = Math.round(paint.measureText(text, start, end));
                getDrawable().setBounds(0, 0, widthText, 48);
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                paint.setColor(ContextCompat.getColor(context, R.color.text_color_rad_cceb3344));
                paint.setTextSize(30.0f);
                canvas.drawText(text.subSequence(start, end).toString(), x + 10.0f, y - 2, paint);
            }
        };
        // subject must be non-null here; its length sets where the span ends.
        spannableString.setSpan(span, 0, subject.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static Spanned getHtmlAnchorInfoSuffix(String html_suffix, String prefix, String suffix) {
        // html_suffix is a format string whose %s receives suffix. With an empty suffix only the
        // prefix is parsed, and a null prefix becomes "".
        if (StringUtils.isEmpty(suffix)) {
            String text;
            if (StringUtils.isEmpty(prefix)) {
                text = "";
            } else {
                text = prefix;
            }
            return Html.fromHtml(text);
        }
        return Html.fromHtml(prefix + String.format(html_suffix, suffix));
    }

    public static void copyStrs(Context context, String str) {
        // Empty input returns without touching the clipboard or showing the toast.
        if (StringUtils.isEmpty(str)) {
            return;
        }
        ClipboardManager cli = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", str);
        cli.setPrimaryClip(clipData);

        ToastUtils.showShort(R.string.str_share_content_copy);
    }

    public static void replacePriceBigSmall(TextView v, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The smaller size is the view's current pixel size minus 4sp converted to pixels.
        int textSize = (int) (v.getTextSize() - ConvertUtils.sp2px(4F));
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The decimal part is shrunk from the first "." to the first space, or to the end if no
        // space follows the dot. For "¥12.50 起" that is ".50". The sign and "起" are shrunk below,
        // and "12" and the space keep full size.
        if (text.contains(".")) {
            if (text.contains(" ")) {
                int i1 = text.indexOf(".");
                int i2 = text.indexOf(" ");
                if (i2 > i1) {
                    builder.setSpan(new AbsoluteSizeSpan(textSize), i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new AbsoluteSizeSpan(textSize), i1, text.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.setSpan(new AbsoluteSizeSpan(textSize), text.indexOf("."), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (text.startsWith("¥")) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (text.endsWith("礼品券")) {
            // "礼品券" is three characters, hence length - 3.
            builder.setSpan(new AbsoluteSizeSpan(textSize), text.length() - 3, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // At most one of "起" and "万" is shrunk, since a string can end with only one of them.
        if (text.endsWith("起")) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (text.endsWith("万")) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        v.setText(builder);
    }

    public static void replaceYuanSmall(TextView v, String text) {
        replaceYuanSmall(v, text, 4);
    }

    public static void replaceYuanSmall(TextView v, String text, int sizeDp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // sizeDp is converted with sp2px, so it is treated as sp. The default overload passes 4.
        int textSize = (int) (v.getTextSize() - ConvertUtils.sp2px(sizeDp));
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only a trailing "元" is shrunk; text without it is set unchanged.
        if (text.endsWith("元")) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        v.setText(builder);
    }

    public static String getVIPprice(String price) {
        // An empty price gives only the label, because getRMB returns "" for it.
        return "VIP价   " + getRMB(price);
    }

    /**
     * 判断是否是正浮点数，0-2个小数位
     *
     * @param numbe
     * @return
     */
    public static boolean isNumber(String numbe) {
        if (StringUtils.isEmpty(numbe)) {
            return false;
        }
        // The integer part is "0" or has no leading zero, followed by an optional dot and 0 to 2
        // decimals. "5." and "0.5" pass, "01" and "1.234" fail.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = pattern.matcher(numbe);
        if (matcher.matches() == false)
            return false;
        double value = 0;
        try {
            value = Double.valueOf(numbe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value must be at least 0.01, so "0" and "0.00" are rejected while "0.01" is
        // accepted.
        return value < 0.01 ? false : true;
    }

    public static void setContentHttpPattern(final BaseActivity activity, String text, final TextView v) {
        setContentHttpPattern(activity, text, v, false);
    }

    /**
     * Each link match in text is wrapped in a TextViewURLSpan that receives the activity, the link
     * text and isSpecial.
     */
    public static void setContentHttpPattern(final BaseActivity activity, String text, final TextView v, final boolean isSpecial) {
        SpannableString ss = new SpannableString(text);
        String pTestStr
                = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";


        // The pattern accepts http, https or ftp with a two- to four-letter top-level part, an
        // optional port and path, or the same form beginning with "www" and no scheme.
        Pattern pt = Pattern.compile(pTestStr, Pattern.CASE_INSENSITIVE);

        Matcher mc = pt.matcher(text);

        int st = 0;
        // Each search resumes at the previous match's end, so matches never overlap. st -
        // group.length() equals the match's start index.
        while (mc.find(st)) { // /将所有的链接转化为超链接
            st = mc.end();
            // 整个匹配到的链接文本
            String group = mc.group();
            ss.setSpan(new TextViewURLSpan(activity, group, isSpecial), st - group.length(),
                    st, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(ss);
        // 必须要设置, 否则不响应点击事件.
        v.setMovementMethod(CustomMovementMethod.getInstance());
    }

    /**
     * 是否http链接
     *
     * @param s
     * @return
     */
    public static boolean isHttpLink(String s) {
        // Same pattern as setContentHttpPattern, but matches() requires the whole string to be one
        // link, so surrounding spaces or text give false.
        String pTestStr
                = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        Pattern pt = Pattern.compile(pTestStr, Pattern.CASE_INSENSITIVE);
        Matcher mc = pt.matcher(s);
        if (mc.matches()) {
            return true;
        }
        return false;
    }


    public static String getString(String string) {
        // null or empty gives "".
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }

    public static String getNum(String s) {
        // The integer is padded to at least two digits: "5" gives "05", "123" stays "123", and
        // "-3" gives "-03". Non-numeric input throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("00");
        return df.format(Integer.parseInt(s));
    }

    public static String getString(int number) {
        return String.valueOf(number);

    }

    public static String getString(double num) {
        // Standard conversion, so 1.0 gives "1.0" and not "1".
        return String.valueOf(num);

    }

    public static String getString(float num) {
        return String.valueOf(num);

    }


    public static String replacephone(String phone) {
        try {
            // In each run of 11 digits, the middle four are masked: "12345678901" becomes
            // "123****8901". Shorter digit runs are left unchanged.
            String phoneNumberRegex = "(\\d{3})\\d{4}(\\d{4})";
            return phone.replaceAll(phoneNumberRegex, "$1****$2");
        } catch (Exception e) {
            // Any exception, such as a null phone, is logged, and the input is returned as is.
            LogUtil.e("replacephone", e.getMessage());
        }
        return phone;
    }


}
