/*
 * Walks the launcher path. It builds the launcher intent from the package manager, starts
 * SplashActivity with it, and advances 3000 ms so the splash hands over to MainActivity. It waits
 * until the ad image has a drawable, then captures the home screen with its dialog and the consent
 * dialog alone. save renders any view offscreen at 1080 by 1920 on white and writes it as a PNG.
 */
package com.rallalio.bengali;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher
 * activity as a user would, lets the splash hand over, and saves each screen as a PNG under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws IOException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Passing the launch intent instead of null gives the splash the same intent that a
        // launcher tap would.
        Activity splash = start(SplashActivity.class, launch);
        save(splash.getWindow().getDecorView(), "1-splash");
        // StartTest shows the hand-over lands between 2900 and 3100 ms, so 3000 ms of looper time
        // is enough.
        idleFor(3000);
        MainActivity main = next(splash, MainActivity.class);
        save(main.findViewById(R.id.mainLayout), "2-home");
        // The ad loads asynchronously: wait until the ImageView exists and holds a drawable, or
        // screenshot 3 would show it empty.
        waitFor(() -> main.findViewById(R.id.adImage) != null
                && ((ImageView) main.findViewById(R.id.adImage)).getDrawable() != null);
        save(main.getWindow().getDecorView(), "3-home-dialog-ad");
        // The consent dialog has its own window, so its decor view is captured separately.
        DialogFragment consent = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        save(consent.getDialog().getWindow().getDecorView(), "4-consent-dialog");
    }

    static void save(View view, String name) throws IOException {
        // Exact specs force a 1080 by 1920 measure and layout even for views that were never drawn
        // on a real screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // A white fill keeps uncovered areas opaque in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use. The path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
