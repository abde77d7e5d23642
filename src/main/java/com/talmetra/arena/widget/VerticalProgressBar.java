/*
 * Draws an orange bar that grows up from the bottom edge to progress over max of the view's
 * height, and redraws whenever either value changes.
 */
package com.talmetra.arena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直的进度条：从底部往上填充 progress/max
 */
public class VerticalProgressBar extends View {

	private final Paint paint = new Paint();
	private int max = 100;
	private int progress;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0xF0, 0x80, 0x30));
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (max > 0) {
			int h = getHeight();
			// Progress is capped at max. Example: height 200, progress 30 and max 100 give a top
			// of 200-60=140. A max of 0 or less draws nothing.
			canvas.drawRect(0, h - h * Math.min(progress, max) / max, getWidth(), h, paint);
		}
	}
}
