/*
 * Form screen that posts a staff absence and shows the server's reply. onCreate binds the four
 * text fields and the submit button and makes the activity the click listener. A click on the
 * submit button calls addEmployee, which reads the fields on the UI thread and starts a background
 * task that sends them form-encoded through RequestHandler. A progress dialog is shown before the
 * request and dismissed after it. No field is checked, so empty fields go out as empty strings.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Records a staff absence (name, from, to, note) at Config_absen.URL_ADD; LacakPegawai lists them.
 */
public class InputAbsen extends AppCompatActivity implements View.OnClickListener {

    private EditText editTnama, editTtglawal, editTtglakhir, editTketerangan;
    private Button buttonAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_absen);

        editTnama = (EditText) findViewById(R.id.nama);
        editTtglawal = (EditText) findViewById(R.id.tglawal);
        editTtglakhir = (EditText) findViewById(R.id.tglakhir);
        editTketerangan = (EditText) findViewById(R.id.keterangan);
        buttonAdd = (Button) findViewById(R.id.submit);

        buttonAdd.setOnClickListener(this);
    }

    private void addEmployee() {

        // The fields are read here on the UI thread, before the task starts, so the background
        // code never touches views; they are final so the local class can capture them.
        final String nama = editTnama.getText().toString().trim();
        final String tglawal = editTtglawal.getText().toString().trim();
        final String tglakhir = editTtglakhir.getText().toString().trim();
        final String keterangan = editTketerangan.getText().toString().trim();

        class AddEmployee extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog not indeterminate and not cancelable, so
                // it stays until onPostExecute dismisses it.
                loading = ProgressDialog.show(InputAbsen.this, "Mengirimkan Data Pegawai", "Mohon Tunggu",
                        false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // s is the reply body, or an empty string when the request failed or the status
                // was not 200, so the toast may be blank.
                Toast.makeText(InputAbsen.this, s, Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();

                params.put(Config_absen.KEY_EMP_NAMA, nama);
                params.put(Config_absen.KEY_EMP_TGLAWAL, tglawal);
                params.put(Config_absen.KEY_EMP_TGLAKHIR, tglakhir);
                params.put(Config_absen.KEY_EMP_KETERANGAN, keterangan);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(Config_absen.URL_ADD, params);
                return res;
            }
        }

        AddEmployee ae = new AddEmployee();
        ae.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks from any other view do nothing.
        if (v == buttonAdd) {
            addEmployee();
        }
    }
}
