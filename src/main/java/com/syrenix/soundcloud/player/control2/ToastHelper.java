/*
 * Keeps one Toast and reuses it, so a new message replaces the text of the one on screen instead
 * of queuing another; init must supply a context before the first showToast.
 */
package com.syrenix.soundcloud.player.control2;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Toast toast;
    private static Context context;

    public static void init(Context context) {
        ToastHelper.context = context.getApplicationContext();
    }

    public static void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }
}
