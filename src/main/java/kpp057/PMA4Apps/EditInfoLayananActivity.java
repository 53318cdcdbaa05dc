/*
 * Lets a user browse service groups and edit the requirement items of each group, keeping item
 * text in the Realtime Database and each item's document and preview files in Cloud Storage. A
 * spinner bound to the "syaratgroup" node drives a list of "syaratitem" entries whose
 * "kodelayanan" equals the chosen group key. Tapping an item, or the add button, opens
 * inflateEditor. The editor uploads chosen files at once and tracks pending changes in activity
 * fields; it writes database fields and deletes replaced files only when Simpan is pressed, while
 * Batal deletes fresh uploads. Other buttons add a new group or remove the selected one.
 */
package kpp057.PMA4Apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;

/**
 * The editor's working state lives in fields shared by all dialog listeners, so only one editor
 * session is live at a time, and opening another editor overwrites that state.
 */
public class EditInfoLayananActivity extends AppCompatActivity{
    Spinner spgroup;
    ListView lvItemSyarat;

    Button btnEditItemSyaratLayanan;
    Button btnFileAddDoc;
    Button btnFileAddPreview;
    Button btnDelete;
    EditText etEditItemSyaratLayanan;
    TextView tvFileNameLong;
    TextView tvFileNameshort;
    TextView tvPrevNameLong;
    TextView tvPrevNameShort;

    String sfPrevFile;
    String sfPrevFileNew;
    String sfDocFile;
    String sfDocFileNew;

    Boolean isKitKat=false;

    /**
     * Set to the key of the last tapped item; inflateEditor's parameter of the same name shadows
     * it inside the dialog.
     */
    String idSyaratLayanan;
    String idLayanan;
    String prevImageFullName;
    String prevImageShortName;
    String fileDocFullName;
    String fileDocShortName;

    /**
     * sfD and sfP are the storage roots "syaratdoc" and "syaratprev"; sfDoc and sfPrev are one
     * item's folders under them, reassigned each time inflateEditor runs, so a file lives at
     * root/itemKey/fileName.
     */
    StorageReference sfDoc,sfPrev,sfD,sfP;

    //Halaman editor isi.
    String newTxtSyarat;
    /**
     * Working copies of the item's text and file names; they start equal to the values passed to
     * inflateEditor, change as files are uploaded or removed, and Simpan writes them back.
     */
    String newFbDocPath;
    String newFbPrevPath;
    /**
     * isXChanged means a file uploaded in this session is pending; isXDeleted means the committed
     * file is marked for removal. In Simpan the else-if makes a pending upload take precedence
     * over a deletion mark.
     */
    Boolean isDocChanged;
    Boolean isPrevChanged;
    Boolean isDocDeleted;
    Boolean isPrevDeleted;

    DatabaseReference nodeSyarat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info_layanan);

        spgroup = (Spinner)findViewById(R.id.spnGrupLayanan);
        lvItemSyarat = (ListView) findViewById(R.id.lvItemSyarat);
        // Both roots must be set before any editor opens, since inflateEditor derives the item
        // folders from them.
        sfD= FirebaseStorage.getInstance().getReference("syaratdoc");
        sfP= FirebaseStorage.getInstance().getReference("syaratprev");

        // Binds the spinner live to every child of "syaratgroup"; each row keeps the group key and
        // queue code in TextViews so the selection listener can read them back from the selected
        // view.
        final FirebaseListAdapter<SyaratGroup> syaratNameAdapter = new FirebaseListAdapter<SyaratGroup>(
                this, SyaratGroup.class, R.layout.syarat_group, FirebaseDatabase.getInstance().getReference("syaratgroup")) {
            @Override
            protected void populateView(View v, SyaratGroup model, int position) {
                TextView tvSyaratGroup = (TextView) v.findViewById(R.id.tvSyaratGroup);

                tvSyaratGroup.setText(model.getGroupname());

                TextView tvKodeLayanan = (TextView) v.findViewById(R.id.tvKodeLayanan);
                tvKodeLayanan.setText(model.getKey());

                TextView tvKodeAntrian = (TextView) v.findViewById(R.id.tvKodeAntrian);
                tvKodeAntrian.setText(model.getKodeantrian());

            }
        };
        spgroup.setAdapter(syaratNameAdapter);
        // On selection, copies the queue code and group key into hidden TextViews that the
        // add-item and remove-group buttons read later, then rebuilds the item list for that key.
        spgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                TextView tvKodeLayanan = (TextView) selectedItemView.findViewById(R.id.tvKodeLayanan);

                ((TextView) findViewById(R.id.tvKodeAntrianHidden)).setText(((TextView)selectedItemView.findViewById(R.id.tvKodeAntrian)).getText().toString());
                ((TextView) findViewById(R.id.tvKodeLayananHidden)).setText(((TextView)selectedItemView.findViewById(R.id.tvKodeLayanan)).getText().toString());

                String kodeLayanan = tvKodeLayanan.getText().toString();
                final ListView lv = (ListView) findViewById(R.id.lvItemSyarat);

                Query db = FirebaseDatabase.getInstance().getReference("syaratitem");
                // A new adapter is built on every selection, filtered by exact match of
                // "kodelayanan" against the group key. A group with no items shows an empty list.
                // The previous group's adapter stops following the database.
                if (lv.getAdapter() != null) ((FirebaseListAdapter) lv.getAdapter()).cleanup();
                lv.setAdapter(new FirebaseListAdapter<SyaratList>(lv.getContext(), SyaratList.class, R.layout.syarat_item, db.orderByChild("kodelayanan").equalTo(kodeLayanan)) {
                    @Override
                    protected void populateView(View v, final SyaratList model, int position) {
                        final Button btnPreview = (Button) v.findViewById(R.id.btnPreview);
                        final Button btnDocument = (Button) v.findViewById(R.id.btnDocument);

                        TextView syaratadapterHolder = (TextView) v.findViewById(R.id.syaratItem);
                        syaratadapterHolder.setText(model.getSyarat());

                        // The item key is carried as the text of a button in the row layout.
                        Button cb = (Button) v.findViewById(R.id.cbtemp);
                        cb.setText(model.getKey());

                        // Each button shows only for a non-null, non-empty stored file name, so an
                        // item whose name was cleared hides its button.
                        if(model.getNamafilepreview()!=null && !model.getNamafilepreview().isEmpty()) btnPreview.setVisibility(View.VISIBLE);
                        else btnPreview.setVisibility(View.GONE);

                        if(model.getNamafiledocument()!=null && !model.getNamafiledocument().isEmpty()) btnDocument.setVisibility(View.VISIBLE);
                        else btnDocument.setVisibility(View.GONE);

                        // Tapping a row opens the editor for that existing item after resolving
                        // each file name: null becomes empty, and a name whose download-URL
                        // request throws while being issued is treated as gone, with a delete
                        // requested for its storage folder and the name cleared on the model.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                idSyaratLayanan = model.getKey();

                                String docpath, prevpath;
                                if (model.getNamafiledocument() == null) docpath ="";
                                else{
                                    // getDownloadUrl returns a task whose result is not awaited
                                    // here, so only exceptions raised while building the reference
                                    // or starting the request reach the catch.
                                    try{
                                        sfD.child(model.getKey()).child(model.getNamafiledocument()).getDownloadUrl();
                                        docpath = model.getNamafiledocument();
                                    }catch (Exception ex){
                                        sfD.child(model.getKey()).delete();
                                        // Nothing here writes the cleared name to the database.
                                        model.setNamafiledocument("");
                                        docpath = "";
                                    }
                                }
                                if (model.getNamafilepreview() == null) prevpath = "";
                                else{
                                    try{
                                        sfP.child(model.getKey()).child(model.getNamafilepreview()).getDownloadUrl();
                                        prevpath = model.getNamafilepreview();
                                    }catch (Exception ex){
                                        sfP.child(model.getKey()).delete();
                                        model.setNamafilepreview("");
                                        prevpath = "";
                                    }
                                }
                                // isAdd is false, so Simpan will not rewrite kodelayanan or key
                                // for this item.
                                inflateEditor(lv.getContext(),
                                        false,
                                        model.getKodelayanan(),
                                        model.getKey(),
                                        model.getSyarat(),
                                        docpath,//File dokumen
                                        prevpath//File preview

                                );
                            }
                        });
                    }
                });
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Adds an item: a push key is used only as a fresh unique id, nothing is written until
        // Simpan, and the item joins whichever group key the hidden TextView holds from the last
        // selection.
        findViewById(R.id.btnTambahItemSyaratLayanan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String NewKey = FirebaseDatabase.getInstance().getReference().push().getKey();
                String kodeLayanan = ((TextView) findViewById(R.id.tvKodeLayananHidden)).getText().toString();

                inflateEditor(lvItemSyarat.getContext(),
                        true,
                        kodeLayanan,
                        NewKey,
                        "","","");
            }
        });

        // Creates a group under a fresh push key, also storing that key as a "key" child, matching
        // the getKey value the spinner rows show. An empty name or queue code makes the click
        // return silently. The three fields are written by separate setValue calls.
        findViewById(R.id.btnAddLayanan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String namalayanan = ((EditText) findViewById(R.id.etNamaLayananBaru)).getText().toString();
                String kodeantrian = ((EditText) findViewById(R.id.etKodeAntrianLayananBaru)).getText().toString();

                if (namalayanan.equalsIgnoreCase("")) {
                    return;
                } else if (kodeantrian.equalsIgnoreCase("")) {
                    return;
                }
                String NewKey = FirebaseDatabase.getInstance().getReference("syaratgroup").push().getKey();
                DatabaseReference insertInto = FirebaseDatabase.getInstance().getReference().child("syaratgroup").child(NewKey);
                insertInto.child("key").setValue(NewKey);
                insertInto.child("kodeantrian").setValue(kodeantrian);
                insertInto.child("groupname").setValue(namalayanan);
            }
        });

        // Removes the whole group node whose key is in the hidden TextView; this call leaves that
        // group's "syaratitem" entries and stored files in place.
        findViewById(R.id.btnEditKodeAntrian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kodeLayanan = ((TextView) findViewById(R.id.tvKodeLayananHidden)).getText().toString();
                FirebaseDatabase.getInstance().getReference("syaratgroup")
                        .child(kodeLayanan).removeValue();

            }
        });
    }//endof activity creation

    /**
     * Stops both adapters from listening to the database; the item list has an adapter only after
     * a group was selected, hence the null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FirebaseListAdapter) spgroup.getAdapter()).cleanup();
        if (lvItemSyarat.getAdapter() != null) ((FirebaseListAdapter) lvItemSyarat.getAdapter()).cleanup();
    }

    /**
     * Builds a non-cancelable dialog for one item. fbDocPath and fbPrevPath are the committed file
     * names, empty for none, and idSyaratLayanan is the item key under "syaratitem" and under both
     * storage roots. It resets the shared working fields, so any earlier session's uncommitted
     * state is discarded.
     */
    public void inflateEditor(Context context, Boolean isAdd, String idLayanan, String idSyaratLayanan, String txtSyarat, String fbDocPath, String fbPrevPath){
        LayoutInflater inflater=LayoutInflater.from(context);
        final View formCustom=inflater.inflate(R.layout.frame_editsyaratlayanan,null);
        AlertDialog.Builder build=new AlertDialog.Builder(context);
        build.setView(formCustom);

        // The item node; for a new item it does not exist until Simpan writes to it.
        final DatabaseReference dbPath=FirebaseDatabase.getInstance().getReference("syaratitem").child(idSyaratLayanan);
        // Reassigning these shared fields points every listener of the open dialog at this item's
        // folders.
        sfDoc=sfD.child(idSyaratLayanan);
        sfPrev=sfP.child(idSyaratLayanan);

        //Halaman editor isi.

        isDocDeleted=false; isPrevDeleted=false; isDocChanged=false; isPrevChanged=false;
        newTxtSyarat = txtSyarat;
        newFbDocPath = fbDocPath;
        newFbPrevPath = fbPrevPath;
        final EditText etStrSyarat=(EditText)formCustom.findViewById(R.id.et_ESL_SyaratText);
        final ImageView ivPreview=(ImageView) formCustom.findViewById(R.id.iv_ESL_PreviewPic);
        final LinearLayout llPreview=(LinearLayout)formCustom.findViewById(R.id.ll_ESL_PreviewPic);
        final LinearLayout llDoc=(LinearLayout)formCustom.findViewById(R.id.ll_ESL_Doc);
        final TextView btnShowHidePreview=(TextView)formCustom.findViewById(R.id.btn_ESL_ShowHidePreview);
        final TextView btnShowHideDoc=(TextView)formCustom.findViewById(R.id.btn_ESL_ShowHideDoc);
        final TextView tvNamaFilePrev=(TextView)formCustom.findViewById(R.id.tv_ESL_NamaFilePreview);
        final TextView tvNamaFileDoc=(TextView)formCustom.findViewById(R.id.tv_ESL_NamaFileDoc);
        final Button btnPilihFileDoc=(Button)formCustom.findViewById(R.id.btn_ESL_PilihFileDoc);
        final Button btnPilihFilePrev=(Button)formCustom.findViewById(R.id.btn_ESL_PilihFilePrev);
        final Button btnDelDoc=(Button)formCustom.findViewById(R.id.btn_ESL_DeleteFileDoc);
        final Button btnDelPrev=(Button)formCustom.findViewById(R.id.btn_ESL_DeletePreviewFile);

        // With no committed preview the panel starts hidden and its delete button disabled;
        // otherwise the stored image's StorageReference is passed to Glide.
        if (fbPrevPath == "") {
            llPreview.setVisibility(View.GONE);
            btnDelPrev.setEnabled(false);
        } else {
            Glide.with(ivPreview.getContext())
                    .load(sfPrev.child(fbPrevPath))
                    .into(ivPreview);
            // getName returns the last path segment, so a plain name such as "foto.jpg" is shown
            // unchanged.
            tvNamaFilePrev.setText(FirebaseStorage.getInstance().getReference().child(fbPrevPath).getName());
            btnDelPrev.setEnabled(true);
        }
        if (fbDocPath == "") {  llDoc.setVisibility(View.GONE);
            btnDelDoc.setEnabled(false);}
        else{
            tvNamaFileDoc.setText(FirebaseStorage.getInstance().getReference().child(fbDocPath).getName());
            btnDelDoc.setEnabled(true);}

        etStrSyarat.setText(txtSyarat);

        // Delete has two meanings. With an upload pending it deletes that upload from storage and
        // restores the committed name; otherwise it only marks the committed file for deletion on
        // Simpan. Example: committed "a.pdf", uploaded "b.pdf": the first press removes b.pdf and
        // shows a.pdf again, and a second press marks a.pdf.
        btnDelDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDocChanged){
                    sfDoc.child(newFbDocPath).delete();
                    newFbDocPath = fbDocPath;
                    tvNamaFileDoc.setText(newFbDocPath.isEmpty() ? "" : sfDoc.child(newFbDocPath).getName());
                    isDocChanged=false;
                }else{
                    tvNamaFileDoc.setText("Dokumen Dihapus");
                    isDocDeleted=true;
                    // Disabled so the mark cannot be applied twice; a successful upload enables it
                    // again.
                    btnDelDoc.setEnabled(false);
                    newFbDocPath = "";
                }
            }
        });
        // Same two-step logic for the preview, which also reloads the committed image or clears
        // the ImageView when there was none.
        btnDelPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isPrevChanged){
                    sfPrev.child(newFbPrevPath).delete();
                    newFbPrevPath = fbPrevPath;
                    tvNamaFilePrev.setText(newFbPrevPath.isEmpty() ? "" : sfPrev.child(newFbPrevPath).getName());
                    if (fbPrevPath.isEmpty()) Glide.clear(ivPreview);
                    else Glide.with(ivPreview.getContext())
                            .load(sfPrev.child(fbPrevPath))
                            .into(ivPreview);
                    isPrevChanged=false;
                }else{
                    ivPreview.setImageDrawable(null);
                    tvNamaFilePrev.setText("Pratinjau Dihapus");
                    isPrevDeleted=true;
                    btnDelPrev.setEnabled(false);
                    newFbPrevPath = "";
                }
            }
        });
        btnShowHideDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llDoc.getVisibility() == View.GONE) {
                    llDoc.setVisibility(View.VISIBLE);
                } else llDoc.setVisibility(View.GONE);
            }
        });
        btnShowHidePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llPreview.getVisibility() == View.GONE) {
                    llPreview.setVisibility(View.VISIBLE);
                } else llPreview.setVisibility(View.GONE);
            }
        });

        // Opens a file chooser at /storage and uploads the chosen file at once into this item's
        // document folder under its own file name. If that name equals the committed one, the
        // upload overwrites the committed file, and Simpan and Batal both leave it alone because
        // their name checks are false.
        btnPilihFileDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ChooserDialog().with(context)
                        .withStartFile("/storage")
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Toast.makeText(EditInfoLayananActivity.this, "FILE: " + path, Toast.LENGTH_SHORT).show();

                                // The working name is set before the upload finishes; on failure
                                // it reverts to the committed name, and on success it becomes
                                // pending, with isDocChanged set and delete enabled.
                                newFbDocPath = pathFile.getName();
                                sfDoc.child(newFbDocPath)
                                        .putFile(Uri.fromFile(pathFile))
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                newFbDocPath = fbDocPath;
                                                isDocChanged = false;
                                            }
                                        })
                                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                Log.e("uri", taskSnapshot.getDownloadUrl().toString());
                                                tvNamaFileDoc.setText(newFbDocPath);
                                                isDocChanged=true;
                                                btnDelDoc.setEnabled(true);}
                                        });

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Same flow for the preview, which also loads the uploaded image into the ImageView on
        // success.
        btnPilihFilePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sfPrevFile = fbPrevPath;
                new ChooserDialog().with(context)
                        .withStartFile("/storage")
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                newFbPrevPath = pathFile.getName();
                                sfPrev.child(newFbPrevPath)
                                        .putFile(Uri.fromFile(pathFile))
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                newFbPrevPath = fbPrevPath;
                                                isPrevChanged = false;
                                            }
                                        })
                                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                Log.e("uri", taskSnapshot.getDownloadUrl().toString());
                                                tvNamaFilePrev.setText(newFbPrevPath);
                                                Glide.with(ivPreview.getContext())
                                                        .load(sfPrev.child(newFbPrevPath))
                                                        .into(ivPreview);
                                                isPrevChanged=true;
                                                btnDelPrev.setEnabled(true);}
                                        });

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Simpan commits. For a new item it first writes kodelayanan and key, then the text, then
        // each file field as decided below.
        build.setCancelable(false)
                .setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        newTxtSyarat = etStrSyarat.getText().toString();
                        if(isAdd){ dbPath.child("kodelayanan").setValue(idLayanan); dbPath.child("key").setValue(idSyaratLayanan);}
                        if(newTxtSyarat!=txtSyarat) dbPath.child("syarat").setValue(newTxtSyarat);

                        // A pending upload with a new name replaces the committed file: the old
                        // file is deleted from storage and the new name stored, so committed
                        // "a.pdf" and uploaded "b.pdf" leave only b.pdf. A deletion mark stores
                        // the empty working name and deletes the old file.
                        if(isDocChanged && !newFbDocPath.equals(fbDocPath)){
                            if(fbDocPath!=""){sfDoc.child(fbDocPath).delete();}
                            dbPath.child("namafiledocument").setValue(newFbDocPath);
                        }else if(isDocDeleted){
                            if(!fbDocPath.isEmpty()){sfDoc.child(fbDocPath).delete();}
                            dbPath.child("namafiledocument").setValue(newFbDocPath);
                        }
                        if(isPrevChanged && !newFbPrevPath.equals(fbPrevPath)){
                            if(fbPrevPath!=""){sfPrev.child(fbPrevPath).delete();}
                            dbPath.child("namafilepreview").setValue(newFbPrevPath);
                        }else if(isPrevDeleted){
                            if(!fbPrevPath.isEmpty()){sfPrev.child(fbPrevPath).delete();}
                            dbPath.child("namafilepreview").setValue(newFbPrevPath);
                        }
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(isDocChanged && !newFbDocPath.equals(fbDocPath)){
                            sfDoc.child(newFbDocPath).delete();}
                        if(isPrevChanged && !newFbPrevPath.equals(fbPrevPath)){
                            sfPrev.child(newFbPrevPath).delete();}
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Hapus", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A new item has no database entry yet, so only the storage deletes of its
                        // stored files run. Exceptions thrown while issuing those deletes, as for
                        // an empty name, are ignored.
                        if(!isAdd)dbPath.removeValue();
                        try{sfPrev.child(fbPrevPath).delete();
                        }catch (Exception ex){}
                        try{sfDoc.child(fbDocPath).delete();
                        }catch (Exception ex){}
                    }
                });

        // show() returns at once; every later step runs in the listeners above.
        build.create().show();
    }
}
