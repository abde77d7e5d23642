/*
 * TextSwitcher that cycles through a list of strings. A Runnable on the main-thread handler shows
 * the next item and posts itself again after stillTime milliseconds, while makeView builds the two
 * TextViews that the switcher takes turns with. startAutoScroll and stopAutoScroll add or remove
 * that Runnable, and detaching from the window stops it. setFactory is called only from
 * setText(float, int, int), so that call is needed before any item can be shown.
 */
package com.garberia.lee.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of text that scrolls up to the next item of its list every few seconds (the notices); a
 * tap reports the item shown.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    private float textSize = 13;
    private int padding = 5;
    private int textColor = 0xff333333;
    private long stillTime = 3000;
    /**
     * Index of the item on screen; -1 means none shown yet, so the first tick shows item 0.
     */
    private int current = -1;
    private boolean running;
    private OnItemClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop without posting again, so startAutoScroll must be called
            // again after items are added.
            if (textList.isEmpty()) {
                return;
            }
            // Wraps round: with 3 items the order is 0, 1, 2, 0.
            current = (current + 1) % textList.size();
            setText(textList.get(current));
            // Posts itself again, so each item stays on screen for stillTime milliseconds.
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        // The next tick shows the first item; a loop that is running goes on with the new list.
        current = -1;
    }

    /** Text size in sp, padding in px, colour */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // The factory is set only once and builds its views then, so later calls change only
        // fields that no view reads again.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // New text slides in from 200 px below, and old text leaves 200 px upward.
        TranslateAnimation in = new TranslateAnimation(0, 0, 200, 0);
        in.setDuration(animDuration);
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -200);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public boolean isRunning() {
        return running;
    }

    public void startAutoScroll() {
        running = true;
        // Removing first keeps a second start from running two loops; run is then called directly
        // so that the first item appears at once.
        handler.removeCallbacks(next);
        next.run();
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(next);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setMaxLines(1);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any item is shown, while current is -1, is ignored.
                if (listener != null && current >= 0) {
                    listener.onItemClick(current);
                }
            }
        });
        return t;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler loop so that it does not keep posting after the view leaves the
        // window.
        stopAutoScroll();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
