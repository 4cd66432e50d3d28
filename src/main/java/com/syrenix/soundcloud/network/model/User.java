package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The id and the username are mapped.
 */
public class User {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
