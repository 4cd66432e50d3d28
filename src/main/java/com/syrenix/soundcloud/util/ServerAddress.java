package com.syrenix.soundcloud.util;

import android.net.Uri;

import com.syrenix.soundcloud.common.PreferenceStore;

/**
 * The "ServerAddress" setting: when it holds an address such as "http://127.0.0.1:8080", the
 * addresses of the outside hosts go to it instead, keeping their path and query. Unset, they stay
 * as written.
 */
public class ServerAddress {
    public static final String KEY = "ServerAddress";

    public static String apply(String address) {
        String server = PreferenceStore.getInstance().getString(KEY, "");
        if (server.isEmpty()) {
            return address;
        }
        Uri base = Uri.parse(server);
        return Uri.parse(address).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
