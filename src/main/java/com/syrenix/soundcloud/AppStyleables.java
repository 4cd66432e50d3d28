package com.syrenix.soundcloud;

/**
 * Styleable arrays used by the app's own views; index 0 of BoundedView is the max height and
 * index 1 the max width.
 */
public final class AppStyleables {

    public static final class Styleables {
        public static final int[] BoundedView = R.styleable.BoundedView;
    }
}
