/*
 * Robolectric tests for forms that send data to the office server: a complaint, a rating that is
 * followed by exit, and three ways of changing a password. Each test checks the records the server
 * keeps, the latest toast and, where relevant, the next screen. The server lives in a static field
 * shared by all tests, so tests compare list sizes before and after and restore changed passwords
 * in finally blocks. exits installs a SecurityManager for a moment to see whether a click ends in
 * System.exit.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Complaint, rating then exit, and the three password forms. */
public class FormsTest extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void submit(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers check the size first.
     */
    static Map<String, String> last(List<Map<String, String>> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Reads the password the server holds now; it throws NullPointerException for an unknown user.
     */
    static String pass(String user) {
        return office.users.get(user).get("pass");
    }

    /** Clicks button and lets the reply arrive; true when the app then asked the JVM to exit. */
    static boolean exits(View button) {
        // An array, so the anonymous SecurityManager can set the flag.
        boolean[] asked = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit is intercepted and the click's
            // ordinary work is not denied.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkPermission(Permission p, Object context) { }
            @Override public void checkExit(int status) {
                asked[0] = true;
                // Throwing blocks the exit and unwinds out of performClick or idle, where the
                // catch below takes it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without this manager.
            System.setSecurityManager(previous);
        }
        return asked[0];
    }

    @Test
    public void complaintIsSentWithTheSessionsName() {
        MainActivity main = loginAs("wp1", "wp1pass", MainActivity.class);
        InputAduan form = open(main, findText(main, "Aduan"), InputAduan.class);
        // The complaint list is shared across tests, so growth is measured from the current size.
        int before = office.complaints.size();
        type(form, R.id.adu, "Antrian terlalu lama");
        submit(form, R.id.submit);
        assertEquals(before + 1, office.complaints.size());
        // Only the complaint text was typed; the name comes from the logged-in session of wp1.
        assertEquals("PT Maju Jaya", last(office.complaints).get("namawp1"));
        assertEquals("Antrian terlalu lama", last(office.complaints).get("adu"));
        assertEquals("Berhasil Mengirimkan Pengaduan", lastToast());
    }

    @Test
    public void ratingIsSentThenTheAppExits() {
        MainActivity main = loginAs("wp1", "wp1pass", MainActivity.class);
        Indekspuas form = open(main, findText(main, "Keluar"), Indekspuas.class);
        // Back on the dashboard also starts the rating screen.
        main.onBackPressed();
        assertEquals(Indekspuas.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int before = office.ratings.size();
        submit(form, R.id.submit);
        // An empty rating is refused with a toast, and nothing reaches the server because the
        // count is unchanged.
        assertEquals("Penilaian Tidak Boleh Kosong", lastToast());
        assertEquals(before, office.ratings.size());

        ((RatingBar) form.findViewById(R.id.penilaian)).setRating(4);
        // The label follows the bar; the same text is sent as the rating field, as the asserts
        // below show.
        assertEquals("Rating: 4.0", ((TextView) form.findViewById(R.id.rate)).getText().toString());
        type(form, R.id.keterangan, "Pelayanan cepat");
        // The post is recorded even though the app asks to exit right after it.
        assertTrue(exits(form.findViewById(R.id.submit)));
        assertEquals(before + 1, office.ratings.size());
        Map<String, String> r = last(office.ratings);
        assertEquals("PT Maju Jaya", r.get("namawp1"));
        assertEquals("Pelayanan cepat", r.get("keterangan"));
        assertEquals("Rating: 4.0", r.get("rating"));
        assertEquals("Berhasil Mengirimkan Penilaian", lastToast());
    }

    @Test
    public void passwordMustChangeAfterFirstLogin() {
        try {
            // Logging in with this account leads straight to the password form instead of the
            // dashboard.
            UbahPassword form = loginAs("baru", "057", UbahPassword.class);
            submit(form, R.id.ubahsandi);
            assertEquals("Kata Sandi Tidak Boleh Kosong", lastToast());
            assertEquals("057", pass("baru"));
            // An empty password starts no screen and leaves the stored password as it was.
            assertNull(shadowOf(form).getNextStartedActivity());

            type(form, R.id.isisandi, "rahasia1");
            submit(form, R.id.ubahsandi);
            assertEquals("rahasia1", pass("baru"));
            assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Berhasil Mengubah Kata Sandi", lastToast());
            // A fresh login with the new password now reaches the dashboard.
            Intent next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "baru", "rahasia1");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // The first password is put back so other tests, such as the admin reset, find it
            // again.
            office.users.get("baru").put("pass", "057");
        }
    }

    @Test
    public void ownPasswordChangeThenTheAppExits() {
        try {
            MainActivity main = loginAs("kepala", "kepala123", MainActivity.class);
            UbahPassword2 form = open(main, findText(main, "Ubah Sandi"), UbahPassword2.class);
            type(form, R.id.isisandi, "kepala456");
            // Here the exit follows the change, unlike the first-login form, which opens the
            // dashboard.
            assertTrue(exits(form.findViewById(R.id.ubahsandi)));
            assertEquals("kepala456", pass("kepala"));
            assertEquals("Berhasil Mengubah Kata Sandi", lastToast());
        } finally {
            office.users.get("kepala").put("pass", "kepala123");
        }
    }

    @Test
    public void adminResetsAUsersPassword() {
        try {
            MainActivity main = loginAs("admin", "admin123", MainActivity.class);
            UbahPasswordAdmin form = open(main, main.findViewById(R.id.ubahsandiadmin), UbahPasswordAdmin.class);
            type(form, R.id.isisandi, "baru789");
            submit(form, R.id.ubahsandi);
            // With no user name the form shows the same toast as for an empty password, and the
            // stored password stays unchanged.
            assertEquals("Kata Sandi Tidak Boleh Kosong", lastToast());
            assertEquals("057", pass("baru"));

            type(form, R.id.isipengguna, "baru");
            submit(form, R.id.ubahsandi);
            // Once the user name is filled in, the typed password is stored for that user.
            assertEquals("baru789", pass("baru"));
            assertEquals("Berhasil Mengubah Kata Sandi", lastToast());
        } finally {
            office.users.get("baru").put("pass", "057");
        }
    }
}
