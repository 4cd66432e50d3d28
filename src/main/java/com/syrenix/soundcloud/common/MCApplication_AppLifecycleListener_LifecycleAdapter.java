/*
 * Routes process lifecycle events to an AppLifecycleListener: ON_START calls onMoveToForeground,
 * ON_STOP calls onMoveToBackground, and other events are ignored.
 */
package com.syrenix.soundcloud.common;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class MCApplication_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final MCApplication.AppLifecycleListener listener;

    MCApplication_AppLifecycleListener_LifecycleAdapter(MCApplication.AppLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The listener has no any-event methods, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, the method runs only if the logger approves the call; without
            // one, it always runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                listener.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                listener.onMoveToBackground();
            }
            return;
        }
    }
}
