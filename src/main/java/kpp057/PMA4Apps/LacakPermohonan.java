/*
 * Lists the service requests of the logged-in user, fetched from a remote script by the session's
 * email. onCreate shows the user's email and name, starts the GET request and marks the window
 * secure. When the reply arrives, showEmployee turns its "result" array into rows of the
 * TGL_AGENDA2, LAYANAN, NO_TT and STATUS values of each entry.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LacakPermohonan extends AppCompatActivity {
    private ListView listView;

    private String JSON_STRING;

    ImageView logodjp;

    /**
     * namawp1 holds the session's email, not its name, and is the value sent to pick the user's
     * requests; namawpbener1 holds the name.
     */
    String namawp1, namawpbener1;

    TextView status;

    SessionManager session;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lacak);

        session = new SessionManager(getApplicationContext());
        // Without a login the activity closes before any request is made.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        namawp1 = user.get("email");
        ((TextView) findViewById(R.id.namawp)).setText(Html.fromHtml(namawp1));
        namawpbener1 = user.get("nama");
        ((TextView) findViewById(R.id.namawpbener)).setText(Html.fromHtml(namawpbener1));

        listView = (ListView) findViewById(R.id.recyclerlacak);

        // The request starts before the secure flag is set, but both happen in onCreate, so the
        // window is already secure when it first appears.
        getJSON();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it
            // in the recent-apps view; the guard applies it from API level 11 up.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void showEmployee() {
        JSONObject jsonObject = null;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            // A missing key in any entry throws JSONException and stops the loop, leaving the
            // entries parsed before it listed; a reply that is not a JSON object gives an empty
            // list.
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String tglAgenda = jo.getString("TGL_AGENDA2");
                String layanan = jo.getString("LAYANAN");
                String noTt = jo.getString("NO_TT");
                String status = jo.getString("STATUS");
                HashMap<String, String> permohonan = new HashMap<String, String>();
                permohonan.put("TGL_AGENDA2", tglAgenda);
                permohonan.put("LAYANAN", layanan);
                permohonan.put("NO_TT", noTt);
                permohonan.put("STATUS", status);
                list.add(permohonan);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keys pair with view ids by position: TGL_AGENDA2 with tanggal, LAYANAN with layanan,
        // NO_TT with nott, STATUS with status.
        ListAdapter adapter = new SimpleAdapter(
                LacakPermohonan.this, list, R.layout.recycler_lacak,
                new String[]{"TGL_AGENDA2", "LAYANAN", "NO_TT", "STATUS"},
                new int[]{R.id.tanggal, R.id.layanan, R.id.nott, R.id.status});

        listView.setAdapter(adapter);
    }

    private void getJSON() {

        class GetJSON extends AsyncTask<Void, Void, String> {


            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(LacakPermohonan.this, "Melacak Permohonan Wajib Pajak", "Mohon Tunggu...",
                        false, false);
            }

            @Override
            protected void onPostExecute(String value) {
                super.onPostExecute(value);
                loading.dismiss();
                JSON_STRING = value;
                showEmployee();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                // The email goes out as the namawp1 parameter of the GET request.
                params.put("namawp1", namawp1);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendGetRequestParams("http://taxdesk.example/lacak2.php", params);
                return res;
            }
        }

        GetJSON gj = new GetJSON();
        gj.execute();
    }
}
