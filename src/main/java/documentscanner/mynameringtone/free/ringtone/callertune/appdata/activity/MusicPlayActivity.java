/*
 * Plays one audio file whose path arrives in the "selectedsong" intent extra and shows its elapsed
 * and total time. The user can seek, pause, share the file, or make it the default ringtone or
 * notification sound. onCreate prepares and starts the MediaPlayer, then starts a Handler loop
 * (progressUpdater calling updateProgress) that moves the seek bar and elapsed label every 100 ms
 * until onDestroy removes the callback and releases the player. The play button, seek listener,
 * completion listener and share action all read or set playbackState, so each keeps it in step
 * with the player. Setting a sound may first need the write-settings grant, and isRingtoneSelect
 * remembers which sound was asked for so the result callbacks can apply it.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicPlayActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView playPauseButton,backButton;
    SeekBar seekBar;
    Typeface typeface;
    TextView totalTimeText, currentTimeText,songTitleText;
    MediaPlayer mediaPlayer;
    Runnable progressUpdater;
    AlertDialog.Builder dialogBuilder;
    private NativeAd nativeAd;
    LinearLayout ring_info_phone,ring_info_notifill,share_file;
    LinearLayout nativeAdContainer;
    String songPath, songName;
    Handler handler;
    // 0 = playing, 1 = paused
    int playbackState = 0;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Which sound the pending write-settings request is for: true means ringtone and false means
     * notification. Read by onActivityResult and onRequestPermissionsResult.
     */
    Boolean isRingtoneSelect = false;
    /**
     * Request code sent with the write-settings screen and matched when its result comes back.
     */
    private final int CODE_WRITE_SETTINGS_PERMISSION = 123;
    /**
     * Left-pads a number to two digits for the mm:ss labels, e.g. 7 gives "07" and 42 gives "42";
     * values of 100 or more keep all their digits.
     */
    public static String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        } else {
            return String.valueOf(number);
        }
    }

    public MusicPlayActivity() {
        // The Handler binds to the looper of the thread that builds the activity, so the progress
        // runnable runs on that same thread, the one that may touch the views.
        handler = new Handler();
        progressUpdater = new Runnable() {
            public void run() {
                updateProgress();
            }
        };
    }

    /**
     * One tick of the progress loop: syncs the seek bar (whose max is the duration in ms) and the
     * elapsed label with the player position, then schedules itself again 100 ms later.
     */
    public final void updateProgress() {
        try {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

            int minute = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
            // Seconds within the current minute are total seconds minus whole minutes in seconds,
            // e.g. 125000 ms gives 125 - 2*60 = 5, shown as "02:05".
            int second = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
            currentTimeText.setText(padTwoDigits(minute) + ":" + padTwoDigits(second));

            // Re-posting here keeps the loop alive; it ends only when onDestroy removes the
            // callback or an exception above skips this line.
            handler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Stopped before leaving so the sound does not keep playing behind the interstitial or the
        // previous screen.
        mediaPlayer.stop();
        super.onBackPressed();
        // Shows an interstitial only if one has already loaded; otherwise nothing happens.
        showAdmobInterstitial();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ads are requested before the player is set up, so a failure in the player block below
        // does not stop them.
        loadFbNativeAd();

        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();


        backButton = findViewById(R.id.back2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ring_info_phone = findViewById(R.id.ring_info_phone);
        ring_info_phone.setOnClickListener(this);
        ring_info_notifill = findViewById(R.id.ring_info_notifill);
        ring_info_notifill.setOnClickListener(this);
        share_file = findViewById(R.id.share_file);
        share_file.setOnClickListener(this);

        seekBar = findViewById(R.id.seek_bar);
        playPauseButton = findViewById(R.id.playpuase);
        totalTimeText = findViewById(R.id.totaltime);
        songTitleText = findViewById(R.id.songtitle);
        currentTimeText = findViewById(R.id.currenttime);
        dialogBuilder = new AlertDialog.Builder(this);
        // The player starts idle; the try block below gives it its source and prepares it.
        mediaPlayer = new MediaPlayer();

        songPath = getIntent().getStringExtra("selectedsong");
        if (songPath.equals("")) {
            finish();
        }
        try {
            File file = new File(songPath);
            // Drops the last four characters as the extension, e.g. "myname.mp3" becomes "myname".
            songName = file.getName().substring(0, file.getName().length() - 4);
            songTitleText.setText(songName);
            songTitleText.setTypeface(typeface);
            currentTimeText.setTypeface(typeface);
            totalTimeText.setTypeface(typeface);

            mediaPlayer.setDataSource(songPath);
            // prepare() is synchronous, so getDuration below already returns the length in
            // milliseconds.
            mediaPlayer.prepare();

            mediaPlayer.start();
            // Progress is counted in milliseconds, so seek bar positions map straight to player
            // positions.
            seekBar.setMax(mediaPlayer.getDuration());

            int minute = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration());
            int second = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration())));
            totalTimeText.setText(padTwoDigits(minute) + ":" + padTwoDigits(second));

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Toggles between playing (0) and paused (1); the icon shows the action the
                    // next tap will take.
                    if (playbackState == 0) {
                        playPauseButton.setImageResource(R.drawable.icon_play);
                        mediaPlayer.pause();
                        playbackState = 1;
                    } else {
                        playPauseButton.setImageResource(R.drawable.icon_pause);
                        mediaPlayer.start();
                        playbackState = 0;
                    }
                }
            });

            this.seekBar.getProgressDrawable().setColorFilter(this.getResources().getColor(R.color.playpause), PorterDuff.Mode.SRC_IN);
            // getThumb exists only from Jelly Bean on, so older versions keep the default thumb
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                this.seekBar.getThumb().setColorFilter(this.getResources().getColor(R.color.playpause), PorterDuff.Mode.SRC_IN);
            }

            seekBar.setOnSeekBarChangeListener(this.seekBarListener);

            // At the end of playback the player is reset and prepared again from the same path, so
            // a later play tap restarts from the beginning. Setting state 1 makes that tap start
            // playback instead of pausing. Errors during the re-prepare are ignored.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public final void onCompletion(MediaPlayer player) {
                    playPauseButton.setImageResource(R.drawable.icon_play);
                    playbackState = 1;

                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(songPath);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                    }
                }
            });

            // Starts the progress loop, which reposts itself from here on.
            updateProgress();
        } catch (Exception e) {
            Log.e("===", "onCreate: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress loop and frees the native player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable first stops the loop from touching the player after it is
        // released.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.sharesong) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MusicPlayActivity.this, "heaveninfo.voicechanger.callvoicechanger.provider", new File(songPath)));
            startActivity(Intent.createChooser(share, "Share Via"));
        }
        // The superclass result is returned even after this method has handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles seeking. While the thumb is dragged, a playing player is paused. Each user move
     * seeks the player and refreshes the elapsed label, and releasing the thumb resumes playback
     * unless the user had paused.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the loop's own setProgress calls also fire this callback, with
            // fromUser false.
            if (fromUser) {
                MusicPlayActivity.this.mediaPlayer.seekTo(progress);
                MusicPlayActivity.this.seekBar.setProgress(progress);
                int min = (int) TimeUnit.MILLISECONDS.toMinutes(
                        MusicPlayActivity.this.mediaPlayer.getCurrentPosition());
                int sec = (int) (TimeUnit.MILLISECONDS.toSeconds(MusicPlayActivity.this.mediaPlayer.getCurrentPosition())
                        - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(MusicPlayActivity.this.mediaPlayer.getCurrentPosition())));
                MusicPlayActivity.this.currentTimeText.setText(
                        MusicPlayActivity.padTwoDigits(min) + ":" + MusicPlayActivity.padTwoDigits(sec));
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (MusicPlayActivity.this.playbackState == 0) {
                MusicPlayActivity.this.mediaPlayer.pause();
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // playbackState 1 means the user paused, so the player stays paused after the drag.
            if (MusicPlayActivity.this.playbackState != 1) {
                MusicPlayActivity.this.mediaPlayer.start();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Routes the three action rows: set ringtone, set notification sound, or share the file.
        switch (v.getId()) {
            case R.id.ring_info_phone:
                saveAsRingtone();
                break;
            case R.id.ring_info_notifill:
                saveAsNotification();
                break;
            case R.id.share_file:
                // Sharing pauses playback and updates the icon and state so they stay in step.
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.icon_play);
                playbackState = 1;
                File file = new File(songPath);
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for this app; getUriForFile throws for a file outside the
                // paths that provider exposes.
                Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                // Nothing is shared when the path is missing or names a directory.
                if (file.exists() && file.isFile()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (file.getName().endsWith(".mp3")) {
                        share.setType("audio/mp3");
                    } else {
                        share.setType("audio/*");
                    }
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By :" + Glob.app_link);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Via"));
                }
                break;
        }
    }

    /**
     * Records that a ringtone is wanted, then applies it at once if the app may write system
     * settings. On Android M and later without that grant, it opens the system write-settings
     * screen for this package, and onActivityResult finishes the job.
     */
    private void saveAsRingtone() {
        try {
            isRingtoneSelect = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    applyRingtone();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                }
            } else {
                applyRingtone();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the file as a ringtone in the MediaStore and makes it the default ringtone; a path
     * that is not a regular file does nothing.
     */
    private void applyRingtone() {
        File f = new File(songPath);
        if (f.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            // The title is the file name with each match of the regex ".mp3" removed, e.g.
            // "tone.mp3" becomes "tone".
            values.put(MediaStore.MediaColumns.TITLE, f.getName().replaceAll(".mp3", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // Looks for an existing media row with this exact path; null means none was found or
            // the query failed.
            String id = getIdFromContentUri(f.getAbsolutePath());
            if (!isEmptyString(id)) {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
            }
            // For an existing row the URI is built from its id. Otherwise a new row is inserted,
            // and the URI that insert returns becomes the default ringtone.
            RingtoneManager.setActualDefaultRingtoneUri(MusicPlayActivity.this, RingtoneManager.TYPE_RINGTONE, isEmptyString(id) ? getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()), values) : Uri.parse(String.format("content://media/external/audio/media/%1$s", id)));
            Toast.makeText(MusicPlayActivity.this, "Set as ringtone successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as saveAsRingtone but for the notification sound; clearing isRingtoneSelect routes
     * the later callbacks to applyNotification.
     */
    private void saveAsNotification() {
        try {
            isRingtoneSelect= false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    applyNotification();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                }
            } else {
                applyNotification();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of applyRingtone that sets IS_NOTIFICATION and the default notification sound.
     */
    private void applyNotification() {
        File f = new File(songPath);
        if (f.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, f.getName().replaceAll(".mp3", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            String id = getIdFromContentUri(f.getAbsolutePath());
            if (!isEmptyString(id)) {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
            }
            RingtoneManager.setActualDefaultRingtoneUri(MusicPlayActivity.this, RingtoneManager.TYPE_NOTIFICATION, isEmptyString(id) ? getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()), values) : Uri.parse(String.format("content://media/external/audio/media/%1$s", id)));
            Toast.makeText(MusicPlayActivity.this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for this request code when the first result is a grant, then applies the sound
        // chosen before the request.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "PERMISSION GRANTED", Toast.LENGTH_SHORT).show();
            if (isRingtoneSelect){
                applyRingtone();
            }else {
                applyNotification();
            }
        }
    }

    /**
     * The write-settings screen answers here when the user comes back. It gives no grant result,
     * so canWrite tells whether the pending sound can now be applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            if (isRingtoneSelect){
                applyRingtone();
            }else {
                applyNotification();
            }
        }
    }

    /**
     * Returns the MediaStore _ID of the external audio row whose DATA column equals the path.
     * Returns null for a null path, no match or a query error. The cursor is closed on both the
     * found and not-found paths.
     */
    private String getIdFromContentUri(String path) {
        if (path != null) {
            try {
                String[] projection = new String[]{MediaStore.Audio.Media._ID};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is used if several rows share the path.
                    String id = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    return id;
                }
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.equals("");
    }
    ////// fb native Ad .................................
    private void loadFbNativeAd() {
        // The container is shown and a native ad loaded only when a network is present; offline it
        // is hidden.
        nativeAdContainer = findViewById(R.id.native_ad_container);

        if (isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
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
                    // Once loaded, the ad_unit layout is inflated into the container and filled
                    // from the ad, and the ad's choices view goes first in its own container.
                    nativeAdContainer = findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(MusicPlayActivity.this);
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(MusicPlayActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE, so the call-to-action button keeps its space
                    // when the ad has none.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Only the title and call-to-action are clickable; the media and icon views go
                    // to registerViewForInteraction separately.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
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
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True while a network is connected or connecting; getActiveNetworkInfo gives null when there
     * is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /////////// admob full screen/////////
    private InterstitialAd createAdmobFullAd() {
        // Builds the interstitial with its unit id; closing a shown ad loads the next one through
        // loadAdmobAd.
        InterstitialAd interstitial = new InterstitialAd(MusicPlayActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitial;
    }

    private void loadAdmobAd() {
        // Loads with a default request; showAdmobInterstitial shows the ad only once isLoaded is
        // true.
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(interstitialRequest);
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
