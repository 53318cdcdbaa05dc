/*
 * Shows the current device time and a list of staff records fetched from a remote script, each
 * with a name, a start date, an end date and a note. getJSON runs the GET request in an AsyncTask
 * behind a progress dialog, stores the reply in JSON_STRING, and showEmployee then parses its
 * "result" array into maps bound by a SimpleAdapter. The parse must follow the assignment, since
 * showEmployee reads only the field.
 */
package kpp057.PMA4Apps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LacakPegawai extends AppCompatActivity {
    private ListView listView;

    private String JSON_STRING;

    private Calendar calendar;
    private SimpleDateFormat dateFormatter;

    TextView tanggal;

    private String date;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_absenpegawai);

        listView = (ListView) findViewById(R.id.recyclerabsen);
        tanggal = (TextView)findViewById(R.id.tanggal);

        calendar = Calendar.getInstance();
        // The pattern gives a two-digit day and month, a four-digit year and 24-hour time;
        // Locale.US keeps the digits Western whatever the device locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        date = dateFormatter.format(calendar.getTime());

        // The time is captured once in onCreate and is not refreshed while the screen stays open.
        tanggal.setText(date);


        getJSON();

    }

    private void showEmployee() {
        JSONObject jsonObject = null;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            // Each entry needs all four keys: a missing one makes getString throw, which ends the
            // loop, and the rows added before it are still shown; a reply that is not a JSON
            // object gives an empty list.
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String nama = jo.getString("nama");
                String tglawal = jo.getString("tglawal1");
                String tglakhir = jo.getString("tglakhir1");
                String keterangan = jo.getString("keterangan");

                HashMap<String, String> employees = new HashMap<String, String>();
                employees.put("nama", nama);
                employees.put("tglawal1", tglawal);
                employees.put("tglakhir1", tglakhir);
                employees.put("keterangan", keterangan);
                list.add(employees);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Map keys pair with view ids by position, nama with NAMA, tglawal1 with TGLAWAL and so
        // on, so both arrays must keep the same order.
        ListAdapter adapter = new SimpleAdapter(
                LacakPegawai.this, list, R.layout.recycler_absenoegawai,
                new String[]{"nama", "tglawal1", "tglakhir1", "keterangan"},
                new int[]{R.id.NAMA, R.id.TGLAWAL, R.id.TGLAKHIR, R.id.KETERANGAN});

        listView.setAdapter(adapter);
    }

    private void getJSON() {

        class GetJSON extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(LacakPegawai.this, "Informasi Pegawai Sedang Tugas, Cuti, Izin", "Mohon Tunggu...",
                        false, false);
            }

            @Override
            protected void onPostExecute(String value) {
                super.onPostExecute(value);
                loading.dismiss();
                // The reply is stored before showEmployee runs because showEmployee parses the
                // field rather than taking a parameter.
                JSON_STRING = value;
                showEmployee();
            }

            @Override
            protected String doInBackground(Void... v) {
                RequestHandler rh = new RequestHandler();
                String x = rh.sendGetRequest("http://taxdesk.example/pegawai.php");
                return x;
            }
        }

        GetJSON gj = new GetJSON();
        gj.execute();
    }
}
