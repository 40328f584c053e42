/*
 * Opens the login screen and then the home screen. Each screen's decor view is measured, laid out
 * at 720 by 1280 and drawn into a bitmap, which is saved as target/<class name>.png. The visible
 * texts of each screen are then printed.
 */
package com.fendarix.wyapps.coach;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the app under Robolectric against the back-end stand-in, as a coach
 * goes from the Launcher through the login screen to the home screen. Prints each screen's texts
 * and saves a picture of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends CoachTestBase {

    @Test
    public void run() throws Exception {
        show(startToLogin());
        show(login());
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives the view a fixed size before drawing, whatever
        // the window's own size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the activity's simple name, so each run overwrites the last picture. The
        // target folder must already exist, or opening the stream throws.
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== on top: " + activity.getClass().getName() + " (picture: " + png + ")");
        System.out.println(texts(root));
    }
}
