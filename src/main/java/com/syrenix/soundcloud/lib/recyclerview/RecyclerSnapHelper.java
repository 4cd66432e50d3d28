package com.syrenix.soundcloud.lib.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.av;
import android.support.v7.widget.bb;
import android.view.View;

/**
 * Start-aligned snapping for LinearLayoutManager; other managers get the base behaviour.
 */
public class RecyclerSnapHelper extends av {
    /**
     * Built lazily from the first manager seen, then reused as is.
     */
    private bb mVerticalHelper;
    private bb mHorizontalHelper;

    private int distanceToStart(View targetView, bb helper) {
        return helper.a(targetView) - helper.c();
    }

    // Picks the first visible child when at least half of it is showing, otherwise the next one;
    // returns null once the last item is completely visible.
    private View findStartView(RecyclerView.h layoutManager,
                               bb helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild;
            firstChild = ((LinearLayoutManager) layoutManager)
                    .l();

            boolean isLastItemVisible = ((LinearLayoutManager) layoutManager)
                    .o() == layoutManager.G() - 1;

            if (firstChild == -1) {
                return null;
            } else if (isLastItemVisible) {
                return null;
            }
            final View child = layoutManager.c(firstChild);
            // Integer division: a value of 101 needs at least 50 to pass. The > 0 check stops a
            // zero-size child from passing on 0 >= 0.
            if (helper.b(child) >= helper.e(child) / 2
                    && helper.b(child) > 0) {
                return child;
            } else {
                if (((LinearLayoutManager) layoutManager)
                        .o() == layoutManager
                        .G() - 1) {
                    return null;
                } else {
                    return layoutManager.c(firstChild + 1);
                }
            }
        }

        // Non-linear managers fall back to the base lookup.
        return super.a(layoutManager);
    }

    private bb getVerticalHelper(
            RecyclerView.h layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = bb.b(layoutManager);
        }
        return mVerticalHelper;
    }

    private bb getHorizontalHelper(
            RecyclerView.h layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = bb.a(layoutManager);
        }
        return mHorizontalHelper;
    }

    @Override
    public View a(RecyclerView.h layoutManager) {
        View startView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            // The same flag selects the horizontal helper in the distance calculation below.
            if (layoutManager.d()) {
                startView = findStartView(layoutManager,
                        getHorizontalHelper(layoutManager));
            } else {
                startView = findStartView(layoutManager,
                        getVerticalHelper(layoutManager));
            }
        } else {
            return super.a(layoutManager);
        }

        // May be null, meaning there is no snap target.
        return startView;
    }

    @Override
    public void a(RecyclerView recyclerView) throws IllegalStateException {
        super.a(recyclerView);
    }

    @Override
    public int[] a(RecyclerView.h layoutManager, View targetView) {
        // Index 0 holds the horizontal offset and index 1 the vertical; each stays 0 unless its
        // branch runs.
        int[] out = new int[2];

        if (layoutManager.d()) {
            out[0] = distanceToStart(targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.e()) {
            out[1] = distanceToStart(targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }
}
