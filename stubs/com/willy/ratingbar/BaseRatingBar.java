// Stand-in for SimpleRatingBar (com.github.ome450901): a row of five stars; a touch sets the rating and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;

    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Layout attributes are ignored here, so there are always five text stars with a starting
        // rating of zero; the library reads the star count, rating and drawables from the layout.
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(32);
            star.setGravity(Gravity.CENTER);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showRating();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN) {
            float stars = (float) Math.ceil(event.getX() * NUM_STARS / getWidth());
            float newRating = Math.max(1, Math.min(NUM_STARS, stars));
            if (newRating != rating) {
                rating = newRating;
                showRating();
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(this, rating);
                }
            }
        }
        return true;
    }

    private void showRating() {
        for (int i = 0; i < NUM_STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(255, 170, 0) : Color.LTGRAY);
        }
    }
}
