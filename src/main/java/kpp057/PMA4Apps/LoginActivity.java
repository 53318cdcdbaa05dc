/*
 * Signs a user in. The login button builds a query URL from the typed account and password, and if
 * a network is active the Masuk task fetches the server's JSON reply in the background. The task
 * stores each returned account record in the session and keeps the reply's success value in a
 * field, which onPostExecute reads to choose the next screen or show an error. lupapasss offers an
 * email chooser for sending a password reset request.
 */
package kpp057.PMA4Apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    EditText isinpwp, isipass;
    Button login;
    SessionManager session;
    /**
     * url is written on the UI thread before the task starts and read in doInBackground; success
     * is written in the background and read in onPostExecute.
     */
    String url, success,passs;
    Intent alternateIntent, emailIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Session Manager
        session = new SessionManager(getApplicationContext());

        login = (Button) findViewById(R.id.login);
        isinpwp = (EditText) findViewById(R.id.isiemail);
        isipass = (EditText) findViewById (R.id.isipass);





        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uri.encode escapes both inputs, so characters such as & or spaces cannot break
                // the query string.
                url = "http://app-server.example/loginedit.php?user=" + Uri.encode(isinpwp.getText().toString()) + "&pass=" + Uri.encode(isipass.getText().toString());

                // With no active connection, no task is started and only a Toast is shown.
                if (adaInternet()) {
                    new Masuk().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Tidak Ada Koneksi Internet", Toast.LENGTH_LONG).show();}
            }
        });
    }

    private boolean adaInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so that is checked before
        // isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) { // connected to the internet
            return true;
        } else {
            return false;
        }
    }

    /**
     * The View argument is not used; the subject and body are prefilled so the user only has to
     * add the account id.
     */
    public void lupapasss(View view) {

        emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@app-server.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lupa Kata Sandi Aplikasi PMA 4Apps");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,"support@app-server.example");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Selamat Pagi/Siang/Sore/Malam \n\n " +
                "Kami mohon untuk Admin PMA 4Apps dapat mengatur ulang kata sandi akun Aplikasi PMA 4Apps kami. " +
                "\nAkun pengguna PMA 4Apps kami adalah (mohon diisi sesuai id akun pengguna)." +
                "\n\n Terima kasih"
        );
        startActivity(Intent.createChooser(emailIntent,"Send email..."));
    }



    public class Masuk extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Mohon ditunggu sebentar");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Fetches the login result and stores the user in the session
         * */

        @Override
        protected String doInBackground(String... args) {
            JSONParser jParser = new JSONParser();

            // If the fetch gives a null json, the next line throws and the catch below logs it.
            JSONObject json = jParser.getJSONFromUrl(url);

            try {

                success = json.getString("success");

                Log.e("error", "nilai sukses=" + success);

                // The login array is read before success is compared, so a reply without that
                // array goes to the catch whatever its success value.
                JSONArray loginData = json.getJSONArray("login");
                if (success.equals("1")) {
                    for (int i = 0; i < loginData.length(); i++) {
                        JSONObject c = loginData.getJSONObject(i);

                        String nama = c.getString("nama").trim();

                        String user = c.getString("user").trim();
                        String pass = c.getString("pass").trim();
                        String role = c.getString("role").trim();
                        String ar = c.getString("ar").trim();

                        String seksi = c.getString("seksi").trim();



                        // Called once per record in the array, after each field is trimmed of
                        // surrounding whitespace; the arguments go in the order nama, user, role,
                        // pass, ar, seksi, not the order they are read.
                        session.createLoginSession(nama,user,role,pass,ar,seksi);

                        Log.e("ok", " ambil data");

                    }
                } else {
                    Log.e("erro", "tidak bisa ambil data 0");
                }

            } catch (Exception e) {
                Log.e("erro", "tidak bisa ambil data 1");
            }

            // The return value is not used; onPostExecute decides from the success field.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // dismiss the dialog, unless it went with a destroyed screen
            if (!isDestroyed()) pDialog.dismiss();

            // A successful login whose typed password is exactly "057" opens UbahPassword instead
            // of MainActivity; putting the constant first also copes with success being null.
            if ("1".equals(success) && isipass.getText().toString().equals("057")) {
                Intent inn = new Intent(LoginActivity.this, UbahPassword.class);
                startActivity(inn);
            }
            else if ("1".equals(success)) {
                Intent in = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(in);
            } else {
                // Any success value other than "1", or none at all, ends here.
                Toast.makeText(getApplicationContext(), "Akun Pengguna dan Kata Sandi Tidak Cocok", Toast.LENGTH_LONG).show();
            }
        }

    }
}
