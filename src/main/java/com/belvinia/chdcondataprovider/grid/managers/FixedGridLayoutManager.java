/*
 * Places each RecyclerView item into a fixed grid cell, using the grid size and cell positions
 * from the GridAdapter's GridLayoutData. Setting the adapter allocates one LayoutInfo per item. A
 * full layout pass recomputes each physical cell's rectangle and exact measure specs, then
 * rebuilds all children. Item-update notifications are folded into mUpdatedChildPosition, so
 * repeated updates to one position rebuild only that child and anything else rebuilds all. Each
 * child is measured to its cell size minus margins and decoration insets, then placed at the
 * cell's top-left corner.
 */
package com.belvinia.chdcondataprovider.grid.managers;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.grid.adapters.GridAdapter;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;

public class FixedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Both markers are negative, so the >= 0 check in onLayoutChildren tells them apart from real
     * positions: NONE means no pending update, ALL means a full rebuild.
     */
    private static final int POSITION_NONE = -1;
    private static final int POSITION_ALL = -2;

    /**
     * Indexed by item position; the rectangles stay empty until updateLayoutInfo fills them.
     */
    private LayoutInfo[] mLayoutInfo;
    private GridLayoutData mLayoutData;
    private int mUpdatedChildPosition = POSITION_NONE;
    /**
     * Size at the last geometry computation; a mismatch with the current size forces a recompute.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        if (newAdapter != null) {
            if (newAdapter instanceof GridAdapter) {

                mLayoutData = ((GridAdapter) newAdapter).getGridLayoutData();
                mLayoutInfo = new LayoutInfo[newAdapter.getItemCount()];

                for (int i = 0; i < mLayoutInfo.length; i++) {
                    mLayoutInfo[i] = new LayoutInfo();
                }
            }
        }
        // Dropped so that a single-item update recorded against the previous adapter is not
        // replayed.
        mUpdatedChildPosition = POSITION_NONE;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (itemCount == 1) {
            Log.d("FixedGridLayoutManager", "updated single item at position " + positionStart);
            // Example: NONE then an update at 5 gives 5, and 5 again keeps 5, but a later update
            // at 7 gives ALL; ALL then persists because neither condition can match it.
            mUpdatedChildPosition = (mUpdatedChildPosition == POSITION_NONE || mUpdatedChildPosition == positionStart) ? positionStart : POSITION_ALL;
        } else {
            Log.d("FixedGridLayoutManager", "updated " + itemCount + " items");
            mUpdatedChildPosition = POSITION_ALL;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Inserts, removals or a size change invalidate the cell geometry, so it is recomputed
        // before all children are filled.
        if (state.didStructureChange() || getWidth() != mLayoutWidth || getHeight() != mLayoutHeight) {
            updateLayoutInfo();
            fillChildren(recycler);
        } else {
            // NONE also reaches the full fill, covering layout passes that follow no item update.
            if (mUpdatedChildPosition >= 0) {
                fillSingleChild(recycler, mUpdatedChildPosition);
            } else {
                fillChildren(recycler);
            }
        }

        // Cleared after every pass so the next notifications start a new merge.
        mUpdatedChildPosition = POSITION_NONE;
    }

    private void fillChildren(RecyclerView.Recycler recycler) {
        // Every attached view is scrapped and re-added, so each child is rebound from the
        // recycler.
        detachAndScrapAttachedViews(recycler);

        for (int i = 0; i < mLayoutInfo.length; i++) {
            layoutSingleView(recycler, i);
        }
    }

    private void fillSingleChild(RecyclerView.Recycler recycler, int updatedChildPosition) {
        View oldView = findViewByPosition(updatedChildPosition);
        if (oldView != null) {
            // Only the changed child is scrapped; the other children stay attached where they are.
            detachAndScrapView(oldView, recycler);
        }
        layoutSingleView(recycler, updatedChildPosition);
    }

    private void layoutSingleView(RecyclerView.Recycler recycler, int childPosition) {
        View view = recycler.getViewForPosition(childPosition);
        addView(view);

        LayoutInfo info = mLayoutInfo[childPosition];

        // The specs are EXACTLY the cell size, so the decorated measured size fills the cell.
        measureChildWithDecorationsAndMargin(view, info.widthSpec, info.heightSpec);

        int width = getDecoratedMeasuredWidth(view);
        int height = getDecoratedMeasuredHeight(view);

        layoutDecorated(view, info.cellRect.left, info.cellRect.top, info.cellRect.left + width, info.cellRect.top + height);
    }

    private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
        Rect decorRect = new Rect();

        calculateItemDecorationsForChild(child, decorRect);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorRect.left, lp.rightMargin + decorRect.right);
        heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorRect.top, lp.bottomMargin + decorRect.bottom);
        child.measure(widthSpec, heightSpec);
    }

    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
        if (startInset == 0 && endInset == 0) {
            return spec;
        }

        int mode = View.MeasureSpec.getMode(spec);

        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            // Example: EXACTLY 200 with margins 8 and 4 and no decoration gives EXACTLY 188;
            // UNSPECIFIED specs pass through unchanged.
            return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
        }

        return spec;
    }

    private void updateLayoutInfo() {
        // Integer division: a height of 1000 with sizeY 3 gives cellHeight 333, leaving 1 pixel
        // unused at the bottom.
        int cellHeight = getHeight() / mLayoutData.sizeY;
        int cellWidth = getWidth() / mLayoutData.sizeX;
        int count = mLayoutData.getPhysicalCellCount();
        mLayoutWidth = getWidth();
        mLayoutHeight = getHeight();

        for (int i = 0; i < count; i++) {
            Cell cell = mLayoutData.getPhysicalCell(i);
            LayoutInfo info = mLayoutInfo[i];

            // cell coordinates are 1-based
            info.cellRect.left = (cell.x - 1) * cellWidth;
            info.cellRect.top = (cell.y - 1) * cellHeight;
            // Example: x 2, sizeX 2 and cellWidth 100 give left 100 and right 300.
            info.cellRect.right = (cell.x - 1 + cell.sizeX) * cellWidth;
            info.cellRect.bottom = (cell.y - 1 + cell.sizeY) * cellHeight;
            // Must follow the rectangle update, because the specs are taken from its width and
            // height.
            info.measure();
        }
    }

    /**
     * Per-item cache of the cell rectangle and the exact specs derived from it, reused until the
     * next full recompute.
     */
    private static class LayoutInfo {
        Rect cellRect = new Rect();
        int widthSpec;
        int heightSpec;

        public void measure() {
            widthSpec = View.MeasureSpec.makeMeasureSpec(cellRect.width(), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(cellRect.height(), View.MeasureSpec.EXACTLY);
        }
    }
}
