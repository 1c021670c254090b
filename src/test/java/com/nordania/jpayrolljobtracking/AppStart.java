package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=AppStart; not in the test run): the server
 * stand-in on 127.0.0.1:8080, then the app as its host starts it, and a screenshot of its first
 * screen in target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public AppHarness harness = new AppHarness(8080);

    @Test
    public void start() throws Exception {
        Activity first = harness.launch();
        View screen = first.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(first.getClass().getSimpleName() + " is open (target/app-start.png); in it type IP Server "
                + "127.0.0.1:" + harness.port + " and Project Path jobvisit");
    }
}
