/*
 * Stand-in for LrcView (me.wcy.lrcview, not served by any registry here): a view that reads LRC
 * text ("[mm:ss.xx]text" lines, one or more time tags a line), keeps the line whose time the
 * playback has reached in the middle, highlighted, with its neighbours above and below, and shows
 * the label while it has no lines. A tap on a line hands that line's time to the play-click
 * listener; when the listener takes it, that line becomes the current one.
 */
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
    private static final int CURRENT_COLOR = 0xFF4FC5C7;
    private static final int NORMAL_COLOR = 0xFF9E9E9E;

    private final List<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private String label = "";
    private int current;
    private OnPlayClickListener onPlayClickListener;

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static class Line {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size and colors are fixed values here and attrs goes only to View, whereas LrcView
        // reads its text size, colors and label from its own layout attributes.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        lineHeight = textSize * 1.8f;
    }

    /** Replaces the lines with those of lrcText; tags such as [ti:...] and untimed lines are skipped. */
    public void loadLrc(String lrcText) {
        lines.clear();
        current = 0;
        if (lrcText != null) {
            for (String row : lrcText.split("\\r?\\n")) {
                Matcher m = TIME_TAG.matcher(row.trim());
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    times.add(Long.parseLong(m.group(1)) * 60000
                            + Math.round(Double.parseDouble(m.group(2)) * 1000));
                    end = m.end();
                }
                String text = row.trim().substring(end).trim();
                for (long time : times) {
                    lines.add(new Line(time, text));
                }
            }
            Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
        }
        invalidate();
    }

    /** The text shown while there are no lines. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Makes the last line whose time is not after time (milliseconds) the current one. */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < lines.size() && lines.get(i).time <= time; i++) {
            line = i;
        }
        // The current line changes at once here; LrcView scrolls to it with an animation.
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        if (lines.isEmpty()) {
            paint.setColor(CURRENT_COLOR);
            canvas.drawText(label, getWidth() / 2f, centerY, paint);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - current) * lineHeight;
            if (y > -lineHeight && y < getHeight() + lineHeight) {
                paint.setColor(i == current ? CURRENT_COLOR : NORMAL_COLOR);
                canvas.drawText(lines.get(i).text, getWidth() / 2f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onPlayClickListener == null || lines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // A tap on any line calls the listener here; LrcView instead lets the lyrics be dragged
        // and calls the listener when its play button is tapped.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int line = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
            line = Math.max(0, Math.min(lines.size() - 1, line));
            if (onPlayClickListener.onPlayClick(lines.get(line).time)) {
                current = line;
                invalidate();
            }
            performClick();
        }
        return true;
    }
}
