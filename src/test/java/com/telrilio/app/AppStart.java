/*
 * Starts the push server on the back end that AppTestCase's class setup opened, launches
 * LoginActivity, and waits until the guide pager exists. It then measures and lays out the
 * window's decor view at a fixed 480 by 800 so it can be drawn off-screen. Next it prints each
 * fragment's tag and class and every visible non-empty text in the tree. Last it draws the tree
 * into a bitmap and writes it as a PNG.
 */
package com.telrilio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command (not part of the test run): the stand-in back end and push server,
 * then the launcher activity; prints the texts of the first screen and saves it as
 * target/first-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        backend.PushServer.start(server, backend.PushServer.PORT);
        final LoginActivity activity = launch();
        // waitFor keeps idling the main looper until the pager is found, and fails after ten
        // seconds.
        waitFor("first screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.vp_guide) != null;
            }
        });
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 480 by 800 whatever the views ask for. The same size is used for
        // layout and the bitmap, so the whole tree lands inside the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("screen: " + f.getTag() + " (" + f.getClass().getSimpleName() + ")");
        }
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so hidden screens print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print depth-first in child order, and empty ones, such as an unfilled EditText,
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
