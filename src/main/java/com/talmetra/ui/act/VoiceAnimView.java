/*
 * Draws up to six concentric rings that grow outward one ring at a time and then shrink back,
 * without end. Each onDraw paints progress rings and then calls repeat(), which moves progress by
 * one and schedules the next frame. Growing steps come every 100 ms and shrinking steps every 200
 * ms.
 */
package com.talmetra.ui.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环扩散收缩的同心圆波纹动画View
 */
public class VoiceAnimView extends View
{

    private Paint paint;

    private int color = Color.rgb(0, 102, 204);

    private Context context;

    private static final int RADIO_DP = 48;

    protected static final int MAX_LEVEL = 6;

    private int alpha = 235;

    private int progress = 0;

    /**
     * True while shrinking. It starts true so that the first repeat() at progress 0 flips it to
     * growing.
     */
    private boolean flag = true;

    private static final int SPEED = 200;


    public VoiceAnimView(Context context)
    {
        this(context, null);
    }

    public VoiceAnimView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoiceAnimView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

    }

    protected void onDraw(Canvas canvas)
    {
        paint.setColor(Color.TRANSPARENT);// 设置透明画布
        int centerWidth = getWidth() / 2;// 获得View宽度的一半
        // The first radius is 48 dp in pixels plus 3, e.g. 99 px at density 2.0. Later rings are
        // 22, 28, 34, 40 and 46 px further out, and the stroke narrows from 5 to 0 (hairline).
        int startRadio = (dip2px(context, RADIO_DP)) + 1 + 2;
        int space = 5;
        paint.setColor(color);
        for (int i = 0; i < progress; i++)
        {
            paint.setAlpha(alpha);
            paint.setStrokeWidth(space);
            canvas.drawCircle(centerWidth, centerWidth, startRadio, paint);
            startRadio += 22 + i * 6;
            // Each ring is 30 alpha units fainter than the one inside it; at progress 6 they go
            // 235, 205, 175, 145, 115, 85.
            alpha -= 30;
            space--;
        }
        repeat();//重复
        super.onDraw(canvas);
    }

    /**
     * 重复调用onDraw()
     */
    private void repeat()
    {
        int interval = SPEED;
        // Progress climbs 1 to 6, flips at 6, falls back to 0, then flips again, so this test
        // matches only at 6 or 0.
        if (progress % (MAX_LEVEL + 1) == MAX_LEVEL || progress == 0)
        {
            flag = !flag;
        }
        if (flag)
        {
            progress--;
        }
        else
        {
            interval = SPEED / 2;
            progress++;
        }
        alpha = 235 - 10 * (MAX_LEVEL - progress);
        postInvalidateDelayed(interval);
    }



    /**
     * dp 改为 px
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
