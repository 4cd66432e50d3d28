/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. Every intercepted
 * event over a child is fed to a GestureDetector. When a single tap completes, the detector
 * returns true and the child under the finger is reported with its adapter position. Long presses
 * are reported from the detector's own callback. Interception always returns false, so the
 * RecyclerView still scrolls and its children still receive touches.
 */
package com.syrenix.soundcloud.lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // The long-press event carries the coordinates of the original down event,
                        // so the child found is the one first touched.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && RecyclerItemClickListener.this.listener != null) {
                            // The position can be RecyclerView.NO_POSITION (-1) for a child whose
                            // adapter position is unknown, such as one being removed.
                            RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true here makes gestureDetector.onTouchEvent report the up
                        // event as handled, which is what fires onItemClick in
                        // onInterceptTouchEvent.
                        return true;
                    }
                });


    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector is fed only when a child is under the touch
        // and a listener is set; touches on empty space never reach it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

}
