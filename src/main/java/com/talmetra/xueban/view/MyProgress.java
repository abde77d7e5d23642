/*
 * Draws a segmented bar of MAX equal blocks. Every block gets a grey box, and the first progress
 * blocks get a blue fill on top. onMeasure works out the block width from the measured width, and
 * onDraw uses that width. setProgress caps the count at MAX and asks for a redraw.
 */
package com.talmetra.xueban.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyProgress extends View {

    private int border = 2;
    /**
     * The gap between blocks, in pixels.
     */
    private int split = 10;
    private int width = 0;
    private int height = 0;

    private String fill_color = "#015dc2";
    private String border_color = "#DDDDDD";

    private int progress;

    private Paint mPaint;

    /**
     * The number of blocks in the bar.
     */
    public final static int MAX = 15;

    public MyProgress(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public MyProgress(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Segment width leaves split pixels of gap per slot, e.g. 320 px wide gives 320 / 15 - 10
        // = 11.
        width = getMeasuredWidth() / MAX -split;
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(border);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //绘制边框
        mPaint.setColor(Color.parseColor(border_color));
        for(int i = 0; i < MAX; i++) {
            // With width 11 and split 10, block 3 starts at 3 * 21 = 63.
            int left = i * (width + split);
            canvas.drawRect(left, 0, left+width, height, mPaint);
        }

        //绘制进度
        mPaint.setColor(Color.parseColor(fill_color));
        for(int i = 0; i < progress; i++) {
            int left = i * (width + split);
            // The fill is inset by border (2 px) on every side, so a ring of the grey box stays
            // visible around it.
            canvas.drawRect(left + border, border, left+width-border, height-border, mPaint);
        }

        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        // Only the upper bound is capped; zero or a negative value draws no fill, because the loop
        // body never runs.
        this.progress = progress>MAX? MAX: progress;
        // postInvalidate can be called from any thread, not only the UI thread.
        postInvalidate();
   }
}
