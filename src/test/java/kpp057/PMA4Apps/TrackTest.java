/*
 * Checks the tracking lists for each role: a taxpayer sees only their own applications and the
 * admin sees all of them. An absence the admin records must then appear in a staff member's list.
 * Each screen is reached by logging in, selecting the dashboard's second tab and pressing a
 * button, through the local open(). rows() renders every adapter position and joins the chosen
 * texts, so whole lists can be compared as strings.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The lists of applications and absences, and recording an absence. */
public class TrackTest extends AppTestBase {

    /** Logs in, picks the dashboard's "Menu" tab, presses the button, opens the screen it starts. */
    private static <T extends Activity> T open(String user, String pass, int button, Class<T> screen) {
        MainActivity main = loginAs(user, pass, MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        View b = main.findViewById(button);
        // Asserting visibility makes a button hidden for this role fail here, not later with a
        // confusing error.
        assertEquals(View.VISIBLE, b.getVisibility());
        // Calls the base class's open explicitly, because the local open has the same name.
        return AppTestBase.open(main, b, screen);
    }

    /** The rows the list shows, each as its texts joined by "|". */
    private static List<String> rows(Activity screen, int list, int... ids) {
        ListView lv = screen.findViewById(list);
        List<String> rows = new ArrayList<>();
        // Walks the adapter's count, not the laid-out children, so rows beyond the list's height
        // are included; each row is inflated fresh.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            StringBuilder sb = new StringBuilder();
            // The separator goes in only once the builder holds text, so an empty first text means
            // no separator before the second.
            for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    public void taxpayerSeesOwnApplicationsOnly() {
        LacakPermohonan s = open("wp1", "wp1pass", R.id.lacak, LacakPermohonan.class);
        // The taxpayer's three applications must appear in exactly this order, with none from
        // other taxpayers.
        assertEquals(List.of("02-01-2019|Pendaftaran NPWP|TT-0001|Selesai",
                        "10-01-2019|Pengukuhan PKP|TT-0002|Dalam Proses",
                        "15-01-2019|Surat Keterangan Fiskal|TT-0003|Diterima"),
                rows(s, R.id.recyclerlacak, R.id.tanggal, R.id.layanan, R.id.nott, R.id.status));
    }

    @Test
    public void adminSeesAllApplications() {
        LacakPermohonanAdmin s = open("admin", "admin123", R.id.lacakadmin, LacakPermohonanAdmin.class);
        List<String> rows = rows(s, R.id.recyclerlacak, R.id.namawp, R.id.tanggal, R.id.layanan, R.id.nott, R.id.status);
        // The admin sees five applications across all taxpayers, from PT Maju Jaya first to CV
        // Sinar Terang last.
        assertEquals(5, rows.size());
        assertEquals("PT Maju Jaya|02-01-2019|Pendaftaran NPWP|TT-0001|Selesai", rows.get(0));
        assertEquals("CV Sinar Terang|12-01-2019|Pengurangan PBB|TT-0005|Dalam Proses", rows.get(4));
    }

    @Test
    public void recordedAbsenceShowsInStaffList() {
        InputAbsen in = open("admin", "admin123", R.id.inputabsen, InputAbsen.class);
        ((EditText) in.findViewById(R.id.nama)).setText("Kepala Kantor");
        ((EditText) in.findViewById(R.id.tglawal)).setText("03-02-2019");
        ((EditText) in.findViewById(R.id.tglakhir)).setText("05-02-2019");
        ((EditText) in.findViewById(R.id.keterangan)).setText("Cuti");
        // Submits the form and flushes pending work so the save and its toast have happened.
        in.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Berhasil Menyimpan Data Pegawai", lastToast());

        // A separate login as a staff member opens the staff absence list.
        LacakPegawai s = open("pegawai1", "pegawai123", R.id.lacakpegawai, LacakPegawai.class);
        List<String> rows = rows(s, R.id.recyclerabsen, R.id.NAMA, R.id.TGLAWAL, R.id.TGLAKHIR, R.id.KETERANGAN);
        assertEquals("Pegawai Satu|07-01-2019|08-01-2019|Dinas Luar", rows.get(0));
        // Checks membership rather than a position, and passes the whole list as the failure
        // message.
        assertTrue(rows.toString(), rows.contains("Kepala Kantor|03-02-2019|05-02-2019|Cuti"));
    }
}
