package com.syrenix.soundcloud.player.services;

/**
 * A simple callback interface used by timer components to pass
 * values to a listener.
 *
 * @param <T> The type of value emitted by the callback
 */
public interface ValueCallback<T> {
    /**
     * Called once per emitted value. ProgressTimer passes the remaining milliseconds.
     */
    void accept(T value);
}
