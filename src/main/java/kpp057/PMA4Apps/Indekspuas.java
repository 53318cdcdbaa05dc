/*
 * Lets a logged-in user rate the service with a rating bar and a note, then posts the rating to a
 * remote script and closes the app. onCreate stops at once when the session reports no login;
 * otherwise it shows the stored name and copies every rating change into a TextView. That
 * TextView's text, not the bar's value, is what gets sent, so both the submit check and the
 * request depend on it.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Indekspuas extends AppCompatActivity implements View.OnClickListener {

    private EditText editTketerangan;
    private TextView getRating;
    private Button buttonAdd;
    private AppCompatRatingBar ratingBar;
    /**
     * namawp1 is the session's "nama" value, posted under the same key with each rating.
     */
    String namawp1, nilai;
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inflate_indekspuas);
        editTketerangan = (EditText) findViewById(R.id.keterangan);


        session = new SessionManager(getApplicationContext());
        // When checkLogin reports false the activity finishes before the name, rating bar and
        // submit button are set up.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        namawp1 = user.get("nama");
        ((TextView) findViewById(R.id.namawp)).setText(Html.fromHtml(namawp1));

        getRating = (TextView) findViewById(R.id.rate);
        buttonAdd = (Button) findViewById(R.id.submit);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.penilaian);

        buttonAdd.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stores text such as "Rating: 3.5"; this whole string, trimmed, is what
                // addEmployee sends as the rating.
                getRating.setText("Rating: " + rating);
            }
        });
    }

    /**
     * Reads the note and rating text on the UI thread, then posts them with the user's name from a
     * background task while a non-cancelable progress dialog is shown.
     */
    public void addEmployee() {

        final String keterangan = editTketerangan.getText().toString().trim();
        final String rating = getRating.getText().toString().trim();

        class AddEmployee extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Indekspuas.this, "Mengirimkan Penilaian", "Mohon Tunggu",
                        false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                Toast.makeText(Indekspuas.this, s, Toast.LENGTH_LONG).show();
                // After the server's reply is toasted, finishAffinity closes this task's
                // activities and System.exit ends the process.
                finishAffinity();
                System.exit(0);
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();

                params.put("namawp1", namawp1);
                params.put("keterangan", keterangan);
                params.put("rating", rating);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest("http://taxdesk.example/indekspuas.php", params);
                return res;
            }
        }

        AddEmployee ae = new AddEmployee();
        ae.execute();
    }

    @Override
    public void onClick(View v) {

        // Submitting is refused while the rating text still equals "Penilaian :", which the code
        // treats as the bar never having been moved; any other click sends the form.
        if (v == buttonAdd && getRating.getText().toString().equals("Penilaian :") ) {
            Toast.makeText(getApplicationContext(), "Penilaian Tidak Boleh Kosong",
                    Toast.LENGTH_SHORT).show();
        } else {
            addEmployee();
        }
    }
}
