/*
 * Reports a plist load as either an Error with null content or no error with the raw content.
 */
package com.syrenix.soundcloud.inhouse.callback;

public interface LoadCallback {
    void onResult(Error error, String plistContent);
}
