/*
 * Single callback receiving an action code and its target object.
 */
package com.syrenix.soundcloud.screens.actionsheet.listener;

public interface TrackActionListener {

    void onAction(int actionId, Object objectModel);

}
