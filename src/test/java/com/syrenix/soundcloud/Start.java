package com.syrenix.soundcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.main.MainLoop;
import com.syrenix.soundcloud.player.services.PlayService;
import com.syrenix.soundcloud.screens.navigation.ui.MainActivity;
import com.syrenix.soundcloud.util.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import server.StubServer;

/**
 * The start (README): the app under Robolectric as on a device whose "ServerAddress" setting already
 * holds the stub server's address (StartApplication), then MainActivity until the home screen has
 * loaded; prints the config version in force and the screen's texts and saves a PNG of it to
 * target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = Start.StartApplication.class)
public class Start {

    /** The app's Application, started after the stub server's address is stored in the setting. */
    public static class StartApplication extends MCApplication {
        @Override
        public void onCreate() {
            try {
                getSharedPreferences("musicloud.digitoy.xyz", MODE_PRIVATE).edit()
                        .putString(ServerAddress.KEY, StubServer.start(0)).commit();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** True once no shown thumbnail holds the placeholder (a resource bitmap) any more. */
    private static boolean artworkShown(View view) {
        if (view instanceof ImageView && view.isShown() && view.getId() == R.id.ivThumbnail) {
            return !(((ImageView) view).getDrawable() instanceof BitmapDrawable);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!artworkShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + StubServer.start(0));
        // Robolectric binds no service by itself: PlayerActivity's bind gets the running PlayService.
        Application app = RuntimeEnvironment.getApplication();
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.rvDiscover);
        // Loaded: the charts (or the error row) are shown, then their artwork (15 s at most).
        MainLoop.until(() -> home.getAdapter().getItemCount() > 1 || home.findViewById(R.id.tvMessage) != null);
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end && !artworkShown(home)) {
            MainLoop.until(() -> true);
            Thread.sleep(40);
        }
        // Glide's cross-fade starts at the first draw; the picture is the draw after it has ended.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));

        System.out.println("Config version: " + ((MCApplication) app).getAdManager().getManager().getProManager().getVersionCode());
        System.out.println("Screen texts:");
        for (String text : MainLoop.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
