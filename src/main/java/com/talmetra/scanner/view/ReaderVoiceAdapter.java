/*
 * Feeds a ViewPager with one ReaderVoiceNameView per ReaderVoicePage, cached by position so views
 * can be reused or rebuilt after their bitmap is recycled. The item mode sets the behaviour. In
 * mode 1 it plays each selected page's voice clip from the book's folder and advances the activity
 * 800 ms after a clip completes. In mode 2 it appends a finish page whose buttons relaunch the
 * reading activities. destroyItem frees a page's bitmap, and instantiateItem rebuilds any cached
 * view found recycled. onPageSelected only runs if the adapter is also registered as the pager's
 * page-change listener.
 */
package com.talmetra.scanner.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReaderVoicePlay;
import com.talmetra.scanner.act.ReaderVoicePractice;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderVoiceAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener, MediaPlayer.OnCompletionListener {

    private ReaderVoicePlay cx;
    /**
     * 1 autoplays voice and 2 adds a trailing finish page; any other value gives a plain page
     * list.
     */
    private int item;
    private ArrayList<ReaderVoicePage> pages;
    /**
     * Entries are replaced but never removed, so a revisited position reuses its view unless it
     * was recycled.
     */
    private HashMap<Integer, View> views;
    private int current;

    public ReaderVoiceAdapter(ReaderVoicePlay cx,
                              ArrayList<ReaderVoicePage> pages, int item) {
        this.cx = cx;
        this.item = item;
        this.pages = pages;
        views = new HashMap<Integer, View>();
        // Starts the first page's clip here, because otherwise playback only begins when a page is
        // selected.
        if (item == 1) {
            player = Player.newInstance();
            Tools.playInThread("http://d.media-host.example/iphone/res/reader_voice/"
                    + cx.bookId + "/" + pages.get(0).getVoice());
            // Registering lets onCompletion schedule the move to the next page.
            player.registerListener(this);
        }
    }

    /**
     * Calls the activity's next() on the main thread once the delay set in onCompletion has
     * passed.
     */
    Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (cx != null) {
                cx.next();
            }
        }
    };

    private Player player;

    @Override
    public int getCount() {
        // Example: with 5 pages in mode 2 the count is 6, and position 5 is the finish page.
        if (item == 2) {
            return pages.size() + 1;
        }
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int order) {
        // The finish page is inflated fresh every time and skips the recycle check below.
        if (item == 2 && order == pages.size()) {
            View view = makeReaderFinishView();
            views.put(order, view);
            container.addView(view);
            return view;
        }

        ReaderVoiceNameView view = (ReaderVoiceNameView) views.get(order);
        // 第一种情况 ：首次显示item，此时没有对应的view
        if (view == null) {
            view = new ReaderVoiceNameView(cx);
            view.setResource(this, pages.get(order));
            views.put(order, view);
        }
        // 第二种情况：回收内存后重新显示的item，会导致闪退，需要重新生成
        if (view.isRecycled) {
            view = new ReaderVoiceNameView(cx);
            view.setResource(this, pages.get(order));
            views.put(order, view);
        }

        // 第四种情况：正常显示的item，此时view可用，直接显示即可
        container.addView(view);
        return view;
    }

    /**
     * Each button restarts ReaderVoicePlay or opens ReaderVoicePractice with the same id, pages and
     * practice and then finishes this activity.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Extras put after this copy replace any copied id and item values.
            intent.putExtras(cx.getIntent());
            intent.putExtra("id", cx.bookId);
            int id = v.getId();
            if (id == R.id.reader_voice_listen) {
                intent.setClass(cx, ReaderVoicePlay.class);
                intent.putExtra("item", 1);
            } else if (id == R.id.reader_voice_reader) {
                intent.setClass(cx, ReaderVoicePlay.class);
                intent.putExtra("item", 2);
            } else if (id == R.id.reader_voice_write) {
                intent.setClass(cx, ReaderVoicePractice.class);
                intent.putExtra("item", 3);
            }
            // The current activity finishes after the launch, so the new screen replaces it
            // instead of stacking on top.
            cx.startActivity(intent);
            cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
            cx.finish();
        }
    };

    public View makeReaderFinishView() {
        View view = LayoutInflater.from(cx).inflate(
                R.layout.reader_voice_reader_finish, null);
        view.findViewById(R.id.reader_voice_listen).setOnClickListener(click);
        view.findViewById(R.id.reader_voice_reader).setOnClickListener(click);
        view.findViewById(R.id.reader_voice_write).setOnClickListener(click);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        container.removeView(view);
        // Only page views hold a bitmap to free; the finish page is only removed from the
        // container.
        if (view instanceof ReaderVoiceNameView) {
            ReaderVoiceNameView v = (ReaderVoiceNameView) view;
            // recycle() itself ignores a null bitmap, so calling destroy again on the same view
            // changes nothing.
            if (!v.isRecycled()) {
                v.recycle();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object v) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == v;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int order) {
        current = order;
        // Only mode 1 plays audio when a page is selected.
        if (item == 1) {
            if (order < pages.size()) {// 最后一个是展示页面，排除之
                Tools.playInThread("http://d.media-host.example/iphone/res/reader_voice/"
                        + cx.bookId + "/" + pages.get(order).getVoice());
            }
        }
    }

    /**
     * These delegate to player, which is assigned only when item is 1.
     */
    public void do_pause() {
        player.do_pause();
    }

    public void do_continue() {
        player.do_continue();
    }

    public void finish() {
        player.finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Waits 800 ms after a clip ends before the handler turns the page.
        hander.sendEmptyMessageDelayed(0, 800);
    }

}
