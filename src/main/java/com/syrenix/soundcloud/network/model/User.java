/*
 * Nested author object shared by Track, StreamTrack and Playlist; only the username is parsed.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }
}
