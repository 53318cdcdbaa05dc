/*
 * Screen for changing another account's password. The user types a target username and a new
 * password, and addEmployee posts both, as penggunabaru and sandibaru, to an admin script in the
 * background and shows the response text as a toast. Unlike UbahPassword, it sends no stored
 * session email and stays open after the reply.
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

public class UbahPasswordAdmin extends AppCompatActivity {
    SessionManager session;
    private EditText isisandi, isipengguna;
    private Button ubahsandi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubahpasswordadmin);
        isisandi = (EditText) findViewById(R.id.isisandi);
        isipengguna = (EditText) findViewById(R.id.isipengguna);
        ubahsandi = (Button) findViewById(R.id.ubahsandi);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        session.getUserDetails();
        ubahsandi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both fields must be non-blank after trimming; the toast text is the same
                // whichever field is empty.
                if (isisandi.getText().toString().trim().length() > 0 && isipengguna.getText().toString().trim().length() > 0) {
                    new addEmployee().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Kata Sandi Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                }

            }

        });
    }
    public class addEmployee extends AsyncTask<Void, Void, String> {
        /**
         * Both inputs are trimmed and captured when the task object is built on the UI thread.
         */
        final String sandibaru = isisandi.getText().toString().trim();
        final String penggunabaru = isipengguna.getText().toString().trim();
        ProgressDialog loading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays up until the server reply arrives.
            loading = ProgressDialog.show(UbahPasswordAdmin.this, "Mengubah Sandi", "Mohon Tunggu", false, false);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.dismiss();
            Toast.makeText(UbahPasswordAdmin.this, s, Toast.LENGTH_LONG).show();
        }
        @Override
        protected String doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("penggunabaru", penggunabaru);
            params.put("sandibaru", sandibaru);
            RequestHandler rh = new RequestHandler();
            // Only the target username and the new password are sent; no session value goes with
            // the request.
            String res = rh.sendPostRequest("http://taxoffice.example/ubahpasswordadmin.php", params);
            return res;
        }
    }
}
