/*
 * Robolectric tests that log in with accounts known to the office server and check what
 * MainActivity shows and which intents its controls start. Three id arrays group the admin
 * controls, the taxpayer menu and the staff menu, and each role test asserts which groups are
 * visible or gone. The helpers act as a user would: they choose the menu tab or click a view or a
 * visible label, then idle the main looper so that posted work runs before the next started intent
 * is read. Links and apps are checked through the intent's component, package, data and extras.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard (header, role branches, tabs), office info, web pages and other apps. */
public class DashboardTest extends AppTestBase {
    /**
     * Ids tied to roles: admin sees all six controls, and both other kinds of account see none of
     * them.
     */
    private static final int[] ADMIN_CONTROLS = {R.id.pengaturan, R.id.editaturan, R.id.ubahbanner,
            R.id.ubahsandiadmin, R.id.inputabsen, R.id.lacakadmin};
    private static final int[] TAXPAYER_MENU = {R.id.lacak, R.id.situspajak, R.id.emailpengaduan,
            R.id.faksimile, R.id.surat, R.id.pengaduanresmi};
    private static final int[] STAFF_MENU = {R.id.lacakpegawai, R.id.teleponkitsda, R.id.pengaduanwbs,
            R.id.kodeetik, R.id.sikkadjp, R.id.helpdeskkitsda, R.id.suratwbs, R.id.wbsawal};

    /**
     * The visibility is compared exactly, so a view that is INVISIBLE fails a check for GONE.
     */
    private static void assertShown(Activity screen, int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, screen.findViewById(id).getVisibility());
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses the "Menu" tab, as a user does, and returns the pager's page. */
    private static int chooseMenuTab(MainActivity main) {
        // The tab labels are checked before selecting, so a change in tab order fails here rather
        // than in a later menu assert.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Informasi Terbaru", tabs.getTabAt(0).getText().toString());
        assertEquals("Menu", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        idle();
        // The pager's current page is returned; the tests expect 1, the page holding the menus.
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    private static Intent click(Activity screen, View view) {
        view.performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each click is read once; it
        // returns null when nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent click(Activity screen, String label) {
        // findText returns null for a label that is not visible, and the click then fails with a
        // NullPointerException.
        return click(screen, findText(screen, label));
    }

    @Test
    public void adminSeesAdminControls() {
        MainActivity main = loginAs("admin", "admin123", MainActivity.class);
        assertEquals("Administrator", text(main, R.id.welcome1));
        assertEquals("ADMIN", text(main, R.id.txtrole));
        assertShown(main, View.VISIBLE, ADMIN_CONTROLS);
        assertShown(main, View.GONE, R.id.txtar, R.id.txtseksiar);
        assertEquals(Editaturan.class.getName(), click(main, main.findViewById(R.id.editaturan)).getComponent().getClassName());
    }

    @Test
    public void taxpayersSeeTheirOfficerAndTaxpayerMenu() {
        // Each row is user, password and the officer name expected in txtar for that taxpayer.
        for (String[] account : new String[][]{{"wp1", "wp1pass", "Andi Saputra"}, {"umum", "umum123", "Citra Lestari"}}) {
            MainActivity main = loginAs(account[0], account[1], MainActivity.class);
            assertShown(main, View.GONE, ADMIN_CONTROLS);
            assertShown(main, View.VISIBLE, R.id.txtar, R.id.txtseksiar);
            assertEquals(account[2], text(main, R.id.txtar));
            assertEquals(1, chooseMenuTab(main));
            assertShown(main, View.VISIBLE, TAXPAYER_MENU);
            assertShown(main, View.GONE, STAFF_MENU);
        }
    }

    @Test
    public void staffSeeStaffMenu() {
        MainActivity main = loginAs("pegawai1", "pegawai123", MainActivity.class);
        assertEquals("PELAKSANA", text(main, R.id.txtrole));
        assertShown(main, View.GONE, ADMIN_CONTROLS);
        assertShown(main, View.GONE, R.id.txtar, R.id.txtseksiar);
        assertEquals(1, chooseMenuTab(main));
        assertShown(main, View.VISIBLE, STAFF_MENU);
        assertShown(main, View.GONE, TAXPAYER_MENU);
        assertEquals(LacakPegawai.class.getName(), click(main, main.findViewById(R.id.lacakpegawai)).getComponent().getClassName());
    }

    @Test
    public void webPagesOpenInWebViewPage() {
        MainActivity main = loginAs("wp1", "wp1pass", MainActivity.class);
        assertEquals("http://efiling.pajak.go.id/", click(main, "e-Filing").getStringExtra("URL"));
        assertEquals("https://www.wise.kemenkeu.go.id/", click(main, "WISE").getStringExtra("URL"));
        assertEquals("http://sse2.pajak.go.id/", click(main, "e-Billing").getStringExtra("URL"));
        chooseMenuTab(main);
        Intent page = click(main, main.findViewById(R.id.situspajak));
        assertEquals(WebViewPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http:/pajak.go.id/", page.getStringExtra("URL"));
        // The mail buttons start a chooser; the mail intent is inside EXTRA_INTENT, and the
        // scheme-specific part of its mailto data is the address.
        Intent mail = click(main, main.findViewById(R.id.emailpengaduan)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pengaduan@pajak.go.id", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void otherAppsGetTheirIntents() {
        MainActivity main = loginAs("pegawai1", "pegawai123", MainActivity.class);
        Intent insta = click(main, "Instagram");
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves; the YouTube click then falls back to WebViewPage with the channel's
        // address.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent fallback = click(main, "YouTube");
        assertEquals(WebViewPage.class.getName(), fallback.getComponent().getClassName());
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", fallback.getStringExtra("URL"));
        // Checking is switched off again so the map, phone and mail clicks below are not rejected
        // for lack of a matching app.
        shadowOf(main.getApplication()).checkActivities(false);

        assertEquals("com.google.android.apps.maps", click(main, "Peta").getComponent().getPackageName());
        assertEquals("tel:0211500200", click(main, "Kring").getData().toString());
        Intent mail = click(main, "Email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@office.example", mail.getData().getSchemeSpecificPart());
        // The mail body includes the logged-in user's display name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Kami dari Pegawai Satu."));

        chooseMenuTab(main);
        // The dialer intent carries the number as a tel: URI.
        assertEquals("tel:0215550123", click(main, main.findViewById(R.id.teleponkitsda)).getData().toString());
        Intent wbs = click(main, main.findViewById(R.id.pengaduanwbs)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pengaduan Pegawai (WBS)", wbs.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent etik = click(main, main.findViewById(R.id.kodeetik)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("kode.etik@pajak.go.id", etik.getData().getSchemeSpecificPart());
    }

    @Test
    public void officeInfoScreen() {
        MainActivity main = loginAs("wp1", "wp1pass", MainActivity.class);
        InfoKantor screen = open(main, findText(main, "Info Kantor"), InfoKantor.class);
        // The screen must show the office name from the app's string resources.
        assertNotNull(findText(screen, screen.getString(R.string.kantor_nama)));
    }
}
