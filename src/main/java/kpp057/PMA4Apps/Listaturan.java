/*
 * Lets the user pick a requirement group in a spinner and lists that group's requirement items,
 * both read live from the Firebase Realtime Database. Groups come from "syaratgroup" ordered by
 * kodeantrian, and choosing one filters "syaratitem" to entries whose kodelayanan equals the
 * group's key. Tapping an item that names a template document or a preview file opens a dialog
 * built by inflatePreview, where the document can be downloaded from Firebase Storage into a
 * folder on external storage. A finished download shows a Snackbar through snacker, whose action
 * opens the saved file through a FileProvider URI, with the path passed between them in the file
 * field.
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

public class Listaturan extends AppCompatActivity {
    /**
     * dataFolder is set by inflatePreview, fileDoc by each download click, and file by snacker;
     * the Snackbar action reads file when tapped, so it uses the latest path given to snacker.
     */
    File dataFolder, fileDoc, filePrev, file;
    Context ctx;
    Boolean hasDoc, hasPrev;
    Boolean isExpanded, isLoaded;
    View helpActivityView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        helpActivityView = View.inflate(this, R.layout.activity_help, null);
        setContentView(helpActivityView);


        Spinner grpspinner = (Spinner) findViewById(R.id.grpspinner);
        // Kept so the inner classes in snacker can build the FileProvider URI and show a Toast.
        ctx = this;

        Class grupClass = SyaratGroup.class;
        Query grpListQuery = FirebaseDatabase.getInstance().getReference("syaratgroup");
        // Each spinner row shows a group's name and, in tvKodeLayanan, its key; the selection
        // listener reads the key back from that view rather than from the model.
        FirebaseListAdapter gda = new FirebaseListAdapter<SyaratGroup>(this, grupClass, R.layout.syarat_group,
                grpListQuery.orderByChild("kodeantrian")) {
            @Override
            protected void populateView(View view, SyaratGroup model, int position) {
                TextView tv_grpname = (TextView) view.findViewById(R.id.tvSyaratGroup);
                tv_grpname.setText(model.getGroupname());
                TextView tv_kodelayanan = (TextView) view.findViewById(R.id.tvKodeLayanan);
                tv_kodelayanan.setText(model.getKey());
            }
        };
        grpspinner.setAdapter(gda);
        grpspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: selecting a row whose tvKodeLayanan shows some key builds a query for
                // syaratitem entries whose kodelayanan equals that same text.
                TextView tv_kodelayanan = (TextView) view.findViewById(R.id.tvKodeLayanan);
                final String kodelayanan = tv_kodelayanan.getText().toString();


                //dapetin daftar syaratitem
                final ListView lvSyarat = (ListView) findViewById(R.id.lvSyarat);
                Query syaratItemQuery = FirebaseDatabase.getInstance().getReference("syaratitem");
                FirebaseListAdapter siAdapter = new FirebaseListAdapter<SyaratList>(view.getContext(), SyaratList.class, R.layout.syarat_item, syaratItemQuery
                        .orderByChild("kodelayanan").equalTo(kodelayanan)) {
                    @Override
                    protected void populateView(View view, final SyaratList model, int position) {

                        Button btnPreview = (Button) view.findViewById(R.id.btnPreview);
                        Button btnDownDoc = (Button) view.findViewById(R.id.btnDocument);

                        TextView tv_syaratitem = (TextView) view.findViewById(R.id.syaratItem);
                        tv_syaratitem.setText(model.getSyarat());

                        // The empty check runs first but the null check still decides: for a null
                        // name "".equals returns false, so the first test passes and the second
                        // hides the button.
                        if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                            btnPreview.setVisibility(View.VISIBLE);
                        } else {
                            btnPreview.setVisibility(View.GONE);
                        }
                        if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                            btnDownDoc.setVisibility(View.VISIBLE);
                        } else {
                            btnDownDoc.setVisibility(View.GONE);
                        }

                        // Only rows that have at least one file become clickable.
                        if (btnDownDoc.getVisibility() == View.VISIBLE || btnPreview.getVisibility() == View.VISIBLE) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Missing names are passed as empty strings, which is exactly
                                    // what inflatePreview tests for when hiding the document or
                                    // preview parts.
                                    String docfbName = "", prevfbName = "";
                                    if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                                        docfbName = model.getNamafiledocument();
                                    }
                                    if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                                        prevfbName = model.getNamafilepreview();
                                    }
                                    inflatePreview(lvSyarat.getContext(), model.getKey(), docfbName, prevfbName);
                                }
                            });
                        } else {
                            // a recycled row keeps no listener of another item
                            view.setOnClickListener(null);
                        }
                    }
                };
                // the previous group's adapter stops following the database
                if (lvSyarat.getAdapter() != null) ((FirebaseListAdapter) lvSyarat.getAdapter()).cleanup();
                // Each selection builds a fresh adapter, so the list always shows the group picked
                // last.
                lvSyarat.setAdapter(siAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both adapters listen to the database, and cleanup stops those listeners when the screen
        // is destroyed. The list's adapter is only set once a group is selected, which is why it
        // is null-checked.
        super.onDestroy();
        ((FirebaseListAdapter) ((Spinner) findViewById(R.id.grpspinner)).getAdapter()).cleanup();
        ListView lvSyarat = (ListView) findViewById(R.id.lvSyarat);
        if (lvSyarat.getAdapter() != null) ((FirebaseListAdapter) lvSyarat.getAdapter()).cleanup();
    }

    /**
     * Builds and shows a dialog for one requirement item. An empty fbDocName hides the document
     * button and shows a placeholder label, and an empty fbPrevName hides the preview area.
     * syaratkey names the item's folder in Storage, so a document is fetched from
     * syaratdoc/<syaratkey>/<fbDocName>.
     */
    private void inflatePreview(Context context, String syaratkey, final String fbDocName, String fbPrevName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.frame_syarat_preview, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        FirebaseDatabase.getInstance().getReference("syaratitem").child(syaratkey);
        ImageView previewpicture = (ImageView) view.findViewById(R.id.iv_ESP_previewpic);
        TextView fileNamedoc = (TextView) view.findViewById(R.id.tv_ESP_namafiledoc);
        final Button btnDown_doc = (Button) view.findViewById(R.id.btn_ESP_downdoc);
        Button btnDown_prev = (Button) view.findViewById(R.id.btn_ESP_downprev);

        try {
            // The folder is checked on every dialog open and created with mkdirs when missing; a
            // failure is only logged, and the dialog is still shown.
            dataFolder = new File(Environment.getExternalStorageDirectory(), "e-TPT 652");
            Log.e("bikinfolder", dataFolder.getAbsolutePath() + " " + dataFolder.exists());
            if (!dataFolder.exists()) {
                dataFolder.mkdirs();
            }
        } catch (Exception ex) {
            Log.e("bikinfolder", ex.getMessage());
        }

        //cek berkas apakah kosong atau tidak
        if ("".equals(fbDocName)) {
            hasDoc = false;
            fileNamedoc.setText("Tidak Ada Berkas Templat");
            btnDown_doc.setVisibility(View.GONE);
        } else {
            final StorageReference sfDoc = FirebaseStorage.getInstance().getReference("syaratdoc")
                    .child(syaratkey).child(fbDocName);
            fileNamedoc.setText(fbDocName);
            btnDown_doc.setVisibility(View.VISIBLE);
            btnDown_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The local file takes the Storage file's own name, so downloading the
                        // same document again writes to the same path.
                        fileDoc = new File(dataFolder.getAbsolutePath() + File.separator + fbDocName);
                        Log.e("bikinfile", fileDoc.getAbsolutePath() + " " + fileDoc.exists());
                        sfDoc.getFile(fileDoc).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                Log.e("file", fileDoc.getAbsolutePath());
                                // Passing the absolute path lets snacker add an action that opens
                                // the saved file; on failure no path is given and no action is
                                // added.
                                snacker(view, "Berhasil unduh " + fileDoc.getName(), true, fileDoc.getAbsolutePath());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                snacker(view, "Gagal Mengunduh Berkas", false, null);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("bikinfile", ex.getMessage());
                    }
                }
            });

        }


        if ("".equals(fbPrevName)) {
            hasPrev = false;
            previewpicture.setImageDrawable(null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.ll_ESP_prev);
            rl.setVisibility(View.GONE);
            btnDown_prev.setVisibility(View.GONE);
        }

        // With cancellation disabled, back presses and taps outside do not close the dialog; only
        // the Tutup button does.
        builder.setCancelable(false).setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * A true isSuccess adds an open action, which reads the file field set here, so a success call
     * must also pass a path.
     */
    public void snacker(View view, String text, Boolean isSuccess, String filepath) {
        if (filepath != null) {
            file = new File(filepath);
        }
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        if (isSuccess) {
            snackbar.setAction("BUKA", new View.OnClickListener() {
                @Override
                public void onClick(View none) {
                    Intent snackAction = new Intent();
                    snackAction.setAction(Intent.ACTION_VIEW);
                    // The authority is the app's package name plus a fixed suffix; getUriForFile
                    // only resolves the file if this matches a FileProvider declared for the app.
                    Uri photoURI = FileProvider.getUriForFile(Listaturan.this.ctx,
                            ctx.getApplicationContext().getPackageName() + ".kpp652.muonline.provider", file);
                    MimeTypeMap map = MimeTypeMap.getSingleton();
                    // Example: for "form.pdf" lastIndexOf gives 4, the substring is "pdf" and the
                    // MIME type found is application/pdf; a name with no dot gives -1, so the
                    // whole name is used as the extension.
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = map.getMimeTypeFromExtension(ext);

                    snackAction.setDataAndType(photoURI, type);
                    snackAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets whichever viewer app is chosen open the content URI.
                    snackAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        Intent in = Intent.createChooser(snackAction, "Buka dengan aplikasi");
                        Listaturan.this.startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Listaturan.this.ctx, "Tidak ada aplikasi untuk membuka file ini", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        snackbar.show();
    }

    /**
     * Fills the given list with the items whose kodelayanan equals kode. Unlike the spinner path,
     * a single preview button stands for either file and is shown when a preview or a document
     * name is present. Rows without files get no click listener set here.
     */
    public void loadItemSyarat(ListView ll_anchor, String kode) {
        Class syaratClass = SyaratList.class;
        Query syaratQuery = FirebaseDatabase.getInstance().getReference("syaratitem");
        FirebaseListAdapter syaratAdapter = new FirebaseListAdapter<SyaratList>(Listaturan.this,
                syaratClass, R.layout.syarat_item,
                syaratQuery.orderByChild("kodelayanan").equalTo(kode)) {
            @Override
            protected void populateView(View view, final SyaratList model, int position) {
                Button btnPreview = (Button) view.findViewById(R.id.btnPreview);

                TextView tv_syaratitem = (TextView) view.findViewById(R.id.syaratItem);
                tv_syaratitem.setText(model.getSyarat());

                if ((!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) ||
                        (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null)) {
                    btnPreview.setVisibility(View.VISIBLE);
                } else {
                    btnPreview.setVisibility(View.GONE);
                }

                if (btnPreview.getVisibility() == View.VISIBLE) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String docfbName = "", prevfbName = "";
                            if (!"".equals(model.getNamafiledocument()) && model.getNamafiledocument() != null) {
                                docfbName = model.getNamafiledocument();
                            }
                            if (!"".equals(model.getNamafilepreview()) && model.getNamafilepreview() != null) {
                                prevfbName = model.getNamafilepreview();
                            }
                            // Uses ctx, the activity, as the dialog's context rather than the
                            // tapped row's context.
                            inflatePreview(ctx, model.getKey(), docfbName, prevfbName);
                        }
                    });
                }
            }
        };
        ll_anchor.setAdapter(syaratAdapter);
    }
}
