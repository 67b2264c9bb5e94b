/*
 * Lists other apps from a remote JSON catalogue. onCreate starts DownloadJSON, which shows a
 * progress dialog and queues a Volley POST. The response callback skips the entry whose package
 * equals this app's, fills arraylist with name, link, icon and subtitle maps, and hands it to
 * MoreAppsAdapter. Volley delivers callbacks on the main thread, so the list view can be set
 * there.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApps extends Activity {

    RequestQueue requestQueue;

    ProgressDialog mProgressDialog;
    JSONObject apps;
    ArrayList<HashMap<String, String>> Temp;
    ArrayList<HashMap<String, String>> arraylist;
    JSONArray jsonarray;
    MoreAppsAdapter adapter;
    /**
     * Set in onCreate before the download starts, so the response filter has it.
     */
    String PACKAGE = "";

    // The system property "moreapps.url" points the catalogue elsewhere, such as a test's server.
    String URL = System.getProperty("moreapps.url", "https://www.apps-catalog.example/moreapps/spiritapp.php");
    /**
     * Match the literal keys that the response handler puts into each row map.
     */
    static String Name = "name";
    static String Link = "link";
    static String Icon = "icon";
    static String Subtitle = "subtitle";
    ListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapps_listview);
        // Created before the download, so it stays empty rather than null if the request fails.
        arraylist = new ArrayList<>();

        PACKAGE = getApplicationContext().getPackageName();

        new DownloadJSON().execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads and drops a dialog still waiting for the response.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // onPreExecute runs inside execute in onCreate, so the dialog already exists by the time
        // onDestroy runs.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MoreApps.this);
            mProgressDialog.setTitle("Get More Apps");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The queue is created on the background thread, so onDestroy can run while it is
            // still null, hence its null check.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    mProgressDialog.dismiss();

                    try {

                        // A missing "Application" array or a missing field in any entry throws
                        // JSONException. The loop then stops, and the adapter is never set, so the
                        // screen stays blank.
                        JSONArray application = response.getJSONArray("Application");

                        for (int i = 0; i < application.length(); i++) {

                            JSONObject apps = application.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            // skip this app itself
                            if (!PACKAGE.equalsIgnoreCase(apps.getString("package"))) {
                                map.put("name", apps.getString("name"));
                                map.put("link", apps.getString("link"));
                                map.put("icon", apps.getString("icon"));
                                map.put("subtitle", apps.getString("subtitle"));
                                arraylist.add(map);
                            }
                        }

                        listview = (ListView) findViewById(R.id.listview);
                        adapter = new MoreAppsAdapter(MoreApps.this, arraylist);
                        listview.setAdapter(adapter);

                        Log.d("_IMIN", "" + arraylist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                // Errors only close the dialog, so the list stays empty on failure.
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();


                }
            });

            requestQueue.add(jsonObjectRequest);


            // Returns at once; the request itself runs on Volley's own threads.
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs as soon as the request is queued; the listeners close the dialog once the
            // response or error arrives.

        }
    }
}
