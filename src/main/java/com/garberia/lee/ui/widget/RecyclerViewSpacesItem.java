/*
 * Item decoration that spaces RecyclerView items using four dp values looked up in a map under the
 * TOP, BOTTOM, LEFT and RIGHT keys. Edges on the outside of the list get the full value, and edges
 * between two items get half on each side, so neighbouring items add up to one full gap. Grid
 * layouts and horizontal or vertical linear layouts are handled; other layout managers leave the
 * offsets unchanged. With setHaveHeader(true), the first adapter position is treated as a header
 * and gets no spacing.
 */
package com.garberia.lee.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.HashMap;

/**
 * @类名: RecyclerViewSpacesItem
 * @功能描述:  RecyclerView分割线
 **/
public class RecyclerViewSpacesItem extends RecyclerView.ItemDecoration {


    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    /**
     * Every key must map to a non-null value, because each value is unboxed into an int and a
     * missing one throws a NullPointerException.
     */
    private HashMap<String, Integer> mSpaceValueMap;
    private boolean isHaveHeader = false;

    public RecyclerViewSpacesItem(HashMap<String, Integer> spaceValueMap) {
        this.mSpaceValueMap = spaceValueMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position yields -1, which falls into the zero-offset branches
        // below, as a header does.
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Shifting by one makes the first real item position 0 and the header -1; childCount
            // is not shifted, so it still counts the header.
            if (isHaveHeader) {
                position = position - 1;
            }
            if (position > -1) {
                // Positions below spanCount form the first row, and positions from childCount -
                // spanCount on form the last row. With spanCount 3 and 7 items, positions 4, 5 and
                // 6 count as the last row: half top, full bottom.
                if (position < spanCount) {
                    //第一行
                    outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION));
                    outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION)) / 2;
                } else if (position >= childCount - spanCount) {
                    //最后一行
                    outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION)) / 2;
                    outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION));
                } else {
                    outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION)) / 2;
                    outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION)) / 2;
                }
                // The column is the position modulo spanCount; with spanCount 3, position 4 is
                // column 1, a middle column, so it gets half of both left and right.
                int column = position % spanCount;
                if (column == 0) {
                    //第一列
                    outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION));
                    outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION)) / 2;
                } else if (column == (spanCount - 1)) {
                    //最后一列
                    outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION)) / 2;
                    outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION));
                } else {
                    outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION)) / 2;
                    outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION)) / 2;
                }
            } else {
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (isHaveHeader) {
                position = position - 1;
            }
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = mLinearLayoutManager.getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (position > -1) {
                    if (position == 0) {
                        outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION));
                    } else {
                        // Here the dp value is halved before conversion, with integer division, so
                        // a left value of 5 becomes 2 dp; the vertical branch converts first and
                        // then halves the pixels.
                        outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION) / 2);
                    }
                    // Top and bottom get the full values on every item, since a horizontal list
                    // has a single row.
                    outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION));
                    outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION));
                    if (position == childCount - 1) {
                        outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION));
                    } else {
                        outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION) / 2);
                    }
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                }
            } else {
                if (position > -1) {
                    if (position == 0) {
                        outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION));
                    } else {
                        outRect.top = ConvertUtils.dp2px(mSpaceValueMap.get(TOP_DECORATION)) / 2;
                    }
                    // In a vertical list, left and right are full on every item; only the gaps
                    // between rows are split.
                    outRect.left = ConvertUtils.dp2px(mSpaceValueMap.get(LEFT_DECORATION));
                    outRect.right = ConvertUtils.dp2px(mSpaceValueMap.get(RIGHT_DECORATION));
                    // The last item, at position childCount - 1, gets the full bottom value so the
                    // list ends with a full gap.
                    if (position == childCount - 1) {
                        outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION));
                    } else {
                        outRect.bottom = ConvertUtils.dp2px(mSpaceValueMap.get(BOTTOM_DECORATION)) / 2;
                    }
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }
    }

    public boolean isHaveHeader() {
        return isHaveHeader;
    }

    public void setHaveHeader(boolean haveHeader) {
        isHaveHeader = haveHeader;
    }
}
