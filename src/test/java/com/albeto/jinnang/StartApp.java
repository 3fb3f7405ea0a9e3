package com.albeto.jinnang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.albeto.jinnang.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The README's start command: launches the app and shows its main screen (not part of the test run). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Screen.start();
        Screen.waitFor(() -> ((ImageView) main.findViewById(R.id.imageview_forecast_image)).getDrawable() != null);
        main.showMenu(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView menu = main.findViewById(R.id.listview_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ImageView icon = menu.getChildAt(i).findViewById(R.id.imageview_reta_icon);
            Screen.waitFor(() -> icon.getDrawable() != null);
        }
        Screen.screenshot(main, new File("target/main-screen-menu.png"));
        System.out.println("== main screen, menu open: " + Screen.texts(main.getWindow().getDecorView()));
        main.showMenu(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screen.screenshot(main, new File("target/main-screen.png"));
        System.out.println("== main screen: " + Screen.texts(main.getWindow().getDecorView()));
    }
}
