/*
 * Exercises the service-requirement editor (EditInfoLayananActivity) and its two readers,
 * HelpActivity and Listaturan. They share the "syaratgroup" and "syaratitem" database nodes and
 * the files kept under storage.dir in syaratdoc/<item key> and syaratprev/<item key>. setUpFiles
 * gives each test a fresh storage folder and source files. seed() writes one group holding two
 * items: one with a document and a preview, one without files. choose() picks files through the
 * chooser dialog, download() checks the preview dialog's download and open actions, and row()
 * finds a laid-out list row by its text.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Service requirements, read (HelpActivity, Listaturan) and edited. */
public class ServiceInfoTest extends AppTestBase {
    /**
     * Holds this test's storage and source folders; they are deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File storage, files;
    static Path ext; // one external storage folder: FileProvider keeps its roots in a static cache

    @Before
    public void setUpFiles() throws Exception {
        // Created only for the first test; every later test reuses the same folder.
        if (ext == null) ext = Files.createTempDirectory("ext");
        ShadowEnvironment.setExternalStorageDirectory(ext);
        storage = tmp.newFolder("storage");
        // Redirects the app's file storage to this test's folder, so each test starts with empty
        // syaratdoc and syaratprev trees.
        System.setProperty("storage.dir", storage.getPath());
        files = tmp.newFolder("files");
        // These source files have known text contents, so download() can compare bytes.
        Files.write(new File(files, "ktp.pdf").toPath(), "KTP".getBytes());
        Files.write(new File(files, "kk.pdf").toPath(), "KK".getBytes());
        // Writes the preview image's bytes from the embedded base64 text; the test later waits for
        // it to appear as a drawable.
        Files.write(new File(files, "foto.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
    }

    @Test
    public void editorAddsGroupsAndItems_helpShowsThemAndDownloads() throws Exception {
        MainActivity main = loginAs("admin", "admin123", MainActivity.class);
        EditInfoLayananActivity ed = open(main, main.findViewById(R.id.pengaturan), EditInfoLayananActivity.class);
        Spinner sp = ed.findViewById(R.id.spnGrupLayanan);
        // A group with an empty code and one with an empty name are both refused, so syaratgroup
        // stays empty after these two calls.
        addGroup(ed, "PBB", "");
        addGroup(ed, "", "B");
        assertNull(read("syaratgroup").getValue());
        addGroup(ed, "NPWP", "B");
        addGroup(ed, "PBB", "A");
        // Both valid groups appear in the spinner, and NPWP, added first, stays selected.
        assertEquals(2, sp.getCount());
        assertNotNull(findText(sp.getSelectedView(), "NPWP"));

        ed.findViewById(R.id.btnTambahItemSyaratLayanan).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_ESL_SyaratText)).setText("Fotokopi KTP");
        // The show and hide toggles reveal the document and preview sections before their pick
        // buttons are used.
        d.findViewById(R.id.btn_ESL_ShowHideDoc).performClick();
        d.findViewById(R.id.btn_ESL_PilihFileDoc).performClick();
        choose(new File(files, "ktp.pdf"));
        d.findViewById(R.id.btn_ESL_ShowHidePreview).performClick();
        d.findViewById(R.id.btn_ESL_PilihFilePrev).performClick();
        choose(new File(files, "foto.png"));
        assertEquals("ktp.pdf", ((TextView) d.findViewById(R.id.tv_ESL_NamaFileDoc)).getText().toString());
        ImageView iv = d.findViewById(R.id.iv_ESL_PreviewPic);
        // The preview loads asynchronously, so the loop polls up to 500 times, 10 ms apart (about
        // 5 seconds), flushing the looper each time, until a drawable appears.
        for (int i = 0; i < 500 && iv.getDrawable() == null; i++) { Thread.sleep(10); idle(); }
        assertNotNull(iv.getDrawable());
        // Saving writes the item and leaves the picked files under the new item key.
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();

        Map<?, ?> groups = (Map<?, ?>) read("syaratgroup").getValue(), items = (Map<?, ?>) read("syaratitem").getValue();
        // The test expects the first group key to be NPWP's, since the item was added while NPWP
        // was selected; the only item key gives k.
        String npwp = (String) groups.keySet().iterator().next(), k = (String) items.keySet().iterator().next();
        Map<?, ?> item = (Map<?, ?>) items.get(k);
        assertEquals(npwp, item.get("kodelayanan"));
        assertEquals("Fotokopi KTP", item.get("syarat"));
        assertEquals("ktp.pdf", item.get("namafiledocument"));
        assertEquals("foto.png", item.get("namafilepreview"));
        // Picked files are kept in folders named after the item key, one tree for documents and
        // one for previews.
        assertTrue(new File(storage, "syaratdoc/" + k + "/ktp.pdf").isFile());
        assertTrue(new File(storage, "syaratprev/" + k + "/foto.png").isFile());
        assertNotNull(row(ed.findViewById(R.id.lvItemSyarat), "Fotokopi KTP"));

        // Switches to the other group, PBB, and adds an item there with no files.
        sp.setSelection(1, false);
        idle();
        ed.findViewById(R.id.btnTambahItemSyaratLayanan).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_ESL_SyaratText)).setText("Formulir");
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();

        // HelpActivity reads what the editor wrote; groups ordered by kodeantrian: PBB (A) first
        HelpActivity help = open(main, main.findViewById(R.id.infolayanan), HelpActivity.class);
        // The reader orders groups by queue code, so PBB with code A is selected first.
        Spinner gs = help.findViewById(R.id.grpspinner);
        assertNotNull(findText(gs.getSelectedView(), "PBB"));
        ListView lv = help.findViewById(R.id.lvSyarat);
        // An item without files has no click action: performClick returns false when no listener
        // handles the click.
        assertFalse(row(lv, "Formulir").performClick());
        // Switching to NPWP hides Formulir and shows the KTP item, whose click opens the preview
        // dialog that download() then uses.
        gs.setSelection(1, false);
        idle();
        assertNull(row(lv, "Formulir"));
        row(lv, "Fotokopi KTP").performClick();
        download(help);
    }

    @Test
    public void editorEditsCancelsAndDeletes() throws Exception {
        seed();
        MainActivity main = loginAs("admin", "admin123", MainActivity.class);
        EditInfoLayananActivity ed = open(main, main.findViewById(R.id.pengaturan), EditInfoLayananActivity.class);
        ListView lv = ed.findViewById(R.id.lvItemSyarat);
        // Tapping a row opens the edit dialog filled with the stored text.
        row(lv, "Fotokopi KTP").performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = d.findViewById(R.id.et_ESL_SyaratText);
        assertEquals("Fotokopi KTP", et.getText().toString());
        et.setText("KTP asli");
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Saving updates the syarat field of the existing key i1 and does not create a new item.
        assertEquals("KTP asli", read("syaratitem/i1/syarat").getValue());

        // Batal after a new pick deletes only that upload
        row(lv, "KTP asli").performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // A pick is copied into storage at once, before any dialog button is pressed, so kk.pdf
        // already exists.
        d.findViewById(R.id.btn_ESL_PilihFileDoc).performClick();
        choose(new File(files, "kk.pdf"));
        File doc = new File(storage, "syaratdoc/i1");
        assertTrue(new File(doc, "kk.pdf").isFile());
        d.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling removes only the freshly picked kk.pdf; the stored ktp.pdf and its database
        // name stay.
        assertFalse(new File(doc, "kk.pdf").exists());
        assertTrue(new File(doc, "ktp.pdf").isFile());
        assertEquals("ktp.pdf", read("syaratitem/i1/namafiledocument").getValue());

        // a new file under the stored name replaces it in place; Batal and Simpan keep it
        File same = new File(tmp.newFolder("new"), "ktp.pdf");
        // Same name as the stored file but different content, so a pick of it overwrites the
        // stored file instead of adding a second one.
        Files.write(same.toPath(), "KTP2".getBytes());
        // Runs the same pick once with Batal and once with Simpan; either way ktp.pdf must remain
        // and stay the stored name.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            row(lv, "KTP asli").performClick();
            d = ShadowAlertDialog.getLatestAlertDialog();
            d.findViewById(R.id.btn_ESL_PilihFileDoc).performClick();
            choose(same);
            d.getButton(button).performClick();
            idle();
            assertTrue(new File(doc, "ktp.pdf").isFile());
            assertEquals("ktp.pdf", read("syaratitem/i1/namafiledocument").getValue());
        }

        // an item without files (the second row, below the list's height): picks, then takes them back
        lv.getAdapter().getView(1, null, lv).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btn_ESL_PilihFileDoc).performClick();
        choose(new File(files, "kk.pdf"));
        d.findViewById(R.id.btn_ESL_PilihFilePrev).performClick();
        choose(new File(files, "foto.png"));
        // The delete buttons remove the just-picked files from storage and clear the shown file
        // name.
        d.findViewById(R.id.btn_ESL_DeleteFileDoc).performClick();
        d.findViewById(R.id.btn_ESL_DeletePreviewFile).performClick();
        assertEquals("", ((TextView) d.findViewById(R.id.tv_ESL_NamaFileDoc)).getText().toString());
        assertFalse(new File(storage, "syaratdoc/i2/kk.pdf").exists());
        assertFalse(new File(storage, "syaratprev/i2/foto.png").exists());
        d.getButton(BUTTON_NEGATIVE).performClick();
        idle();

        row(lv, "KTP asli").performClick();
        // The neutral button deletes the item: its database node, both of its stored files and its
        // list row all go.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(read("syaratitem/i1").getValue());
        assertFalse(new File(doc, "ktp.pdf").exists());
        assertFalse(new File(storage, "syaratprev/i1/foto.png").exists());
        assertNull(row(lv, "KTP asli"));

        // This button leaves syaratgroup empty and the group spinner with no entries.
        ed.findViewById(R.id.btnEditKodeAntrian).performClick();
        idle();
        assertNull(read("syaratgroup").getValue());
        assertEquals(0, ((Spinner) ed.findViewById(R.id.spnGrupLayanan)).getCount());
    }

    @Test
    public void listaturanShowsItemsAndDownloads() throws Exception {
        seed();
        // Listaturan is started directly, without logging in.
        Listaturan la = Robolectric.buildActivity(Listaturan.class).setup().get();
        // Lets the database reads arrive before the spinner and the list are checked.
        idle();
        assertNotNull(findText(((Spinner) la.findViewById(R.id.grpspinner)).getSelectedView(), "PBB"));
        ListView lv = la.findViewById(R.id.lvSyarat);
        assertFalse(row(lv, "Formulir").performClick());
        row(lv, "Fotokopi KTP").performClick();
        download(la);

        // For both readers, the adapter is asked for position 1, the item without files, while
        // being handed the KTP row to reuse.
        for (Class<? extends Activity> c : Arrays.asList(HelpActivity.class, Listaturan.class)) {
            ListView l = Robolectric.buildActivity(c).setup().get().findViewById(R.id.lvSyarat);
            idle();
            // the row of an item with files, reused for one without, opens nothing
            assertFalse(l.getAdapter().getView(1, row(l, "Fotokopi KTP"), l).performClick());
        }
    }

    /** In the open preview dialog: downloads ktp.pdf, then opens it from the Snackbar. */
    static void download(Activity a) throws Exception {
        // Works on the dialog opened by the row click just before the call.
        AlertDialog p = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ktp.pdf", ((TextView) p.findViewById(R.id.tv_ESP_namafiledoc)).getText().toString());
        // Downloads go to the "e-TPT 652" folder of external storage; deleting first ensures the
        // read below sees this download.
        File got = new File(Environment.getExternalStorageDirectory(), "e-TPT 652/ktp.pdf");
        got.delete();
        p.findViewById(R.id.btn_ESP_downdoc).performClick();
        idle();
        // The content must equal what setUpFiles wrote to ktp.pdf, so the download copies the
        // stored file.
        assertEquals("KTP", new String(Files.readAllBytes(got.toPath())));
        View win = p.getWindow().getDecorView();
        assertNotNull(findText(win, "Berhasil unduh ktp.pdf"));
        // The Snackbar's BUKA action must start a chooser around an ACTION_VIEW intent.
        findText(win, "BUKA").performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // The file is shared through a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("content", uri.getScheme());
        assertEquals("kpp057.PMA4Apps.kpp652.muonline.provider", uri.getAuthority());
    }

    /**
     * Writes the fixture through put, copies the two files of i1 into storage, then idles so
     * everything is in place before a screen opens.
     */
    void seed() throws Exception {
        put("syaratgroup/g1", "key", "g1", "kodeantrian", "A", "groupname", "PBB");
        put("syaratitem/i1", "key", "i1", "kodelayanan", "g1", "syarat", "Fotokopi KTP",
                "namafiledocument", "ktp.pdf", "namafilepreview", "foto.png");
        put("syaratitem/i2", "key", "i2", "kodelayanan", "g1", "syarat", "Formulir");
        for (String f : new String[]{"syaratdoc/i1/ktp.pdf", "syaratprev/i1/foto.png"}) {
            File to = new File(storage, f);
            to.getParentFile().mkdirs();
            Files.copy(new File(files, to.getName()).toPath(), to.toPath());
        }
        idle();
    }

    /**
     * Each key and value pair becomes a separate child write under path; an odd number of
     * arguments makes kv[i + 1] throw on the last key.
     */
    static void put(String path, String... kv) {
        for (int i = 0; i < kv.length; i += 2)
            FirebaseDatabase.getInstance().getReference(path).child(kv[i]).setValue(kv[i + 1]);
    }

    /**
     * Fills the group name and queue code, presses add, and idles so the result is written before
     * the caller checks.
     */
    static void addGroup(Activity ed, String name, String code) {
        ((EditText) ed.findViewById(R.id.etNamaLayananBaru)).setText(name);
        ((EditText) ed.findViewById(R.id.etKodeAntrianLayananBaru)).setText(code);
        ed.findViewById(R.id.btnAddLayanan).performClick();
        idle();
    }


    /** Picks f in the ChooserDialog just opened: ".." up from its start folder to "/", then down by name. */
    @SuppressWarnings("unchecked")
    static void choose(File f) {
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 0 is the ".." entry.
        lv.performItemClick(null, 0, 0);
        // A Path iterates over its name elements without the root, e.g. /tmp/x/files/ktp.pdf gives
        // tmp, x, files, ktp.pdf; each one is clicked at the adapter position whose text equals
        // it.
        for (Path name : f.getAbsoluteFile().toPath())
            lv.performItemClick(null, ((ArrayAdapter<String>) lv.getAdapter()).getPosition(name.toString()), 0);
        idle();
    }

    /**
     * Scans only the child views the ListView has laid out and returns the first that holds the
     * text, or null.
     */
    static View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++)
            if (findText(lv.getChildAt(i), text) != null) return lv.getChildAt(i);
        return null;
    }

}
