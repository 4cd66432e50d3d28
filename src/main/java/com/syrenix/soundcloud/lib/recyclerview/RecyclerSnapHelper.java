/*
 * LinearSnapHelper that snaps items to the start edge of the RecyclerView instead of the center.
 * findSnapView picks the OrientationHelper for the layout manager's scroll direction and asks
 * findStartView for the target view. calculateDistanceToFinalSnap then measures, on each axis, how
 * far that view's start lies from the padded start edge. The two helpers are created lazily and
 * cached in fields, so they stay tied to the first layout manager passed in.
 */
package com.syrenix.soundcloud.lib.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

public class RecyclerSnapHelper extends LinearSnapHelper {
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // The result is positive when the view starts after the padded edge and negative when it
        // is partly scrolled out. For example, a start of 120 with 16 of padding gives 104 to
        // scroll.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    // Picks the first visible child when at least half of it is showing, otherwise the next one;
    // returns null once the last item is completely visible.
    private View findStartView(RecyclerView.LayoutManager layoutManager,
                               OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPosition;
            firstPosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();

            // When the last item is fully shown, no snap target is returned, so the list rests at
            // its end rather than being pulled back.
            boolean isLastItemVisible = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            // NO_POSITION means no child is laid out, for example with an empty adapter.
            if (firstPosition == RecyclerView.NO_POSITION) {
                return null;
            } else if (isLastItemVisible) {
                return null;
            }
            final View child = layoutManager.findViewByPosition(firstPosition);
            // Example with 200px items: an end at 150 is at least 100, so this child is kept. An
            // end at 80 means more than half has scrolled off, so the next position is used
            // instead.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (((LinearLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPosition() == layoutManager
                        .getItemCount() - 1) {
                    return null;
                } else {
                    // findViewByPosition returns null when that position is not laid out, and the
                    // result is then no snap.
                    return layoutManager.findViewByPosition(firstPosition + 1);
                }
            }
        }

        return super.findSnapView(layoutManager);
    }

    private OrientationHelper getVerticalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View startView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            // Horizontal scrolling is checked first; any manager that cannot scroll horizontally
            // is measured with the vertical helper.
            if (layoutManager.canScrollHorizontally()) {
                startView = findStartView(layoutManager,
                        getHorizontalHelper(layoutManager));
            } else {
                startView = findStartView(layoutManager,
                        getVerticalHelper(layoutManager));
            }
        } else {
            // Layout managers that are not linear fall back to LinearSnapHelper's own center
            // snapping.
            return super.findSnapView(layoutManager);
        }

        return startView;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] holds the x distance and out[1] the y distance. An axis that cannot scroll stays
        // at 0, so the snap moves along one direction only.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }
}
