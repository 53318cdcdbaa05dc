/*
 * Screen for editing five banners, each an image link and a hyperlink stored under "banners" in
 * the database. On start it reads that node once and caches the values in Hawk under bn1–bn5
 * (images) and bl1–bl5 (links). Picking a spinner entry fills the two fields from that cache and
 * previews the image with Glide. The paste buttons copy the clipboard into a field, and the test
 * button reloads the preview. Commit writes both fields back under the selected entry's key.
 */
package kpp057.PMA4Apps;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.hawk.Hawk;

public class EditBannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the anonymous listener below can read it.
        final SharedPreferences spf;
        // Only logged below; the spinner reads its banner keys from Hawk.
        spf = getSharedPreferences("kpp652.muonline.pref", Context.MODE_PRIVATE);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // A one-time read. Later changes to "banners" do not refresh the cache while the screen is
        // open. Choosing an entry before this read completes shows older cached values or "eror".
        mDatabase.child("banners").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Database keys "1"–"5" hold image links and "1l"–"5l" hold hyperlinks. The Hawk
                // keys keep the same numbers, so position N in the spinner maps to bnN/blN.
                Hawk.put("bn1", dataSnapshot.child("1").getValue(String.class));
                Hawk.put("bn2", dataSnapshot.child("2").getValue(String.class));
                Hawk.put("bn3", dataSnapshot.child("3").getValue(String.class));
                Hawk.put("bn4", dataSnapshot.child("4").getValue(String.class));
                Hawk.put("bn5", dataSnapshot.child("5").getValue(String.class));
                Hawk.put("bl1", dataSnapshot.child("1l").getValue(String.class));
                Hawk.put("bl2", dataSnapshot.child("2l").getValue(String.class));
                Hawk.put("bl3", dataSnapshot.child("3l").getValue(String.class));
                Hawk.put("bl4", dataSnapshot.child("4l").getValue(String.class));
                Hawk.put("bl5", dataSnapshot.child("5l").getValue(String.class));
                Log.e("EditBanner", "DataSnapshot = " + dataSnapshot.toString());
                Log.e("EditBanner", "spf = " + spf.getAll().toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        setContentView(R.layout.activity_edit_banner);
        final Spinner spn = (Spinner) findViewById(R.id.spnNomorBanner);
        final EditText etLinkpic = (EditText) findViewById(R.id.etLinkGambar);
        final EditText ethyperlink = (EditText) findViewById(R.id.etLinkBanner);
        final Button btnCommit = (Button) findViewById(R.id.btnCommitEdit);
        final Button btnTestImage = (Button) findViewById(R.id.btnTestImageLink);
        final Button btnPasteImage = (Button) findViewById(R.id.btnPasteImageLink);
        final Button btnPasteLink = (Button) findViewById(R.id.btnPasteLinkBanner);
        final String link = etLinkpic.getText().toString();
        final String hyperlink = ethyperlink.getText().toString();
        final ImageView ivPic = (ImageView) findViewById(R.id.ivContohBanner);
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Item id 0 is skipped, so the first entry loads nothing. Position N then reads
                // bnN and blN from Hawk, and shows "eror" when a key is absent.
                if (id == 0)
                    return;
                Log.e("EditBanner", "selected = " + view.toString() + "-" + String.valueOf(position) + "-" + String.valueOf(id));
                // The cache is looked up by spinner position, while commit writes by the selected
                // item's text. The two refer to the same banner only when the entry at position N
                // reads "N".
                etLinkpic.setText(Hawk.get("bn" + String.valueOf(position), "eror"));
                ethyperlink.setText(Hawk.get("bl" + String.valueOf(position), "eror"));
                // Loads whatever text is now in the image field, so the preview shows the banner
                // just filled in. With the "eror" fallback, Glide gets that text as its source.
                Glide.with(getApplicationContext())
                        .load(etLinkpic.getText().toString())
                        .into(ivPic);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnTestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previews the current image-field text, so an edited link can be checked before
                // committing.
                Glide.with(getApplicationContext())
                        .load(etLinkpic.getText().toString())
                        .into(ivPic);
            }
        });
        btnPasteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // nothing to paste when the clipboard is empty
                if (clip == null || clip.getItemCount() == 0)
                    return;
                ClipData.Item item = clip.getItemAt(0);
                // coerceToText also turns non-text clips, such as a URI, into text, so the field
                // always receives a string.
                etLinkpic.setText(item.coerceToText(EditBannerActivity.this).toString());
            }
        });
        btnPasteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // nothing to paste when the clipboard is empty
                if (clip == null || clip.getItemCount() == 0)
                    return;
                ClipData.Item item = clip.getItemAt(0);
                ethyperlink.setText(item.coerceToText(EditBannerActivity.this).toString());
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference data = FirebaseDatabase.getInstance().getReference("banners");
                // The image link goes to banners/<selected text>, and the hyperlink to the same
                // key with "l" appended. This matches the layout read at start-up.
                data.child(spn.getSelectedItem().toString()).setValue(etLinkpic.getText().toString());
                data.child(spn.getSelectedItem().toString() + "l").setValue(ethyperlink.getText().toString());
                // The toast appears right after the writes are issued, not when the database
                // confirms them.
                Toast.makeText(getApplicationContext(), "Berhasil", Toast.LENGTH_LONG).show();
            }
        });
    }
}
