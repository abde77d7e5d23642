/*
 * Replacement span that draws a leading tag as outlined text. setTagTextView stores the colours
 * and a radius in pixels, then puts this span over the tag's characters. The text layout calls
 * getSize for the tag's width and draw to paint the frame and the tag's words.
 */
package com.garberia.lee.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * A tag drawn before a text: the tag's words in a rounded frame.
 */
public class IconTextSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private float radius;

    /**
     * Shows "tag text" in v with the tag framed in bgColor and written in textColor (#RRGGBB),
     * corners of radius dp.
     */
    public void setTagTextView(TextView v, String tag, String text, String bgColor, String textColor, int radius) {
        // parseColor throws IllegalArgumentException for a string it cannot read.
        this.bgColor = Color.parseColor(bgColor);
        this.textColor = Color.parseColor(textColor);
        // Converted from dp to pixels, so 2 dp at density 2 is 4 px; the value is both the corner
        // radius and the side padding.
        this.radius = radius * v.getResources().getDisplayMetrics().density;
        // The span does not cover the space, which keeps the tag apart from the text.
        SpannableString ss = new SpannableString(tag + " " + text);
        ss.setSpan(this, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(ss);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Tag width plus the radius on each side: 30 px of text with radius 4 gives 38.
        return Math.round(paint.measureText(text, start, end) + 2 * radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its colour and style are saved here
        // and restored at the end.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgColor);
        // The frame runs from the line's top to its bottom and is as wide as getSize.
        RectF frame = new RectF(x, top, x + getSize(paint, text, start, end, null), bottom);
        canvas.drawRoundRect(frame, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text starts radius pixels in from the frame's left edge, on the line's baseline y.
        canvas.drawText(text, start, end, x + radius, y, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
