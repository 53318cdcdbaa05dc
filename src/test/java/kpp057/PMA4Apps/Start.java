/*
 * Finds the first screen from the package manager's launch intent instead of naming a class, so it
 * follows whatever the manifest declares. The same show() path handles both screens: flush pending
 * work, print the visible texts, lay the window out at a fixed size, draw it and save the picture.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The start: launches the app as Android would, through the launcher activity that the manifest
 * names, under Robolectric, with the office's web-service stand-in on 127.0.0.1. It prints the
 * texts of the first screen and writes a picture of it to target/start.png. With -Duser= and
 * -Dpass= it logs in there and prints the screen that opens next (target/start-next.png).
 * Run: mvn -q test -Dtest=Start [-Duser=wp1 -Dpass=wp1pass]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launch intent names the launcher component; forName and asSubclass turn it into an
        // Activity class, and asSubclass throws if the class is not an Activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(screen, "start");
        String user = System.getProperty("user");
        // An absent or empty user stops after the first screen.
        if (user != null && !user.isEmpty()) {
            // A missing pass property is sent as an empty string.
            Intent next = login(screen, user, System.getProperty("pass", ""));
            // A null intent means the login screen started nothing.
            if (next == null) {
                System.out.println("Stays on the login screen; toast: " + lastToast());
                return;
            }
            // Builds the next screen from the exact intent login produced, so any extras it
            // carries reach that screen.
            show(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get(),
                    "start-next");
        }
    }

    private void show(Activity activity, String name) throws Exception {
        // Flushes first, so work loaded asynchronously shows in both the printed texts and the
        // picture.
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // Measuring exactly 480 by 800 makes the layout match the bitmap size, so drawing fills
        // the whole picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target", name + ".png");
        // Creates the target folder if it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so an empty field with hint "Email"
            // prints "[Email]"; with neither, nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        // Recurses depth-first in child order, so the output follows the layout's order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
