/*
 * Keeps a running total of a RecyclerView's vertical scroll and uses it to show or hide a
 * TextView. onScrolled adds each dy to the total. onScrollStateChanged reads the total when
 * scrolling stops, and hides the view as soon as a drag or fling starts. The owner can overwrite
 * the total through setmDistance, since nothing else here ever resets it.
 */
package com.garberia.lee.common.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Net vertical pixels scrolled since creation or the last setmDistance call; dy is negative
     * when scrolling back up, so the total can fall again.
     */
    private int mDistance = 0;
    private TextView tvTop;
    private RecyclerView recyclerView;

    public RecyclerViewOnScrollListener(TextView tvTop, RecyclerView recyclerView) {
        this.tvTop = tvTop;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mDistance += dy;
        LogUtils.d("mDistance==" + mDistance + ";;;dy==" + dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // With no TextView nothing is shown or hidden, but onScrolled still keeps counting.
        if (tvTop == null) return;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // A vertical distance is compared with the screen width in pixels: on a 1080 px
                // wide screen the view appears only once the net scroll is at least 1081 px.
                if (mDistance > ScreenUtils.getScreenWidth()) {
                    tvTop.setVisibility(View.VISIBLE);
                }
                LogUtils.d("recyclerview已经停止滚动");
                break;
            // There is no break here, so a drag also runs the settling branch and hides the view.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                LogUtils.d("recyclerview正在被拖拽");
            case RecyclerView.SCROLL_STATE_SETTLING:
                LogUtils.d("recyclerview正在依靠惯性滚动");
                tvTop.setVisibility(View.GONE);

                break;
        }
    }

    public void setmDistance(int mDistance) {
        this.mDistance = mDistance;
    }
}
