/*
 * Draws a recording-level indicator: for each level up to progress it strokes a concentric circle,
 * each larger, thicker and fainter than the last, plus a short horizontal bar for the first four
 * levels. updateProcess clamps the level to 0..MAX_LEVEL, sets the starting alpha and posts a
 * redraw.
 */
package com.talmetra.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RecordAnimView extends View {
	protected static final int MAX_LEVEL = 6;

	private static final int RADIO_DP = 45;
	private static final int RECORD_COLOR = Color.WHITE;
	private int color=Color.rgb(0, 102, 204);
	/**
	 * initAlpha is the starting alpha at the maximum level; lower levels start fainter.
	 */
	private int initAlpha=120;
	private int alpha=120;
	private static final int SPEED = 180;

	private Paint recordPaint;
	private Paint barPaint;
	private Paint paint;
	private Context context;
	private int progress = 0;

	public RecordAnimView(Context context) {
		this(context, null);
	}

	public RecordAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		recordPaint=new Paint();
		recordPaint.setAntiAlias(true);
		recordPaint.setStyle(Paint.Style.STROKE);
		recordPaint.setColor(RECORD_COLOR);
		recordPaint.setStrokeWidth(6f);
		
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.parseColor("#001424"));
		barPaint.setStrokeWidth(6f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.TRANSPARENT);

		int viewWidth = getWidth() / 2;
		// The base radius is the 45dp icon size in pixels plus 10.
		int dynamicWidth = dip2px(context, RADIO_DP) + 10;// 45dp为图标的宽度，最大可变化的宽度
		paint.setColor(color);
		int width=20;
		int canveTranslate=0;
		// For progress 3 the radius grows by 23, 29 and 35 after each ring, stroke widths are 20,
		// 26 and 32, and each bar sits 10 pixels above the previous one.
		for (int i=0;i<progress;i++) {
			// Once the fading alpha falls below zero, later rings are drawn at alpha 10.
			if(alpha<0){
				alpha=10;
			}
			paint.setAlpha(alpha);
			paint.setStrokeWidth(width);
			canvas.drawCircle(viewWidth, viewWidth, dynamicWidth, paint);
			dynamicWidth+=23+(i*6);
			alpha-=20;
			width+=6;
			if(i<4){
				canvas.drawLine(viewWidth-18, viewWidth-5+canveTranslate, viewWidth+18, viewWidth-5+canveTranslate, barPaint);
			}
			canveTranslate-=10;
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 更新动画
	 * @param p 量
	 */
	public void updateProcess(int p) {
		if(p<=0){
			p=0;
		}else if(p>MAX_LEVEL){
			p=MAX_LEVEL;
		}
		progress=p;
		// Progress 6 starts at alpha 120, progress 2 at 80.
		alpha=initAlpha-10*(MAX_LEVEL-progress);
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel before the int cast truncates.
		return (int) (dipValue * scale + 0.5f);
	}
}
