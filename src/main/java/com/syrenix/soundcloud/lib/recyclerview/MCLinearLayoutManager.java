/*
 * LinearLayoutManager that keeps the three standard constructors. It wraps child layout so that an
 * IndexOutOfBoundsException from the base class is logged instead of ending the app.
 */
package com.syrenix.soundcloud.lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class MCLinearLayoutManager extends LinearLayoutManager {

    public MCLinearLayoutManager(Context context) {
        super(context);
    }

    public MCLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MCLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Swallows index errors that RecyclerView may throw while laying out children
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e){
            // The exception is logged under the "LIEN" tag and not rethrown, so that layout pass
            // simply stops where it failed.
            Log.e("LIEN", "meet a IOOBE in RecyclerView");
        }
    }
}
