/*
 * Caps the size this LinearLayout is measured at. The limits are read once, from the BoundedView
 * styleable attributes, and onMeasure applies them by shrinking the incoming size before the
 * normal LinearLayout measurement runs. Children are clipped to the padding and to the bounds.
 */
package com.syrenix.soundcloud.inhouse.rate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrenix.soundcloud.R;

/**
 * Linear Layout that allow to control the max height and the max width of this
 * element.
 */
public class BoundedLinearLayout extends LinearLayout {

    /**
     * Pixel limits, where 0 means no limit; this is the value when the attribute is absent or when
     * the code-only constructor is used.
     */
    private final int maxWidth;
    private final int maxHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
        maxWidth = 0;
        maxHeight = 0;
        setClipToPadding(true);
        setClipChildren(true);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled after use, so recycle comes only after both dimensions
        // have been read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BoundedView);
        maxWidth = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_maxWidth, 0);
        maxHeight = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_maxHeight, 0);
        setClipToPadding(true);
        setClipChildren(true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only a smaller limit replaces the size, and the parent's mode is kept. For example,
        // AT_MOST 1080 with maxWidth 600 becomes AT_MOST 600, while maxWidth 1200 leaves 1080. A
        // spec of size 0, as UNSPECIFIED often carries, gets no cap.
        if (maxWidth > 0 && maxWidth < width) {
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }

        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < height) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
