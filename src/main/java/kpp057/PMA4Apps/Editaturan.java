/*
 * Collects a date, title and rule text and appends them as a new entry under "Aturan" in the
 * Realtime Database. The submit button checks the three fields, builds a Detilaturan and hands it
 * to submitAturan, which clears the form and confirms once the write succeeds. An empty field only
 * shows a message.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Editaturan extends AppCompatActivity {

    private EditText tgl,judul,aturan;
    private Button btSubmit;
    private DatabaseReference database;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaturan);

        tgl=(EditText)findViewById(R.id.tgl);
        judul=(EditText)findViewById(R.id.judul);
        aturan=(EditText)findViewById(R.id.aturan);
        btSubmit=(Button)findViewById(R.id.submit);

        database= FirebaseDatabase.getInstance().getReference();

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three must be non-empty; whitespace-only text passes, because
                // TextUtils.isEmpty checks only for null or zero length.
                if(
                        !isEmpty(tgl.getText().toString()) &&
                        !isEmpty(judul.getText().toString()) &&
                        !isEmpty(aturan.getText().toString())
                )
                    submitAturan(new Detilaturan(
                                tgl.getText().toString(),
                                judul.getText().toString(),
                                aturan.getText().toString()
                            )
                    );
                else Snackbar.make(findViewById(R.id.submit),"Data barang tidak boleh kosong",Snackbar.LENGTH_LONG).show();
                // Runs on both paths, so the keyboard closes whether or not data was sent.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(tgl.getWindowToken(), 0);
            }
        });
    }

    private boolean isEmpty(String s){
        return TextUtils.isEmpty(s);
    }

    private void updateAturan(Detilaturan aturan){

    }

    /**
     * push() creates a unique child key, so each submission adds an entry instead of overwriting
     * one. Passing the activity scopes the success listener to it, so the listener is removed when
     * the activity stops. With no failure listener, a failed write leaves the fields filled and
     * shows nothing.
     */
    private void submitAturan(Detilaturan detilaturan){
        database.child("Aturan")
                .push()
                .setValue(detilaturan)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        tgl.setText("");
                        judul.setText("");
                        aturan.setText("");
                        Snackbar.make(findViewById(R.id.submit),"Data berhasil ditambahkan",Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Builds an explicit intent that starts this screen from the given activity.
     */
    public static Intent getActIntent(Activity activity) {
        // kode untuk pengambilan intent
        return new Intent(activity, Editaturan.class);
    }
}
