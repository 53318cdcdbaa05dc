/*
 * Drives the login activity under Robolectric and checks where each outcome leads. A good login
 * stores the profile in the session and starts the dashboard, and a first-time password starts the
 * change-password screen. A wrong password or a missing network keeps the user on the screen with
 * a toast. The forgot-password link must open a mail chooser, and protected screens must finish
 * and restart login with a cleared stack when there is no session or after logout.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, and the session it saves. */
public class LoginTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity through create, start and resume, so each test begins from the
     * layout as launched.
     */
    private LoginActivity screen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginSavesSessionAndOpensDashboard() {
        LoginActivity screen = screen();
        // The test expects login to hand back the intent the screen started, here aimed at
        // MainActivity for the wp1 account.
        Intent next = login(screen, "wp1", "wp1pass");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reads the session back through a new SessionManager, so the values must have been
        // persisted and not only held by the screen.
        HashMap<String, String> user = new SessionManager(screen).getUserDetails();
        assertEquals("PT Maju Jaya", user.get("nama"));
        assertEquals("wp1", user.get("email"));
        assertEquals("WAJIB PAJAK", user.get("role"));
        assertEquals("Andi Saputra", user.get("ar"));
        assertEquals("Pengawasan I", user.get("seksi"));
        // The password must not appear among any stored value of the "Sesi" preferences file.
        assertFalse(screen.getSharedPreferences("Sesi", 0).getAll().containsValue("wp1pass"));
    }

    @Test
    public void firstPasswordForcesChangeAndWrongPasswordIsRefused() {
        // The account "baru" with password "057" is routed to UbahPassword instead of the
        // dashboard.
        assertEquals(UbahPassword.class.getName(), login(screen(), "baru", "057").getComponent().getClassName());

        LoginActivity screen = screen();
        // A wrong password starts no activity, so login yields null and only a toast is left.
        assertNull(login(screen, "wp1", "salah"));
        assertEquals("Akun Pengguna dan Kata Sandi Tidak Cocok", lastToast());
    }

    @Test
    public void noNetworkSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the connectivity check fail before any login is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity screen = screen();
        assertNull(login(screen, "wp1", "wp1pass"));
        assertEquals("Tidak Ada Koneksi Internet", lastToast());
        // A login refused for lack of network must not write a session.
        assertFalse(new SessionManager(screen).isLoggedIn());
    }

    @Test
    public void forgotPasswordOpensMailChooser() {
        LoginActivity screen = screen();
        // Tapping the "Lupa Kata Sandi?" text must start a chooser wrapping a SENDTO mail intent.
        findText(screen, "Lupa Kata Sandi?").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of the mailto data is the bare recipient.
        assertEquals("support@app-server.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void withoutSessionScreensSendToLogin() {
        // Each listed screen, built without a session, must finish itself during setup and start
        // the login screen.
        for (Class<? extends Activity> c : Arrays.asList(MainActivity.class, UbahPassword.class, UbahPassword2.class,
                Indekspuas.class, InputAduan.class, LacakPermohonan.class, LacakPermohonanAdmin.class)) {
            assertTrue(c.getName(), Robolectric.buildActivity(c).setup().get().isFinishing());
            // Takes the next started activity off the application's queue, so each pass checks the
            // intent of the screen just built.
            assertToLoginClearingTheStack();
        }

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Creating and then logging out a session must clear isLoggedIn and send the user to login
        // in the same way.
        session.createLoginSession("A", "a", "ADMIN", "p", "-", "-");
        session.logoutUser();
        assertFalse(session.isLoggedIn());
        assertToLoginClearingTheStack();
    }

    /**
     * Masking the intent's flags with the two expected ones ignores any extra flags, but fails if
     * either CLEAR_TOP or NEW_TASK is missing.
     */
    private static void assertToLoginClearingTheStack() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, next.getFlags() & flags);
    }
}
