/*
 * Shows a three-column grid of listed apps, using the same cache-or-fetch scheme as the exit
 * screen but with its own preference keys, endpoint and static lists. setAppInList compares the
 * "time_of_get_app_splash" stamp with now and either parses the cached "splash1_json" response in
 * showMoreApps or fetches it again on a worker thread. A successful fetch stores the response and
 * the time and runs setAppInList again.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.SplashExit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.adapter.AppList_Adapter_seemore;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.CallAPI;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.PreferencesUtils;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeMoreAppsActivity extends AppCompatActivity {

    RecyclerView app_list;
    int totalHours;
    /**
     * These parallel lists are separate from the exit screen's, and item m in each list comes from
     * the same "data" entry.
     */
    public static ArrayList<String> listUrl = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listIcon = new ArrayList<>();

    boolean dataAvailable = false;
    /**
     * Set once a fetch has been answered or has failed, so an empty or malformed response, or an
     * empty "data" array, does not start another fetch.
     */
    private boolean isAlreadyCall = false;

    private PreferencesUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_see_more_apps);
        pref = PreferencesUtils.getInstance(SeeMoreAppsActivity.this);
        bind();
        // bind must come first, because showMoreApps attaches an adapter to the grid it sets up.
        setAppInList();
    }

    private void bind() {
        app_list = findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        app_list.setLayoutManager(layoutManager);
    }

    private void setAppInList() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String S1 = dateFormat.format(c.getTime());
        // This key is written only by setTimeForApp. When it is missing or does not parse, the
        // catch sets the age to 0 and the cache path is taken.
        String S2 = pref.getPrefString("time_of_get_app_splash");


        Date d1 = null;
        Date d2 = null;

        try {
            d1 = dateFormat.parse(S1);
            d2 = dateFormat.parse(S2);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();

            // For example, 18,000,000 ms gives 5 and stays on the cache, while 21,600,000 ms gives
            // 6 and leads to a fetch when online.
            totalHours = (int) (diff / (60 * 60 * 1000));


        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // Offline, an old cache is still shown rather than nothing.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else if (isOnline()) {
            callApiForApplist();
        } else
            showMoreApps();

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A connecting network also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showMoreApps() {

        String sp = pref.getPrefString("splash1_json");

        // With no cached response, or a malformed one, a fetch starts unless one was already made.
        if (!TextUtils.isEmpty(sp)) {
            try {
                JSONObject jObj = new JSONObject(sp);

                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link")))
                    Glob.acc_link = jObj.optString("ac_link");

                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link")))
                    Glob.privacy_link = jObj.optString("privacy_link");

                // A missing or non-array "data" throws here and leads to the catch branch.
                JSONArray jsonData = jObj.getJSONArray("data");

                Log.e("---AppSize", "" + jsonData.length());

                if (jsonData.length() != 0) {
                    dataAvailable = true;
                    // The shared lists are emptied before refilling so repeated loads do not
                    // duplicate entries.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int m = 0; m < jsonData.length(); m++) {
                        JSONObject o = jsonData.getJSONObject(m);
                        String appName = o.getString("application_name");
                        String appLink = o.getString("application_link");
                        String appIcon = o.getString("icon");

                        // The "icon" field is a suffix appended to CallAPI.ICON_URL to form the
                        // image URL.
                        String iconUrl = CallAPI.ICON_URL + appIcon;
                        listIcon.add(iconUrl);
                        listName.add(appName);
                        listUrl.add(appLink);


                    }
                    final AppList_Adapter_seemore adapterApp = new AppList_Adapter_seemore(SeeMoreAppsActivity.this, listUrl, listIcon, listName);
                    // This method can run on the fetch thread, so the adapter is set on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });
                } else if (!isAlreadyCall) {
                    callApiForApplist();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!isAlreadyCall)
                    callApiForApplist();
            }
        } else if (!isAlreadyCall)
            callApiForApplist();

    }

    private void callApiForApplist() {
        // Network access is kept off the main thread, as Android requires.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The endpoint path is "splash_13/" followed by the app ID.
                CallAPI.callGet("", "splash_13/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(final int code, final String response) {

                        isAlreadyCall = true;
                        // Store, stamp, then rerun: the age is then 0, so the new cache is shown
                        // without a second fetch. Failure or cancel stores nothing, does not retry
                        // and shows any cached list.
                        pref.setPrefString("splash1_json", response);
                        setTimeForApp();
                        setAppInList();

                    }

                    @Override
                    public void onFailure(int code, String response) {
                        isAlreadyCall = true;
                        showMoreApps();
                    }

                    @Override
                    public void onCancelled() {
                        isAlreadyCall = true;
                        showMoreApps();
                    }
                });

            }
        }).start();
    }

    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        // setAppInList reads this stamp to measure the age of the cache.
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }
}
