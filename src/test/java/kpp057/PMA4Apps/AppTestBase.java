package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import office.OfficeServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the office's web-service stand-in on 127.0.0.1, reached through the
 * JVM's proxy settings; AsyncTasks run at once; an empty database. Helpers log in through the
 * launcher screen and find what a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static OfficeServer office;

    @Before
    public void setUpOffice() {
        if (office == null) office = OfficeServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(office.port()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types user and password on the login screen, presses login; returns the started intent. */
    static Intent login(Activity loginScreen, String user, String pass) {
        ((EditText) loginScreen.findViewById(R.id.isiemail)).setText(user);
        ((EditText) loginScreen.findViewById(R.id.isipass)).setText(pass);
        loginScreen.findViewById(R.id.login).performClick();
        idle();
        return shadowOf(loginScreen).getNextStartedActivity();
    }

    /** Logs in from the launcher screen and opens the screen that the login starts. */
    static <T extends Activity> T loginAs(String user, String pass, Class<T> expected) {
        Intent next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, pass);
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    /** Clicks button on from, checks the screen it starts and opens that screen. */
    static <T extends Activity> T open(Activity from, View button, Class<T> expected) {
        button.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    /** What the database holds at path now. */
    static DataSnapshot read(String path) {
        final DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { got[0] = s; }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return got[0];
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible TextView on screen whose text equals text, or null. */
    static TextView findText(Activity screen, String text) {
        return findText(screen.getWindow().getDecorView(), text);
    }

    /** The visible TextView under root whose text equals text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
