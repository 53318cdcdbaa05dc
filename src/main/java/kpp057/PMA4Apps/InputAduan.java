/*
 * Lets a logged-in user send a criticism, suggestion or complaint as free text to a remote script,
 * tagged with the session name. onCreate finishes early without a login; otherwise the submit
 * button calls addEmployee, which posts from an AsyncTask behind a progress dialog and toasts the
 * server's reply. The screen stays open afterwards, so the user can send again.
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

public class InputAduan extends AppCompatActivity implements View.OnClickListener {

    private EditText editTadu;
    private Button buttonAdd;
    String namawp1;
    SessionManager session;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aduan);

        editTadu = (EditText) findViewById(R.id.adu);
        buttonAdd = (Button) findViewById(R.id.submit);

        session = new SessionManager(getApplicationContext());
        // Without a login the activity closes before the name is read and before the button gets
        // its listener.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        namawp1 = user.get("nama");
        ((TextView) findViewById(R.id.namawp)).setText(Html.fromHtml(namawp1));

        buttonAdd.setOnClickListener(this);

    }

    private void addEmployee() {

        // The text is read and trimmed before the task starts; an empty entry is still sent, since
        // nothing checks it.
        final String adu = editTadu.getText().toString().trim();

        class AddEmployee extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(InputAduan.this, "Mengirimkan Kirik, Saran, dan Pengaduan", "Mohon Tunggu",
                        false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The server's reply string is shown as it is, and the input field keeps its text.
                Toast.makeText(InputAduan.this, s, Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();

                params.put("namawp1", namawp1);
                params.put("adu", adu);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest("http://taxdesk.example/inputaduan.php", params);
                return res;
            }
        }

        AddEmployee ae = new AddEmployee();
        ae.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == buttonAdd) {
            addEmployee();
        }
    }
}
