/*
 * Draws a span of text over a filled rounded rectangle, with its own text color and size, and
 * reserves extra width beside the text.
 */
package com.garberia.lee.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan{
    private int bgColor;
    private int size;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor,int textColor, int size) {
        super();
        this.bgColor = bgColor;
        this.textColor =textColor;
        this.size = size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The reported width is the text width at the incoming paint's size plus 10 pixels, e.g.
        // 60 measured gives 70.
        return (int)paint.measureText(text, start, end)+10;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        // The text is measured before the size changes to 30, so the rectangle follows the
        // surrounding font; its right edge is pulled in by twice size, and the corner radius is
        // 15.
        canvas.drawRoundRect(new RectF(x, top, (int)paint.measureText(text, start, end)+x-size*2, bottom), 15f, 15f, paint);
        //给文字画上字体颜色
        paint.setTextSize(30);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x+15f, y-5, paint);
        // The paint is shared with the rest of the line, so its original color is put back after
        // drawing.
        paint.setColor(color);
    }
}
