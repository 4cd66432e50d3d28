package com.syrenix.soundcloud.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.util.ServerAddress;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test support for the main-screen and search tests and the start: the stub server, the main looper, screen texts. */
public class MainLoop {

    /** Starts the stub server (once) and points the address setting at it; returns its address. */
    public static String serve() throws Exception {
        String base = StubServer.start(0);
        PreferenceStore.getInstance().putString(ServerAddress.KEY, base);
        return base;
    }

    /** The stub server's JSON reply for a path, read directly. */
    public static JsonElement fetch(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(StubServer.start(0) + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads); fails after 20 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Texts of the TextViews under a view that show on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
