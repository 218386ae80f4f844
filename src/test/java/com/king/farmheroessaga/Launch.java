/*
 * Robolectric builds and sets up the activity class, then the main looper is idled so that posted
 * work has run before the screen is read. print walks the decor view's tree, and draw renders the
 * same view into a bitmap of its laid-out size. Native graphics mode is what makes draw and
 * compress produce real pixels.
 */
package com.king.farmheroessaga;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the host's part in starting an activity, by default the main one,
 * else the one that -Dactivity names. It prints the view tree and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // asSubclass makes a class that is not an Activity fail here with ClassCastException,
        // before Robolectric tries to build it.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity", FarmHeroesSagaActivity.class.getName()))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // createBitmap throws on a width or height of zero, so a decor view that was never laid
        // out ends the run here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The PNG is named after the class, for example target/FarmHeroesSagaActivity.png,
        // relative to the working directory.
        String file = "target/" + type.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    private static void print(View view, String indent) {
        // Each line gives the class, the laid-out width and height, and " hidden" for INVISIBLE or
        // GONE; each level of children is indented two more spaces.
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
