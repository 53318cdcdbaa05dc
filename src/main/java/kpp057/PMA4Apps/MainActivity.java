/*
 * Builds the main dashboard. On creation it makes sure the Hawk store exists and starts a one-time
 * Firebase read that fills the banner slider. It then loads the logged-in user's details from
 * SessionManager into the header texts and shows or hides staff-only buttons by role. It wires a
 * two-tab ViewPager whose tab listener finds the menu buttons and toggles them by the same role.
 * The remaining public methods each take a View and start another screen, the in-app WebViewPage,
 * a dial pad or an email chooser.
 */
package kpp057.PMA4Apps;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

public class MainActivity extends AppCompatActivity {

    /**
     * Session values copied in onCreate. role1 drives the visibility rules both in onCreate and
     * later in the tab listener, and nama is also used in the email body.
     */
    String nama, role1, email, ar;
    /**
     * Some of these are looked up in onCreate, but situspajak, teleponkitsda, emailpengaduan,
     * pengaduanwbs and kodeetik are only assigned inside the tab listener, so they stay null until
     * a tab is first selected.
     */
    ImageButton beranda, infolayanan, kritik, lamanweb, exit, lacak, lacakpegawai, pengaturan, editaturan, lacakadmin, ubahsandiadmin,
            inputabsen, situspajak, emailpengaduan, pengaduanwbs, kodeetik, teleponkitsda, wise;
    TextView welcome1, txtrole, npwpsaya, txtar, txtseksiar;
    SliderLayout sliderLayout;
    SessionManager session;
    ImageView ubahbanner, faksimile, wbsawal, pengaduanresmi, suratwbs, sikkadjp, helpdeskkitsda, surat;
    final public int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 14524;
    final public int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 14231;
    String seksi;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        // Hawk is process-wide, so it is initialised only once; later launches skip straight to
        // the banners. Both branches call ShowBanner, and only the first-time branch resets the
        // ChatroomListenerServiceRunning flag to false.
        if (!Hawk.isBuilt()) {
            Hawk.init(getApplicationContext())
                    .setEncryption(new NoEncryption())
                    .build();
            // The banner query starts before the login check, so it is already sent even when the
            // activity finishes just below.
            ShowBanner();
            Hawk.put("ChatroomListenerServiceRunning", false);
            Log.e("Hawk", "Initialized on Dashboard");
        } else {
            ShowBanner();
        }

        session = new SessionManager(getApplicationContext());
        // When checkLogin reports false, the activity finishes and returns at once, so none of the
        // views below are filled or wired.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        // Values come back by key and are null when a key is absent; the four header texts are
        // filled from nama, role, ar and seksi.
        HashMap<String, String> user = session.getUserDetails();
        nama = user.get("nama");
        welcome1 = findViewById(R.id.welcome1);
        // Html.fromHtml treats the stored text as HTML, so tags or entities in a name show as
        // formatting rather than as literal characters.
        welcome1.setText(Html.fromHtml(nama));
        role1 = user.get("role");
        txtrole = findViewById(R.id.txtrole);
        txtrole.setText(Html.fromHtml(role1));
        ar = user.get("ar");
        txtar = findViewById(R.id.txtar);
        txtar.setText(Html.fromHtml(ar));
        seksi = user.get("seksi");
        txtseksiar = findViewById(R.id.txtseksiar);
        txtseksiar.setText(Html.fromHtml(seksi));

        lacak = findViewById(R.id.lacak);
        lacakpegawai = findViewById(R.id.lacakpegawai);
        pengaturan = findViewById(R.id.pengaturan);
        editaturan = findViewById(R.id.editaturan);
        infolayanan = findViewById(R.id.infolayanan);
        lacakadmin = findViewById(R.id.lacakadmin);
        // These look up the same ids as txtar and txtseksiar, so changing their visibility below
        // affects the texts filled above.
        TextView arintext = findViewById(R.id.txtar);
        TextView seksiartext = findViewById(R.id.txtseksiar);
        ubahbanner = findViewById(R.id.ubahbanner);
        ubahsandiadmin = findViewById(R.id.ubahsandiadmin);
        inputabsen = findViewById(R.id.inputabsen);

        // Role matching is exact and case-sensitive, and Objects.equals lets a null role fall
        // through to the final else. ADMIN and KEPALA KANTOR show the same six controls. WAJIB
        // PAJAK and "-" hide them and also force the AR and seksi texts visible. Any other role
        // hides the six controls but leaves the AR and seksi texts at their layout visibility.
        if (Objects.equals(role1, "ADMIN")) {
            pengaturan.setVisibility(View.VISIBLE);
            editaturan.setVisibility(View.VISIBLE);
            ubahbanner.setVisibility(View.VISIBLE);
            ubahsandiadmin.setVisibility(View.VISIBLE);
            inputabsen.setVisibility(View.VISIBLE);
            lacakadmin.setVisibility(View.VISIBLE);
        } else if (Objects.equals(role1, "KEPALA KANTOR")) {
            pengaturan.setVisibility(View.VISIBLE);
            editaturan.setVisibility(View.VISIBLE);
            ubahbanner.setVisibility(View.VISIBLE);
            ubahsandiadmin.setVisibility(View.VISIBLE);
            lacakadmin.setVisibility(View.VISIBLE);
            inputabsen.setVisibility(View.VISIBLE);
        } else if (Objects.equals(role1, "WAJIB PAJAK")) {
            pengaturan.setVisibility(View.GONE);
            editaturan.setVisibility(View.GONE);
            ubahbanner.setVisibility(View.GONE);
            arintext.setVisibility(View.VISIBLE);
            seksiartext.setVisibility(View.VISIBLE);
            ubahsandiadmin.setVisibility(View.GONE);
            inputabsen.setVisibility(View.GONE);
            lacakadmin.setVisibility(View.GONE);
        } else if (Objects.equals(role1, "-")) {
            pengaturan.setVisibility(View.GONE);
            editaturan.setVisibility(View.GONE);
            ubahbanner.setVisibility(View.GONE);
            arintext.setVisibility(View.VISIBLE);
            seksiartext.setVisibility(View.VISIBLE);
            ubahsandiadmin.setVisibility(View.GONE);
            inputabsen.setVisibility(View.GONE);
            lacakadmin.setVisibility(View.GONE);
        } else {
            pengaturan.setVisibility(View.GONE);
            editaturan.setVisibility(View.GONE);
            ubahbanner.setVisibility(View.GONE);
            ubahsandiadmin.setVisibility(View.GONE);
            inputabsen.setVisibility(View.GONE);
            lacakadmin.setVisibility(View.GONE);
        }

        //TabLayouts and ViewPagers
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The first tab added is selected automatically before the listener below exists, so
        // onTabSelected does not run for the starting tab. The menu buttons keep their layout
        // visibility until the user picks a tab.
        tabLayout.addTab(tabLayout.newTab().setText("Informasi Terbaru"));
        tabLayout.addTab(tabLayout.newTab().setText("Menu"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The tab count, 2 here, is passed so that the pager's page count can match the tabs.
        final PagerAdapter adapter = new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This keeps the tabs in step with swipes. Swiping selects the matching tab, so
        // onTabSelected below also runs after a swipe, not only after a tap.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // findViewById searches the whole activity hierarchy, including fragment pages
                // already attached to the pager. These lookups therefore depend on the page
                // holding these buttons having been created.
                viewPager.setCurrentItem(tab.getPosition());
                lacak = findViewById(R.id.lacak);
                lacakpegawai = findViewById(R.id.lacakpegawai);
                situspajak = findViewById(R.id.situspajak);
                teleponkitsda = findViewById(R.id.teleponkitsda);
                emailpengaduan = findViewById(R.id.emailpengaduan);
                pengaduanwbs = findViewById(R.id.pengaduanwbs);
                faksimile = findViewById(R.id.faksimile);
                kodeetik = findViewById(R.id.kodeetik);
                sikkadjp = findViewById(R.id.sikkadjp);
                helpdeskkitsda = findViewById(R.id.helpdeskkitsda);
                surat = findViewById(R.id.surat);
                suratwbs = findViewById(R.id.suratwbs);
                pengaduanresmi = findViewById(R.id.pengaduanresmi);
                wbsawal = findViewById(R.id.wbsawal);
                // WAJIB PAJAK and "-" get the same set: lacak, situspajak, emailpengaduan,
                // faksimile, surat and pengaduanresmi are shown, and the other eight are hidden.
                // Every other role, including ADMIN and a null role, gets the exact inverse of
                // that set.
                if (Objects.equals(role1, "WAJIB PAJAK")) {
                    lacak.setVisibility(View.VISIBLE);
                    lacakpegawai.setVisibility(View.GONE);
                    situspajak.setVisibility(View.VISIBLE);
                    teleponkitsda.setVisibility(View.GONE);
                    emailpengaduan.setVisibility(View.VISIBLE);
                    pengaduanwbs.setVisibility(View.GONE);
                    faksimile.setVisibility(View.VISIBLE);
                    kodeetik.setVisibility(View.GONE);
                    sikkadjp.setVisibility(View.GONE);
                    helpdeskkitsda.setVisibility(View.GONE);
                    surat.setVisibility(View.VISIBLE);
                    suratwbs.setVisibility(View.GONE);
                    pengaduanresmi.setVisibility(View.VISIBLE);
                    wbsawal.setVisibility(View.GONE);
                } else if (Objects.equals(role1, "-")) {
                    lacak.setVisibility(View.VISIBLE);
                    lacakpegawai.setVisibility(View.GONE);
                    situspajak.setVisibility(View.VISIBLE);
                    teleponkitsda.setVisibility(View.GONE);
                    emailpengaduan.setVisibility(View.VISIBLE);
                    pengaduanwbs.setVisibility(View.GONE);
                    faksimile.setVisibility(View.VISIBLE);
                    kodeetik.setVisibility(View.GONE);
                    sikkadjp.setVisibility(View.GONE);
                    helpdeskkitsda.setVisibility(View.GONE);
                    surat.setVisibility(View.VISIBLE);
                    suratwbs.setVisibility(View.GONE);
                    pengaduanresmi.setVisibility(View.VISIBLE);
                    wbsawal.setVisibility(View.GONE);
                } else {
                    lacak.setVisibility(View.GONE);
                    lacakpegawai.setVisibility(View.VISIBLE);
                    situspajak.setVisibility(View.GONE);
                    teleponkitsda.setVisibility(View.VISIBLE);
                    emailpengaduan.setVisibility(View.GONE);
                    pengaduanwbs.setVisibility(View.VISIBLE);
                    faksimile.setVisibility(View.GONE);
                    kodeetik.setVisibility(View.VISIBLE);
                    sikkadjp.setVisibility(View.VISIBLE);
                    helpdeskkitsda.setVisibility(View.VISIBLE);
                    surat.setVisibility(View.GONE);
                    suratwbs.setVisibility(View.VISIBLE);
                    pengaduanresmi.setVisibility(View.GONE);
                    wbsawal.setVisibility(View.VISIBLE);
                }
            }

            // Nothing happens here, so unselecting a tab leaves the buttons as they are.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Because this is empty, tapping the current tab again does not re-apply the role
            // visibility.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reads the "banners" node once. Children "1" to "5" give the image URLs, and children "1l" to
     * "5l" give the link opened for the banner at the same index. A later change in the database
     * is only picked up when ShowBanner runs again, which happens once per onCreate.
     */
    public void ShowBanner() {
        final BannerSlider bannerSlider = findViewById(R.id.banner_slider1);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("banners").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The capacity is 5, and adding at indexes 0 to 4 in order is the same as
                // appending, so list position i matches urlarray[i].
                List<Banner> remoteBanners = new ArrayList<>(5);

                // A missing child makes getValue return null, and that value is passed to
                // RemoteBanner as it is.
                remoteBanners.add(0, new RemoteBanner(dataSnapshot.child("1").getValue(String.class)));
                remoteBanners.add(1, new RemoteBanner(dataSnapshot.child("2").getValue(String.class)));
                remoteBanners.add(2, new RemoteBanner(dataSnapshot.child("3").getValue(String.class)));
                remoteBanners.add(3, new RemoteBanner(dataSnapshot.child("4").getValue(String.class)));
                remoteBanners.add(4, new RemoteBanner(dataSnapshot.child("5").getValue(String.class)));

                // Index order must match remoteBanners, because the click handler uses the clicked
                // banner position directly as the index here. For example, tapping the third
                // banner (position 2) opens the value of "3l".
                final String[] urlarray = {dataSnapshot.child("1l").getValue(String.class),
                        dataSnapshot.child("2l").getValue(String.class),
                        dataSnapshot.child("3l").getValue(String.class),
                        dataSnapshot.child("4l").getValue(String.class),
                        dataSnapshot.child("5l").getValue(String.class)
                };

                // The indicator dots are hidden, and the banners and click handler are set only
                // after data arrives, so the slider stays empty until then.
                bannerSlider.setHideIndicators(true);
                bannerSlider.setBanners(remoteBanners);

                bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Each banner tap opens the in-app page with a single-space title and that
                        // banner's link.
                        Intent l = new Intent(getBaseContext(), WebViewPage.class);
                        l.putExtra("TITLE" , " ");
                        l.putExtra("URL",  urlarray[position]);
                        MainActivity.this.startActivity(l);
                    }
                });
            }

            // A failed or cancelled read is ignored, so the slider is left with no banners and no
            // click handler.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Setting untuk Tab (Mulai)
    public void adu(View V) {
        // Opens the complaint-input screen; no extras are passed.
        Intent i = new Intent(this, InputAduan.class);
        startActivity(i);
    }

    public void lacak(View V) {
        Intent l = new Intent(this, LacakPermohonan.class);
        startActivity(l);
    }

    public void efiling(View v) {
        // Only a URL is passed; unlike the banner clicks, no TITLE extra is set.
        Intent i = new Intent(getApplicationContext(), WebViewPage.class);
        i.putExtra("URL", "http://efiling.pajak.go.id/");
        startActivity(i);
    }

    public void wise(View v) {
        Intent i = new Intent(getApplicationContext(), WebViewPage.class);
        i.putExtra("URL", "https://www.wise.kemenkeu.go.id/");
        startActivity(i);
    }

    public void ebilling(View v) {
        Intent i = new Intent(getApplicationContext(), WebViewPage.class);
        i.putExtra("URL", "http://sse2.pajak.go.id/");
        startActivity(i);
    }

    public void openhelp(View v) {
        Intent i = new Intent(this, HelpActivity.class);
        startActivity(i);
    }

    public void ubahsandi(View V) {
        Intent i = new Intent(this, UbahPassword2.class);
        startActivity(i);
    }

    public void lacakpegawai(View V) {
        Intent i = new Intent(this, LacakPegawai.class);
        startActivity(i);
    }

    public void lacakadmin(View V) {
        Intent i = new Intent(this, LacakPermohonanAdmin.class);
        startActivity(i);
    }

    public void ubahbanner(View V) {
        Intent i = new Intent(this, EditBannerActivity.class);
        startActivity(i);
    }

    public void openeditor(View V) {
        Intent i = new Intent(this, EditInfoLayananActivity.class);
        startActivity(i);
    }

    /**
     * Setting the package sends the link straight to the Instagram app. If that app is missing,
     * startActivity throws ActivityNotFoundException, and the catch opens the same address in
     * WebViewPage instead.
     */
    public void insta(View V) {
        Uri uri = Uri.parse("https://www.instagram.com/sample.office/");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            Intent l = new Intent(getApplicationContext(), WebViewPage.class);
            l.putExtra("URL", "https://www.instagram.com/sample.office/");
            startActivity(l);
        }
    }

    /**
     * This uses the same app-first, WebViewPage-fallback pattern as insta, here with the YouTube
     * app package.
     */
    public void youtube(View V) {
        Uri uri = Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.google.android.youtube");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            Intent l = new Intent(getApplicationContext(), WebViewPage.class);
            l.putExtra("URL", "https://www.youtube.com/channel/UC0000000000000000000000");
            startActivity(l);
        }
    }

    /**
     * This names an exact Maps activity class with no try/catch, so on a device without that
     * component the ActivityNotFoundException is not handled here.
     */
    public void gmaps(View V) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/place/Sample+Office/@-6.0000000,106.0000000,17z?hl=id"));
        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(i);
    }

    public void infokantor(View V) {
        Intent i = new Intent(this, InfoKantor.class);
        startActivity(i);
    }

    public void email(View V) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps, and createChooser below
        // makes the picker appear every time.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@office.example", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Pertanyaan dan Permasalahan");
        i.putExtra(Intent.EXTRA_EMAIL, "support@office.example");
        // The body includes the session name; if nama is null, string concatenation inserts the
        // word null.
        i.putExtra(Intent.EXTRA_TEXT, "Selamat Pagi/Siang/Sore/Malam \n\n Maksud kami menghubungi Sample Office adalah (mohon diisi sesuai pertanyaan, permasalahan, dll.) \nKami dari " + nama + ".\n\n Terima kasih");
        startActivity(Intent.createChooser(i, "Send email..."));
    }

    public void ubahsandiadmin(View V) {
        Intent i = new Intent(this, UbahPasswordAdmin.class);
        startActivity(i);
    }

    public void inputabsen(View V) {
        Intent i = new Intent(this, InputAbsen.class);
        startActivity(i);
    }

    public void kring(View v) {

        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0211500200", null)));


    }

    public void teleponkitsda(View v) {

        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0215550123", null)));


    }

    public void situspajak(View v) {
        Intent i = new Intent(getApplicationContext(), WebViewPage.class);
        i.putExtra("URL", "http:/pajak.go.id/");
        startActivity(i);
    }

    public void emailpengaduan(View V) {
        // This opens a mail draft to the complaints address with only a subject set. pengaduanwbs
        // uses the same address with a different subject.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "pengaduan@pajak.go.id", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Pengaduan");
        startActivity(Intent.createChooser(i, "Send email..."));
    }

    public void pengaduanwbs(View V) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "pengaduan@pajak.go.id", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Pengaduan Pegawai (WBS)");
        startActivity(Intent.createChooser(i, "Send email..."));
    }

    public void kodeetik(View V) {
        // This works like emailpengaduan, but uses a separate address and subject for ethics-code
        // reports.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "kode.etik@pajak.go.id", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Pengaduan Kode Etik Pegawai (WBS)");
        startActivity(Intent.createChooser(i, "Send email..."));
    }

    public void editaturan(View V) {
        Intent i = new Intent(this, Editaturan.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes this activity by default, and Indekspuas is then started in
        // its place, so Back leaves the dashboard and opens that screen.
        super.onBackPressed();
        Intent intent = new Intent(this, Indekspuas.class);
        startActivity(intent);

    }


    public void logout(View V) {
        // This starts Indekspuas without finishing this activity and without touching the session
        // in this method.
        Intent i = new Intent(this, Indekspuas.class);
        startActivity(i);
    }
}
