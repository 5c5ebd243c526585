/*
 * A Robolectric run that launches the app through AppHost and plays the splash clip to its end. It
 * then lays the window's decor view out at its current size, prints the visible view tree and
 * draws it into a PNG. Native graphics mode makes the draw produce real pixels, and every view
 * access goes through AppHost.onMain.
 */
package fly.coloraxy.art.paint.pixel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app the way Android does, with Robolectric as the host (see AppHost): the manifest's
 * application (FCApplication), then the launcher activity, whose video surface is created. It prints the screen's texts and
 * view tree and writes target/screen.png. Not a test (surefire's default includes skip it): the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        View root = activity.getWindow().getDecorView();
        // The splash clip plays to its end, as it would on the device.
        AppHost.playSplashToEnd(activity);
        // Measures exactly at the decor view's existing size and lays it out again, so the tree
        // reflects changes made while the splash played.
        AppHost.onMain(() -> root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY)));
        AppHost.onMain(() -> root.layout(0, 0, root.getWidth(), root.getHeight()));
        // At least 1 by 1, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        AppHost.onMain(() -> {
            System.out.println("Screen: " + activity.getClass().getName());
            print(root, "");
            root.draw(new Canvas(shot));
        });
        // A relative path, resolved against the working directory; the target directory has to
        // exist for FileOutputStream to open the file.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    /** The device's part: each video surface is created, as the window system does. */
    private static void print(View view, String indent) {
        // Prints one line per view that is shown and has visible area on screen, and skips hidden
        // or clipped-away views together with their subtree. Each line has the simple class name,
        // the id's entry name when the id is positive, and a TextView's text, indented two spaces
        // per level.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String name = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
