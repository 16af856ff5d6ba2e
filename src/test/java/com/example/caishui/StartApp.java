package com.example.caishui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a phone would, against the stand-in API server.
 * MyApplication, then SplashActivity on a first run (the 3-page guide, 立即体验 on the last page), then MainActivity.
 * Writes a screenshot of each screen it reaches to target/start-<Activity>.png and prints which activity is showing.
 * Run: mvn -B clean test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("[start] API server: " + server.baseUrl());
        SplashActivity splash = start(SplashActivity.class, new Intent());
        show(splash);
        ((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shown(splash, R.id.ljty));
        show(splash);
        splash.findViewById(R.id.ljty).performClick();
        MainActivity main = start(MainActivity.class, nextStarted(splash));
        // Waits until MainActivity has at least one fragment attached, so the screenshot is not of
        // an empty frame.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        Thread.sleep(1000);
        waitFor(() -> true);
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // A fixed 1080x1920 measure and layout gives every screenshot the same size, whatever
        // screen Robolectric emulates. Drawing needs both steps done first.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap has the same size as the layout above, so the whole decor view fits it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory. FileOutputStream throws if no target
        // folder exists there.
        File file = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] showing " + name + " (" + file + ")");
    }
}
