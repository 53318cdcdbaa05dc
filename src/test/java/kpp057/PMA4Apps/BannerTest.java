/*
 * Robolectric test that takes an admin through the banner editor and then checks the dashboard. It
 * seeds banner 2's picture and link in the database, logs in, and opens the editor from the
 * dashboard button. It then checks the image preview, loading by spinner, pasting from the
 * clipboard and saving. Finally it builds a new dashboard and follows banner 2 to WebViewPage.
 * Each step relies on the state left by the step before it. The base class empties the database
 * before the test, so only the seeded entries exist at the start.
 */
package kpp057.PMA4Apps;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.request.Request;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import ss.com.bannerslider.views.BannerSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing banners, and what the dashboard then shows and opens. */
public class BannerTest extends AppTestBase {


    @Test
    public void editedBannerShowsOnDashboardAndOpensItsLink() {
        DatabaseReference banners = FirebaseDatabase.getInstance().getReference("banners");
        // Key "2" holds banner 2's picture address and key "2l" its link; the asserts after saving
        // read the same two keys.
        banners.child("2").setValue("https://img.example/old2.png");
        banners.child("2l").setValue("https://web.example/old2");
        MainActivity dash = loginAs("admin", "admin123", MainActivity.class);
        EditBannerActivity edit = open(dash, dash.findViewById(R.id.ubahbanner), EditBannerActivity.class);
        EditText pic = edit.findViewById(R.id.etLinkGambar);
        EditText link = edit.findViewById(R.id.etLinkBanner);
        ImageView preview = edit.findViewById(R.id.ivContohBanner);

        // test image: Glide takes the preview view (its request is the view's tag)
        assertNull(preview.getTag());
        pic.setText("https://img.example/try.png");
        edit.findViewById(R.id.btnTestImageLink).performClick();
        // Pressing the test button is what gives the preview a Glide request; the tag was null
        // before.
        assertTrue(preview.getTag() instanceof Request);

        ((Spinner) edit.findViewById(R.id.spnNomorBanner)).setSelection(2, false);
        // idle runs the spinner's selection callback and any database read it starts, so the
        // fields show banner 2's seeded values before the asserts.
        idle();
        assertEquals("https://img.example/old2.png", pic.getText().toString());
        assertEquals("https://web.example/old2", link.getText().toString());

        // empty clipboard: nothing pasted
        edit.findViewById(R.id.btnPasteImageLink).performClick();
        // Both paste buttons are pressed while the clipboard is still empty; the fields must keep
        // the values just loaded.
        edit.findViewById(R.id.btnPasteLinkBanner).performClick();
        assertEquals("https://img.example/old2.png", pic.getText().toString());
        assertEquals("https://web.example/old2", link.getText().toString());

        ClipboardManager clip = (ClipboardManager) edit.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "https://img.example/new2.png"));
        edit.findViewById(R.id.btnPasteImageLink).performClick();
        clip.setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://web.example/new2"))); // a link, not text
        edit.findViewById(R.id.btnPasteLinkBanner).performClick();
        assertEquals("https://img.example/new2.png", pic.getText().toString());
        // The image field took a plain-text clip and the link field a URI clip, and each replaced
        // the value loaded from the database.
        assertEquals("https://web.example/new2", link.getText().toString());

        edit.findViewById(R.id.btnCommitEdit).performClick();
        // Saving shows this toast and writes both fields under the chosen number, as the two reads
        // below confirm.
        assertEquals("Berhasil", lastToast());
        assertEquals("https://img.example/new2.png", read("banners/2").getValue());
        assertEquals("https://web.example/new2", read("banners/2l").getValue());

        // a new dashboard reads the banners; tapping banner 2 opens its link
        MainActivity dash2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the new dashboard's database listener deliver the banners before the slider is
        // inspected.
        idle();
        BannerSlider slider = dash2.findViewById(R.id.banner_slider1);
        assertEquals(5, slider.getChildCount());
        // The slider holds five views; clicking child 1 must open banner 2's link, as the intent
        // asserts below show.
        slider.getChildAt(1).performClick();
        Intent web = shadowOf(dash2).getNextStartedActivity();
        assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.example/new2", web.getStringExtra("URL"));
        // The title extra is a single space, and the next asserts check that the page uses it as
        // its title.
        assertEquals(" ", web.getStringExtra("TITLE"));

        WebViewPage page = Robolectric.buildActivity(WebViewPage.class, web).setup().get();
        WebView view = page.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the address the page loaded, which must equal the
        // URL extra.
        assertEquals("https://web.example/new2", shadowOf(view).getLastLoadedUrl());
        assertEquals(" ", page.getTitle().toString());
    }
}
