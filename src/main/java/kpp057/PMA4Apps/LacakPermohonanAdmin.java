/*
 * Shows the signed-in user's email and name, then loads a list of taxpayer requests from the
 * server and shows each one as a row. getJSON starts a background task that fetches the response
 * text. The task keeps that text in JSON_STRING and then calls showEmployee, which turns it into
 * rows for the list view. The session check in onCreate must pass first; otherwise the screen
 * closes before any view is filled or any request is made.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LacakPermohonanAdmin extends AppCompatActivity {
    private ListView listView;
    String namawp1, namawpbener1;
    TextView status;
    ImageView logodjp;


    /**
     * Raw response text, written by the task in onPostExecute and read right after by
     * showEmployee; it stays null until the fetch completes.
     */
    private String JSON_STRING;



    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lacakadmin);

        session = new SessionManager(getApplicationContext());

        // finish plus return stops the rest of onCreate, so a logged-out user gets no views filled
        // and no request sent.
        if (!session.checkLogin()) {
            finish();
            return;
        }

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

         namawp1 = user.get("email");
        TextView namawp = (TextView) findViewById (R.id.namawp);
        namawp.setText(Html.fromHtml(namawp1));


        namawpbener1 = user.get("nama");
        TextView namawpbener = (TextView) findViewById (R.id.namawpbener);
        namawpbener.setText(Html.fromHtml (namawpbener1));

        listView = (ListView) findViewById(R.id.recyclerlacak);
        getJSON();
    }
    /**
     * Each element of the "result" array becomes one map with five keys. SimpleAdapter binds those
     * keys, in the same order, to the five row views; for example the third key, LAYANAN, goes to
     * R.id.layanan.
     */
    private void showEmployee() {
        JSONObject jsonObject = null;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            for (int i = 0; i < result.length(); i++) {


                JSONObject jo = result.getJSONObject(i);
                String nama = jo.getString("NAMA_WP");
                String tglAgenda = jo.getString("TGL_AGENDA1");
                String layanan = jo.getString("LAYANAN");
                String noTt = jo.getString("NO_TT");
                String status = jo.getString("STATUS");

                HashMap<String,String> permohonan = new HashMap<>();
                permohonan.put("NAMA_WP",nama);
                permohonan.put("TGL_AGENDA1",tglAgenda);
                permohonan.put("LAYANAN",layanan);
                permohonan.put("NO_TT",noTt);
                permohonan.put("STATUS",status);

                list.add(permohonan);
            }

        } catch (JSONException e) {
            // On a parse error the list keeps only the rows built before it, and the adapter below
            // is still set, so the screen shows a partial or empty list.
            e.printStackTrace();
        }

        SimpleAdapter adapter = new SimpleAdapter(
                this, list, R.layout.recycler_lacakadmin,
                new String[]{"NAMA_WP","TGL_AGENDA1","LAYANAN","NO_TT","STATUS"},
                new int[]{R.id.namawp, R.id.tanggal, R.id.layanan, R.id.nott, R.id.status});

        listView.setAdapter(adapter);
    }

    private void getJSON(){
         class GetJSON extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog indeterminate-off and not cancellable, so
                // it stays until onPostExecute dismisses it.
                loading = ProgressDialog.show(LacakPermohonanAdmin.this,"Melacak Permohonan Wajib Pajak","Mohon Tunggu...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Stored before the call because showEmployee reads this field rather than taking
                // the text as a parameter.
                JSON_STRING = s;
                showEmployee();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                String s = rh.sendGetRequest("http://app-server.example/lacakadmin.php");
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }




}
