/*
 * Runs the app's start once in Robolectric on a fixed 360 by 640 dp xhdpi screen, with native
 * graphics so drawing produces real pixels. It follows every activity start from the launcher
 * until none is queued. It then measures, lays out and draws the last screen into a PNG and prints
 * each visible, non-empty text. Nothing is asserted; the image and the printed lines are the
 * output.
 */
package com.cylerex.borak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: launches LauncherActivity in Robolectric, follows the activities it
 * starts, writes a PNG of the screen it reaches (target/screens/start.png) and prints the texts it
 * shows. The server setting (system property borak.server) points at the stub server, which runs
 * as its own process (README). Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, the point at which the launcher queues its next
        // activity.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next;
        // Each queued intent is built into an activity of the class it names, with the intent
        // passed in; the loop ends at the first screen that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        }
        // Lets work posted by the final screen run before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // EXACTLY specs force the decor to the display size the qualifiers give: 360 dp at xhdpi's
        // density of 2 is 720 pixels wide, and 640 dp is 1280 high.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screens.dir property can replace the output folder; mkdirs does nothing if the
        // folder already exists.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + activity.getClass().getSimpleName() + " written to " + png);
        printTexts(decor);
    }

    /**
     * Depth-first over the view tree. A TextView is printed only if it is shown, meaning it and
     * its ancestors are visible and attached, and its text is not empty. Groups recurse into every
     * child, so the labels of buttons, which are TextViews, print too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[start] text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
