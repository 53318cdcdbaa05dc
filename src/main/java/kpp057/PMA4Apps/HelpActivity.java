/*
 * Shows requirement groups from the Realtime Database in a spinner and, for the chosen group, the
 * matching requirement items in a list, opening a dialog for an item that names a preview or a
 * template document. Selecting a group reads the code shown in the spinner row and swaps in a new
 * list adapter queried on that code, and clicking a row passes the item key and file names to
 * inflatePreview. In the dialog the document button downloads the file from Cloud Storage into a
 * folder on external storage, and snacker then offers to open it in another app. These steps hand
 * state to each other through fields: dataFolder is set when a dialog opens, fileDoc when a
 * download starts, and file when a success snackbar is shown.
 */
package kpp057.PMA4Apps;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class HelpActivity extends AppCompatActivity {

    Boolean isExpanded;
    View helpActivityView;
    /**
     * The activity itself, stored in onCreate; snacker and loadItemSyarat use it as the context
     * for FileProvider, toasts and dialogs.
     */
    Context ctx;
    /**
     * File that the snackbar's BUKA action opens; snacker sets it only when given a path, so a
     * failure message leaves the last downloaded file in place.
     */
    File file;
    /**
     * Target of the latest document download; the success callback reads this field when it fires,
     * not a copy taken at click time, so a later click repoints it.
     */
    File fileDoc;
    /**
     * Download folder on external storage, set each time a dialog is built and read later by that
     * dialog's download button.
     */
    File dataFolder;
    File filePrev;
    Boolean isLoaded;
    Boolean hasDoc, hasPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpActivityView = View.inflate(this, R.layout.activity_help, null);
        setContentView(helpActivityView);

        Spinner spinner = (Spinner) findViewById(R.id.grpspinner);
        ctx = this;

        Class model = SyaratGroup.class;
        int frame = R.layout.syarat_group;
        // Groups are ordered by their kodeantrian child; each row shows the group name and the
        // record key.
        Query query = FirebaseDatabase.getInstance().getReference("syaratgroup");

        @SuppressWarnings("unchecked")
        FirebaseListAdapter myadapter = new FirebaseListAdapter<SyaratGroup>(this, model, frame, query.orderByChild("kodeantrian")) {
            @Override
            protected void populateView(View v, final SyaratGroup model, final int position) {


                TextView tvSyaratItem = v.findViewById(R.id.tvSyaratGroup);
                tvSyaratItem.setText(model.getGroupname());

                TextView tvKodeLayanan = v.findViewById(R.id.tvKodeLayanan);
                // The selection listener reads the group code back from this TextView, so the key
                // must be set here for the item filter to work.
                tvKodeLayanan.setText(model.getKey());
            }
        };

        spinner.setAdapter(myadapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the code from the selected row's view rather than from the adapter item,
                // which relies on populateView having filled tvKodeLayanan.
                String selectedKode = ((TextView) view.findViewById(R.id.tvKodeLayanan)).getText().toString();
                ListView lvSyarat = findViewById(R.id.lvSyarat);
                Query query = FirebaseDatabase.getInstance().getReference("syaratitem");
                Class model = SyaratList.class;
                // Lists only syaratitem entries whose kodelayanan equals the selected code; a code
                // that matches no item gives an empty list.
                FirebaseListAdapter myadapter = new FirebaseListAdapter<SyaratList>(view.getContext(), model, R.layout.syarat_item, query.orderByChild("kodelayanan").equalTo(selectedKode)) {
                    @Override
                    protected void populateView(View v, final SyaratList model, final int position) {

                        Button btnPreview, btnDoc;
                        btnPreview = v.findViewById(R.id.btnPreview);
                        btnDoc = v.findViewById(R.id.btnDocument);
                        TextView tvSyaratItem = v.findViewById(R.id.syaratItem);
                        tvSyaratItem.setText(model.getSyarat());
                        // A null name fails the second test and an empty one the first, so both
                        // hide the button: null gives GONE, "" gives GONE, "form.pdf" gives
                        // VISIBLE.
                        if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                            btnPreview.setVisibility(View.VISIBLE);
                        } else {
                            btnPreview.setVisibility(View.GONE);
                        }

                        if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                            btnDoc.setVisibility(View.VISIBLE);
                        } else {
                            btnDoc.setVisibility(View.GONE);
                        }

                        // A row is clickable only when it has at least one file to offer, judged
                        // from the button visibility set just above.
                        if ((btnDoc.getVisibility() == View.VISIBLE) || (btnPreview.getVisibility() == View.VISIBLE)) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Null names become "" here because inflatePreview tests only
                                    // for the empty string.
                                    String docname = "";
                                    if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                                        docname = model.getNamafiledocument();
                                    }
                                    String prevname = "";
                                    if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                                        prevname = model.getNamafilepreview();
                                    }
                                    // Passes the list's context for the dialog builder and the
                                    // item's Firebase key, which locates its document in storage.
                                    inflatePreview(lvSyarat.getContext(), model.getKey(), docname, prevname);
                                }
                            });
                        } else {
                            // a recycled row keeps no listener of another item
                            v.setOnClickListener(null);
                        }

                    }
                };

                // the previous group's adapter stops following the database
                if (lvSyarat.getAdapter() != null) ((FirebaseListAdapter) lvSyarat.getAdapter()).cleanup();
                lvSyarat.setAdapter(myadapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // After the base teardown both Firebase adapters are cleaned up so their database
        // listeners stop feeding views of this activity.
        super.onDestroy();
        ((FirebaseListAdapter) ((Spinner) findViewById(R.id.grpspinner)).getAdapter()).cleanup();
        // The list has an adapter only once a group was selected, hence the null check; the
        // spinner's adapter is always set in onCreate.
        ListView lvSyarat = findViewById(R.id.lvSyarat);
        if (lvSyarat.getAdapter() != null) ((FirebaseListAdapter) lvSyarat.getAdapter()).cleanup();
    }

    /**
     * Builds and shows a dialog for one requirement item; fbDocPath and prevPath are "" when
     * absent, which hides the matching section, and a non-empty fbDocPath is a file name under
     * syaratdoc/key in Cloud Storage.
     */
    private void inflatePreview(Context ctx, final String key, String fbDocPath, String prevPath) {
        View twInflater = LayoutInflater.from(ctx).inflate(R.layout.frame_syarat_preview, null);
        AlertDialog.Builder alertPreview = new AlertDialog.Builder(ctx);
        alertPreview.setView(twInflater);
        FirebaseDatabase.getInstance().getReference("syaratitem").child(key);
        ImageView previewpic = twInflater.findViewById(R.id.iv_ESP_previewpic);
        TextView tv = twInflater.findViewById(R.id.tv_ESP_namafiledoc);
        Button btnDoc = twInflater.findViewById(R.id.btn_ESP_downdoc);
        Button btnPrev = twInflater.findViewById(R.id.btn_ESP_downprev);
        try {
            // Downloads go to an "e-TPT 652" folder at the external storage root; it is created if
            // missing, the mkdirs result is not checked, and any exception here is only logged.
            dataFolder = new File(Environment.getExternalStorageDirectory(), "e-TPT 652");

            Log.e("bikinfolder", dataFolder.getAbsolutePath() + " " + dataFolder.exists());
            if (!dataFolder.exists()) {
                dataFolder.mkdirs();
            }


        } catch (Exception e) {
            Log.e("bikinfolder", e.getMessage());
        }


        // With no preview name the preview block and its button are hidden; a non-empty name
        // leaves them as the layout defines them.
        if ("".equals(prevPath)) {
            hasPrev = false;
            previewpic.setImageDrawable(null);
            RelativeLayout rl_prev = twInflater.findViewById(R.id.ll_ESP_prev);
            rl_prev.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
        }

        // With no document the label says there is no template and the download button is hidden;
        // otherwise the label shows the file name and the button starts the download.
        if ("".equals(fbDocPath)) {
            hasDoc = false;
            tv.setText("Tidak Ada Berkas Templat");
            btnDoc.setVisibility(View.GONE);
        } else {
            final StorageReference sfDoc = FirebaseStorage.getInstance().getReference("syaratdoc").child(key).child(fbDocPath);
            tv.setText(fbDocPath);
            btnDoc.setVisibility(View.VISIBLE);
            btnDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The path is rebuilt on every click from the folder and the stored name,
                        // so a name holding directory parts resolves somewhere other than directly
                        // in the folder.
                        fileDoc = new File(dataFolder.getAbsolutePath() + File.separator + fbDocPath);
                        // Refuses the download when the canonical path leaves the folder: a name
                        // of "../x.pdf" resolves beside the folder, so only a failure snackbar is
                        // shown.
                        if (!isInsideFolder(dataFolder, fileDoc)) {
                            snacker(v, "Gagal Mengunduh Berkas", false, null);
                            return;
                        }

                        Log.e("bikinfile", fileDoc.getAbsolutePath() + " " + fileDoc.exists());
                        // getFile writes the blob straight to fileDoc; on success its absolute
                        // path goes to snacker so the BUKA action can open it, and on failure a
                        // plain message is shown.
                        sfDoc.getFile(fileDoc).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                Log.e("file", fileDoc.getAbsolutePath());
                                snacker(v, "Berhasil unduh " + fileDoc.getName(), true, fileDoc.getAbsolutePath());

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                snacker(v, "Gagal Mengunduh Berkas", false, null);

                            }
                        });
                    } catch (Exception e) {
                        // getCanonicalPath can throw IOException; such errors are only logged, and
                        // the click then shows nothing.
                        Log.e("bikinfile", e.getMessage());
                    }

                }
            });

        }

        // Back and outside touches don't close the dialog, so the Tutup button is the only way to
        // dismiss it.
        alertPreview.setCancelable(false)
                .setPositiveButton("Tutup",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alertPreview.create();
        alert.show();

    }

    /**
     * Compares canonical paths, which resolve "..", and adds a separator to the base so a sibling
     * folder sharing the prefix fails: base "/s/e-TPT 652/" accepts "/s/e-TPT 652/a.pdf" but
     * rejects "/s/e-TPT 6520/a.pdf" and the folder itself.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Shows a long snackbar on view, and only when isSuccess is true adds a BUKA action that opens
     * the current file field in an app the user picks.
     */
    public void snacker(View view, String msg, Boolean isSuccess, String path) {
        // Failure messages carry no file path
        if (path != null) {
            file = new File(path);
        }
        final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        if (isSuccess) {
            snackbar.setAction("BUKA", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    // The authority is the package name plus a fixed suffix and must match a
                    // FileProvider declared for the app, or getUriForFile throws
                    // IllegalArgumentException; the file must also lie inside that provider's
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".kpp652.muonline.provider", file);
                    // The extension is everything after the last dot, so "form.pdf" gives "pdf"; a
                    // name with no dot gives lastIndexOf -1, so the whole name is looked up, and
                    // an unknown extension yields a null MIME type.
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
                    intent.setDataAndType(uri, mime);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets the chosen app open the content URI, which it could not
                    // access otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // The chooser lets the user pick a viewer; when no activity can take it
                        // the exception is caught and a toast says no app can open the file.
                        Intent intentX = Intent.createChooser(intent, "Buka dengan aplikasi");
                        startActivity(intentX);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ctx, "Tidak ada aplikasi untuk membuka file ini", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        snackbar.show();
    }

    /**
     * Sets on listView an adapter of syaratitem entries whose kodelayanan equals kodedb; here the
     * preview button stands for both file kinds.
     */
    public void loadItemSyarat(ListView listView, String kodedb) {
        Class model = SyaratList.class;
        Query query = FirebaseDatabase.getInstance().getReference("syaratitem").orderByChild("kodelayanan").equalTo(kodedb);
        listView.setAdapter(new FirebaseListAdapter<SyaratList>(this, model, R.layout.syarat_item, query) {
            @Override
            protected void populateView(View v, final SyaratList model, final int position) {

                Button btnPreview;
                btnPreview = v.findViewById(R.id.btnPreview);
                TextView tvSyaratItem = v.findViewById(R.id.syaratItem);
                tvSyaratItem.setText(model.getSyarat());
                // The button is hidden only when both names are null or empty: preview "" with
                // document null gives GONE, preview "" with document "f.docx" gives VISIBLE.
                if (("".equals(model.getNamafilepreview()) || (model.getNamafilepreview() == null)) && ("".equals(model.getNamafiledocument()) || (model.getNamafiledocument() == null))) {
                    btnPreview.setVisibility(View.GONE);
                } else {
                    btnPreview.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String docname = "";
                            if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                                docname = model.getNamafiledocument();
                            }
                            String prevname = "";
                            if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                                prevname = model.getNamafilepreview();
                            }
                            // Uses the ctx field for the dialog and, like the main list, passes ""
                            // for any missing name.
                            inflatePreview(ctx, model.getKey(), docname, prevname);
                        }
                    });
                }

            }
        });
    }
}
