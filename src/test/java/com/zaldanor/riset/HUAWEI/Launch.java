/*
 * Runs as a program: main runs the single test through JUnitCore and exits with 0 on success and 1
 * on failure. The test starts MainActivity with no preferences set beforehand and advances the
 * main looper three seconds. It then prints the shown texts depth-first, draws the window into a
 * bitmap, overlays any open dialog on a darkened page and saves the result as a PNG.
 */
package com.zaldanor.riset.HUAWEI;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches MainActivity under Robolectric as a phone's launcher would, with whatever
 * preferences the app already holds, lets the pages fill for a few seconds, prints the texts on
 * screen (and in any dialog) and writes target/launch.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        // Each failure's stack trace is printed so the cause shows, not only the exit code.
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the looper clock three seconds ahead, which runs delayed work posted during
        // start-up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View page = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(page);
        // The bitmap takes the decor view's size, which the w411dp-h891dp-xxhdpi qualifier sets.
        // That is 3 pixels per dp, about 1233 by 2673 pixels.
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        page.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            print(window);
            // An alpha of 217 out of 255, about 85 percent black, dims the page behind the dialog.
            canvas.drawColor(Color.argb(217, 0, 0, 0));
            // Centres the dialog by moving the canvas half the difference in each dimension.
            canvas.translate((page.getWidth() - window.getWidth()) / 2f, (page.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative, so a target directory must exist in the working directory; if it
        // does not, FileNotFoundException fails the test.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launch.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so that whole subtree is
        // skipped.
        if (!view.isShown()) return;
        // Buttons are TextViews too, so their labels are printed along with the other texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
