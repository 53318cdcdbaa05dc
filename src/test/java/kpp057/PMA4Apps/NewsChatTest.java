/*
 * Covers three areas. The admin's news editor (Editaturan) writes entries under "Aturan", and the
 * dashboard list shows them newest first. The Messenger class creates chat rooms and sends text
 * and image messages into "chatroom" and "chatmessage". DateTime turns timestamps into display
 * texts. Writes are read back from the database through read(), and idle() flushes queued work
 * between steps so each assert sees the finished result.
 */
package kpp057.PMA4Apps;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Adding news, the news list, chat and the time helpers. */
public class NewsChatTest extends AppTestBase {
    /**
     * A fresh folder for each test, used as the storage for chat images and removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();


    /**
     * Fills the three fields, submits, and flushes pending work so the write and the shown message
     * exist before the caller asserts.
     */
    private static void add(Editaturan s, String tgl, String judul, String aturan) {
        ((EditText) s.findViewById(R.id.tgl)).setText(tgl);
        ((EditText) s.findViewById(R.id.judul)).setText(judul);
        ((EditText) s.findViewById(R.id.aturan)).setText(aturan);
        s.findViewById(R.id.submit).performClick();
        idle();
    }

    /**
     * Reads the text of the view with this id inside v, which must be a TextView or the cast
     * fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void addedNewsShowsNewestFirstOnDashboard() {
        MainActivity main = loginAs("admin", "admin123", MainActivity.class);
        Editaturan s = open(main, main.findViewById(R.id.editaturan), Editaturan.class);
        View window = s.getWindow().getDecorView();

        // An empty body is refused with a message, and nothing is written, so the Aturan node must
        // not exist yet.
        add(s, "01-03-2019", "PMK Baru", "");
        assertNotNull(findText(window, "Data barang tidak boleh kosong"));
        assertFalse(read("Aturan").exists());

        add(s, "01-03-2019", "PMK Baru", "Isi aturan satu");
        assertNotNull(findText(window, "Data berhasil ditambahkan"));
        // After a successful add all three fields are cleared; the joined text is empty only if
        // each field is empty.
        assertEquals("", text(window, R.id.tgl) + text(window, R.id.judul) + text(window, R.id.aturan));
        // At this point the first child of Aturan is the only entry.
        DataSnapshot first = read("Aturan").getChildren().iterator().next();
        assertEquals("PMK Baru", first.child("judul").getValue());
        assertEquals("01-03-2019", first.child("tgl").getValue());
        assertEquals("Isi aturan satu", first.child("aturan").getValue());
        add(s, "02-03-2019", "PER Kedua", "Isi aturan dua");

        // The RecyclerView attaches rows only after measure and layout; 480 by 2000 pixels gives
        // enough height for both rows.
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        assertEquals(2, rv.getChildCount());
        View top = rv.getChildAt(0);
        // The top row is the entry added second, which also has the later date.
        assertEquals("02-03-2019|PER Kedua|Isi aturan dua",
                text(top, R.id.tanggal) + "|" + text(top, R.id.judul) + "|" + text(top, R.id.aturan));
        assertEquals("PMK Baru", text(rv.getChildAt(1), R.id.judul));
    }

    @Test
    public void chatRoomsMessagesAndImages() throws Exception {
        // Points storage.dir at the temporary folder before the Messenger is made and used, so
        // uploaded images land where the test can look.
        System.setProperty("storage.dir", tmp.getRoot().getPath());
        Messenger m = new Messenger();
        // createRoom returns the new room key; idle lets its writes finish before the room is
        // read.
        String room = m.createRoom("Halo");
        idle();
        DataSnapshot r = read("chatroom/" + room);
        assertEquals("local-user", r.child("creatorid").getValue());
        assertEquals("Halo", r.child("roomname").getValue());
        // The responder is stored as the text "null", not left absent.
        assertEquals("null", r.child("responderid").getValue()); // the creator's own message
        assertEquals(0, (int) r.child("statusid").getValue(Integer.class));
        DataSnapshot msg = read("chatmessage/" + r.child("lastmessageid").getValue());
        assertEquals("Halo", msg.child("isi").getValue());
        assertEquals(room, msg.child("roomid").getValue());
        // The room keeps the negated time of its last message, for example a message at 1000 gives
        // -1000.
        assertEquals(-(Long) msg.child("time").getValue(), r.child("lastmessagetime").getValue());

        // someone else's room: the first reply makes the sender its responder
        FirebaseDatabase.getInstance().getReference("chatroom/r2").setValue(new ChatRoomItem("other", "Tanya", "r2", "null", 0));
        // Lambdas can only capture effectively final variables, so callback results go into array
        // slots: slot 0 for the text send, slot 1 for the image.
        final String[] sent = new String[2];
        // The callback gets the success flag and the new message key, so a good send records
        // "true" followed by the key.
        m.send("Jawab", "r2", (ok, key) -> sent[0] = ok + key);
        idle();
        r = read("chatroom/r2");
        assertEquals("local-user", r.child("responderid").getValue());
        assertEquals(1, (int) r.child("statusid").getValue(Integer.class));
        assertEquals("true" + r.child("lastmessageid").getValue(), sent[0]);

        // An 8 by 8 bitmap is enough for a non-empty JPEG. The callback stores the key only on
        // success, so a failure leaves null and fails the next assert.
        m.sendImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Foto", "r2", (ok, key) -> sent[1] = ok ? key : null);
        idle();
        assertNotNull(sent[1]);
        // The image is saved as chatimages/<message key>.jpg inside storage.dir, and the message
        // stores that same relative path.
        assertTrue(new File(tmp.getRoot(), "chatimages/" + sent[1] + ".jpg").length() > 0);
        msg = read("chatmessage/" + sent[1]);
        assertEquals("chatimages/" + sent[1] + ".jpg", msg.child("imagepath").getValue());
        assertEquals("image", msg.child("type").getValue());
        // An image message also becomes the room's last message.
        assertEquals(sent[1], read("chatroom/r2/lastmessageid").getValue());
    }

    @Test
    public void dateTimeTexts() {
        // Saves the default zone so the finally block restores it even when an assert fails, since
        // every test in the JVM shares it.
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        try {
            DateTime dt = new DateTime();
            assertEquals("", dt.convertToReadable(null));
            // GregorianCalendar months start at zero, so month 2 is March and the result is "03/03
            // 14:05".
            assertEquals("03/03 14:05", dt.convertToReadable(new GregorianCalendar(2019, 2, 3, 14, 5).getTimeInMillis()));

            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            // A timestamp from the same day shows as hours and minutes.
            assertEquals(new SimpleDateFormat("HH:mm").format(now), dt.convertToShort(now));
            c.add(Calendar.DAY_OF_MONTH, -1);
            assertEquals("Kemarin", dt.convertToShort(c.getTimeInMillis()));
            // Going back two more days, three in all, passes "Kemarin" and falls back to day and
            // month.
            c.add(Calendar.DAY_OF_MONTH, -2);
            assertEquals(new SimpleDateFormat("dd/MM").format(c.getTime()), dt.convertToShort(c.getTimeInMillis()));

            // elapsed time, not a time of day in the device's zone
            long now2 = System.currentTimeMillis();
            // For 2 h 5 min 30 s ago the text is "02 Jam 05 menit "; the extra 30 seconds are
            // dropped, and the trailing space is part of the text.
            assertEquals("02 Jam 05 menit ", dt.reCheckQueueStatus(now2 - (2 * 60 + 5) * 60000L - 30000));
            // Hours do not wrap at a day: 25 h 5 min gives "25 Jam 05 menit ".
            assertEquals("25 Jam 05 menit ", dt.reCheckQueueStatus(now2 - (25 * 60 + 5) * 60000L - 30000));
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // checkTime is expected to be true only for local hours 8 through 13.
            assertEquals(hour > 7 && hour < 14, dt.checkTime());
        } finally {
            TimeZone.setDefault(tz);
        }
    }
}
