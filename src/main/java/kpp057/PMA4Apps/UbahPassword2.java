/*
 * Same password change flow as UbahPassword, with the same layout and server script, but after the
 * server replies it closes the whole app instead of opening MainActivity. onCreate sends a user
 * with no session to the login screen and shows the stored email. A non-blank entry runs
 * addEmployee, which posts the email and the new password in the background.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class UbahPassword2 extends AppCompatActivity {
    SessionManager session;
    private EditText isisandi;
    private Button ubahsandi;
    String pengguna;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubahpassword);
        isisandi = (EditText) findViewById(R.id.isisandi);
        ubahsandi = (Button) findViewById(R.id.ubahsandi);
        session = new SessionManager(getApplicationContext());
        // When checkLogin returns false it has already started the login screen, so this screen
        // only closes.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        pengguna = user.get(SessionManager.KEY_EMAIL);
        TextView usern = (TextView) findViewById(R.id.pengguna);
        usern.setText(Html.fromHtml(pengguna));
        ubahsandi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The trimmed length must be positive; blank or space-only input only shows a
                // toast.
                if (isisandi.getText().toString().trim().length() > 0) {
                    new addEmployee().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Kata Sandi Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                }

            }

        });
    }
    public class addEmployee extends AsyncTask<Void, Void, String> {
        /**
         * Captured on the UI thread when the task object is built.
         */
        final String sandibaru = isisandi.getText().toString().trim();
        ProgressDialog loading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays up until the reply arrives.
            loading = ProgressDialog.show(UbahPassword2.this, "Mengubah Sandi", "Mohon Tunggu", false, false);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.dismiss();
            Toast.makeText(UbahPassword2.this, s, Toast.LENGTH_LONG).show();
            // finishAffinity closes this activity and those below it in the task, then System.exit
            // ends the process, so the next launch starts fresh and goes through the session check
            // again.
            finishAffinity();
            System.exit(0);
        }
        @Override
        protected String doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pengguna", pengguna);
            params.put("sandibaru", sandibaru);
            RequestHandler rh = new RequestHandler();
            String res = rh.sendPostRequest("http://taxoffice.example/ubahpassword.php", params);
            return res;
        }
    }
}
