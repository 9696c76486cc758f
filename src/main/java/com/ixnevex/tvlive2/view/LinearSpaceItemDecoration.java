/*
 * Adds spacing around the items of a linear RecyclerView list. The spacing is given in dp and
 * converted to pixels once, at construction. In a vertical list every item gets left and right
 * spacing, and the item at adapter position 0 also gets top spacing. In a horizontal list every
 * item gets left spacing, and only the item at itemLength - 1 also gets right spacing, so the last
 * item does not touch the trailing edge.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.tvlive2.UITools;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;//垂直滚动
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;//水平滚动
    private int mDividerHeight = 20;
    private int mOrientation;
    private int itemLength = 0;

    /**
     * dividerHeight is in dp and is converted through UITools.dip2px. itemLength must equal the
     * adapter's item count, or the last-item case matches the wrong position or none at all.
     */
    public LinearSpaceItemDecoration(Context context, int orientation, int dividerHeight, int itemLength) {
        this.mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context, dividerHeight);
        this.itemLength = itemLength;
        // Throws IllegalArgumentException for any value other than VERTICAL_LIST or
        // HORIZONTAL_LIST, so a bad orientation fails at construction and not at layout.
        setOrientation(orientation);
    }

    //设置列表滚动方向
    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            //垂直
            //第一个 设置上左右的间距

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, 0);
            } else if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            }
        } else {
            //水平方向滚动
            //最后一个 设置左右的间距
            if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, 0, 0);
            }
        }
    }
}
