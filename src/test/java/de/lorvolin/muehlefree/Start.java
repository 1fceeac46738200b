/*
 * Boots the app against the game server started on port 8099 and walks the shown view tree,
 * printing every non-empty text. It then renders the decor view into an ARGB bitmap and saves that
 * as a PNG. The fixed phone qualifiers and the native graphics mode give the window a real size
 * and real pixels to draw.
 */
package de.lorvolin.muehlefree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.lorvolin.muehlefree.standin.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README "Start"): runs the server stand-in, launches MainActivity as Android does, prints the texts of the
 * first screen and writes target/start.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        GameServerStandIn.start(8099);
        // Must be set before the launch, so the app's first requests already go to that server.
        Settings.URL = GameServerStandIn.getGameUrl();
        MainActivity activity = AppTest.launch();
        System.out.println("== The first screen shows:");
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size. createBitmap throws on a zero width or
        // height, so this depends on the launch having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Depth-first walk that stops at any view not shown, so texts inside hidden parents are
     * skipped. TextViews with empty text print nothing.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
