/*
 * Runs a screen that shows a three-column grid of listed apps, shows an interstitial ad and then a
 * confirmation dialog when Back is pressed, and can show a rating prompt. setAppInList reads the
 * age of the last fetch: a response less than six hours old is parsed from the "exit_json"
 * preference by showMoreApps, and an older one is fetched again on a worker thread when online. A
 * successful fetch stores the response and a timestamp, then runs setAppInList again so the new
 * data is shown. The Back path goes through showAdmobInterstitial, either straight to
 * showExitDialog or to it from onAdClosed. showExitDialog also requests a native ad into the
 * dialog.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.SplashExit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.adapter.AppList_Adapter_seemore;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.CallAPI;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.PreferencesUtils;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {

    public static final String TAG = "BackActivity";
    /**
     * The three lists run in parallel: index m in each comes from the same entry of "data".
     * Because they are static, they outlive this activity instance and are refilled in place.
     */
    public static ArrayList<String> listUrl1 = new ArrayList<>();
    public static ArrayList<String> listName1 = new ArrayList<>();
    public static ArrayList<String> listIcon1 = new ArrayList<>();
    /**
     * Counter for the rating cycle, read from and written back to the "dialog_count" preference by
     * rateUs.
     */
    static int dialogCount;
    /**
     * When true, onCreate runs rateUs.
     */
    public static boolean rate_us_dialog = false;
    RecyclerView grid_More_Apps;
    boolean dataAvailable = false;
    /**
     * Whole hours since the stored fetch time, truncated toward zero, or 0 when the time could not
     * be parsed.
     */
    int totalHours;
    private InterstitialAd mInterstitialAdMob;
    LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    LinearLayout layoutNativeAdvance;
    // Native Advance
    private Dialog dialog;
    /**
     * Set once a fetch has been answered or has failed, so an empty or malformed response, or an
     * empty "data" array, does not start another fetch. Without it, fetch and parse would repeat
     * without end.
     */
    private boolean isAlreadyCall = false;
    PreferencesUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_back);
        pref = PreferencesUtils.getInstance(BackActivity.this);

        // bind must run first, since setAppInList may reach showMoreApps, which sets an adapter on
        // the grid. The interstitial object must exist before loadAdmobAd uses the field.
        bind();
        setAppInList();
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        if (rate_us_dialog) {
            rateUs();


        }
    }


    // Bind View
    private void bind() {

        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        grid_More_Apps.setLayoutManager(layoutManager);

    }

    private void setAppInList() {
        final Calendar c = Calendar.getInstance();
        // setTimeForApp uses the same pattern, so the stored time parses back here. The round trip
        // keeps only whole seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String S1 = dateFormat.format(c.getTime());
        String S2 = pref.getPrefString("time_of_get_app_EXIT");


        Date d1 = null;
        Date d2 = null;

        try {
            d1 = dateFormat.parse(S1);
            // If the stored time is missing or not in this pattern, parse throws and the catch
            // sets totalHours to 0. That counts as fresh, so showMoreApps runs, and it starts a
            // fetch when the cache is empty too.
            d2 = dateFormat.parse(S2);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();

            // Integer division truncates: a diff of 7,200,000 ms gives 2, and 21,599,999 ms gives
            // 5. A stored time in the future gives a negative value.
            totalHours = (int) (diff / (60 * 60 * 1000));


        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // A cache from 0 to 5 whole hours old is used as is. A negative or larger age triggers a
        // fetch when online; offline, the old cache is still shown.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else if (isOnline()) {
            callApiForApplist();
        } else
            showMoreApps();

    }

    /**
     * Loads the cached "exit_json" response into the grid. With no cached response, or a malformed
     * one, a fetch starts unless one was already made; malformed JSON leaves the grid as it was.
     */
    private void showMoreApps() {

        String sp = pref.getPrefString("exit_json");

        if (!TextUtils.isEmpty(sp)) {
            try {
                JSONObject jObj = new JSONObject(sp);

                // optString gives an empty string for a missing key, so only non-empty values
                // replace the Glob links and earlier values stay otherwise.
                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link")))
                    Glob.acc_link = jObj.optString("ac_link");

                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link")))
                    Glob.privacy_link = jObj.optString("privacy_link");

                // getJSONArray throws when "data" is absent or not an array, which sends control
                // to the catch branch.
                JSONArray jsonData = jObj.getJSONArray("data");
                if (jsonData.length() != 0) {
                    dataAvailable = true;
                    // Clearing before the loop keeps repeated loads from piling duplicate entries
                    // into the shared lists.
                    listIcon1.clear();
                    listName1.clear();
                    listUrl1.clear();
                    for (int m = 0; m < jsonData.length(); m++) {
                        JSONObject o = jsonData.getJSONObject(m);
                        String appName = o.getString("application_name");
                        String appLink = o.getString("application_link");
                        String appIcon = o.getString("icon");

                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);

                        Log.e(" data ", "photo_name -" + appName);
                        Log.e(" data ", "photo_link -" + appLink);
                        Log.e(" data ", "photo_icon -" + appIcon);

                        // The "icon" value is only a suffix, and the full image URL is
                        // CallAPI.ICON_URL followed by it. For example, "a.png" becomes ICON_URL +
                        // "a.png".
                        String iconUrl = CallAPI.ICON_URL + appIcon;
                        listIcon1.add(iconUrl);
                        listName1.add(appName);
                        listUrl1.add(appLink);

                    }
                    final AppList_Adapter_seemore adapterApp = new AppList_Adapter_seemore(BackActivity.this, listUrl1, listIcon1, listName1);
                    // showMoreApps is also reached from the fetch callbacks, so the adapter is
                    // attached on the UI thread, where RecyclerView must be changed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid_More_Apps.setAdapter(adapterApp);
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

    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        // This is the time setAppInList measures the cache age against.
        pref.setPrefString("time_of_get_app_EXIT", formattedDate);
    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The request runs on its own thread. On failure or cancel nothing is stored, there is no
     * retry, and any cached list is shown.
     */
    private void callApiForApplist() {
        // The network request runs off the main thread, since Android does not allow network calls
        // on it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                CallAPI.callGet("", "exit_13/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(final int code, final String response) {

                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        // Store first, then stamp, then rerun setAppInList. The age is then 0, so
                        // the rerun reaches showMoreApps and shows the new cache without another
                        // fetch.
                        pref.setPrefString("exit_json", response);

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

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; it always leads to the ad
        // or the dialog.
        showAdmobInterstitial();

    }

    public void showExitDialog() {


        try {
            dialog = new Dialog(BackActivity.this, R.style.BackDialogStyle1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdailog2);
            // Not cancelable, so Back and outside touches do nothing and the user has to press one
            // of the two buttons.
            dialog.setCancelable(false);
            layoutNativeAdvance = dialog.findViewById(R.id.adsize);


            // The native ad area is hidden offline, so no empty space is left for an ad that
            // cannot load.
            if (isOnline()) {
                layoutNativeAdvance.setVisibility(View.VISIBLE);
                loadFbNativeAd();
            } else
                layoutNativeAdvance.setVisibility(View.GONE);


            dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)

                public void onClick(View v) {
                    // finishAffinity closes this activity and the ones below it in the task with
                    // the same affinity. It needs API 16, hence the annotation.
                    finishAffinity();
                    dialog.dismiss();
                }
            });


            dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Restarts MainActivity as the root of a fresh task, then closes the dialog
                    // and finishes this screen.
                    Intent sendIntent = new Intent(getApplicationContext(), MainActivity.class);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(sendIntent);
                    dialog.dismiss();
                    finish();

                }
            });

            dialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    // Load FB Native Ad
    private void loadFbNativeAd() {
        // The container is looked up in the dialog, so this must run after showExitDialog has set
        // the dialog's content view.
        nativeAdContainer = dialog.findViewById(R.id.native_ad_container);

        if (isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);

            // The placement ID comes from the native_fb string resource.
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                    // Inflate Native Ad into Container

                    nativeAdContainer = dialog.findViewById(R.id.native_ad_container);
                    // The ad views are built only after a successful load. On error the container
                    // stays empty inside the dialog.
                    inflateAd(nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("TAG", "Native ad impression logged!");
                }
            });

            // Request an ad
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }
    private void inflateAd(NativeAd nativeAd) {

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(BackActivity.this);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
        // Each showExitDialog builds a new dialog, so this container starts empty and holds one ad
        // view per loaded ad.
        nativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = dialog.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    //Rate us
    private void rateUs() {
        // The prompt is scheduled only when the stored count is 1. While "isRated" is true the
        // count then advances 1→2→3→4→5→1, with 6 wrapping to 1, so the prompt comes on one visit
        // in five. While "isRated" is false the count stays as stored.
        dialogCount = Glob.getPref(BackActivity.this, "dialog_count");
        Log.d(TAG, "onCreate: pref" + dialogCount);
        if (dialogCount == 1 && !isFinishing()) {
            Log.d(TAG, "onCreate: pref");
            Handler handler = new Handler();
            // The 100 ms delay lets onCreate finish first, and isFinishing is checked again
            // because the activity may have begun finishing in the meantime.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing())
                    {
                        showRateDialog();
                    }
                }
            }, 100);
        }

        if (Glob.getBoolPref(BackActivity.this, "isRated")) {
            dialogCount = dialogCount + 1;
            if (dialogCount == 6) {
                dialogCount = 1;
            }

            Glob.setPref(BackActivity.this, "dialog_count", dialogCount);

        }
    }

    /**
     * getRealMetrics needs API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        // Sizes the dialog to the full real display, including system bars, over a translucent
        // black background.
        dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        dialog.setContentView(R.layout.rate_dialog);
        SimpleRatingBar ratingBar = dialog.findViewById(R.id.rate_bar);
        // Any rating change, whatever its value, opens the store listing and closes the dialog.
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                gotoStore();
                Glob.dialog = false;
                dialog.dismiss();
            }
        });

        TextView textRate = dialog.findViewById(R.id.rate);
        textRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Glob.dialog = false;
                // Sets "isRated" to false and the count to 1, which stops rateUs from advancing
                // the count.
                Glob.setBoolPref(BackActivity.this, "isRated", false);
                Glob.setPref(BackActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });

        // Glob.dialog gates the prompt, and both handlers set it to false, so later calls show
        // nothing while it stays false.
        if (Glob.dialog) {
            dialog.show();
        }
    }

    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the interstitial is closed, the exit dialog opens, so the ad path and the no-ad path
     * end at the same dialog.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd admobFullScreen = new InterstitialAd(this);
        admobFullScreen.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobFullScreen.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                showExitDialog();


            }

            @Override
            public void onAdOpened() {
            }
        });
        return admobFullScreen;
    }

    // Load Admob ad
    private void loadAdmobAd() {
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        // An interstitial is requested only here, once per onCreate.
        mInterstitialAdMob.loadAd(interstitialRequest);
    }

    private void showAdmobInterstitial() {
        // If the ad has not loaded yet or failed to load, the exit dialog is shown at once, so
        // Back never waits on the ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        } else
            showExitDialog();


    }
}
