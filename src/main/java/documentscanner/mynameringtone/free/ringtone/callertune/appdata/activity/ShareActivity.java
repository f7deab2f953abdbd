/*
 * Shows one saved audio file, whose path is in Glob.voice_path, with a player, share buttons,
 * buttons that make the file the phone's ringtone or notification sound, and a native ad when a
 * network is up. Playback uses one MediaPlayer that is created on first play and paused or resumed
 * in place. Stop, completion, error, sharing and destruction release it and set it to null. A
 * Handler task polls the player every 100 ms to drive the time labels and a 0–100 seek bar.
 * Setting a sound records the choice in isRingtoneSelect, may detour through the system
 * write-settings screen, then writes a MediaStore row whose URI goes to RingtoneManager.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the click listener for the play, share and sound buttons, and as the completion listener
 * that progressbarupdate installs on the player.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener , MediaPlayer.OnCompletionListener {

    private ImageView ivHome;
    private ImageView icAlbum;

    static int id=0;
    private ImageView ivMore;
    public static final String TAG = "ShareActivity";
    ImageView btnPlay;
    /**
     * Null whenever nothing is loaded. startAudioPlaying reads null as "build a new player", and
     * non-null as "resume the paused one".
     */
    private MediaPlayer mPlayer;
    /**
     * Tracks whether playback is running, so the play button toggles between pause and start;
     * stopAudioPlaying always clears it.
     */
    private boolean isPlaying;
    /**
     * One request code serves both the write-settings screen result and the runtime permission
     * result.
     */
    private final int CODE_WRITE_SETTINGS_PERMISSION = 123;
    private ImageView ivFacebook;
    private ImageView ivInsta;
    private ImageView ivWhatsapp;
    SeekBar seekBar;
    /**
     * Track length in milliseconds, read once after prepare.
     */
    double finalTime = 0;
    /**
     * Last seek target in milliseconds, set when the user releases the seek bar.
     */
    private int currentPosition;

    TextView tvStartTime,tvEndTime;
    File mOutPutFile;
    TextView tvVoiceName;
    TextView tvVoiceLocation;
    LinearLayout layoutNativeAdvance;

    /**
     * Returns false when there is no active network or it is neither connected nor connecting;
     * onCreate uses this to decide whether to show and load the ad.
     */
    public boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Wires every view to a listener, fills the title and location labels from Glob.voice_path,
     * and loads the ad only when online.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layoutNativeAdvance = findViewById(R.id.layoutNativeAdvance);

        // When offline the ad block is removed from the layout with GONE and no ad request is
        // made.
        if(isOnline()){
            layoutNativeAdvance.setVisibility(View.VISIBLE);
            loadNativeAdvanceAd();
        }else{
            layoutNativeAdvance.setVisibility(View.GONE);
        }

        tvStartTime=findViewById(R.id.gsong_start_time);
        tvEndTime=findViewById(R.id.gsong_end_time);
        seekBar=findViewById(R.id.garbaseekbar);

        ivHome = findViewById(R.id.icHome);
        icAlbum = findViewById(R.id.icAlbum);
        ivMore = findViewById(R.id.ivMore);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivInsta = findViewById(R.id.ivInsta);
        ivWhatsapp = findViewById(R.id.ivWhatsapp);

        tvVoiceName = findViewById(R.id.txt_voicetitle);
        tvVoiceLocation = findViewById(R.id.txt_voicelocation);

        btnPlay = findViewById(R.id.btn_play);
        btnRingtone = findViewById(R.id.ring_info_phone);
        btnNotification = findViewById(R.id.ring_info_notifill);

        btnPlay.setOnClickListener(this);
        btnRingtone.setOnClickListener(this);
        btnNotification.setOnClickListener(this);

        ivHome.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);

        String title;
        try {
            // A path with no dot, or with its first dot at index 0, sets title to null.
            // String.valueOf then shows the text "null". The title is cut at the last dot, so
            // "a.b.mp3" becomes "a.b".
            if(Glob.voice_path.indexOf(".")>0)
            {
                title = Glob.voice_path.substring(0, Glob.voice_path.lastIndexOf("."));
            }else{
                title = null;
            }

            tvVoiceName.setText(String.valueOf(title));
            tvVoiceLocation.setText("Location :" + Glob.voice_path);
            tvVoiceLocation.setSelected(true);
        }catch (Exception e){
        }

        ivHome.setVisibility(View.VISIBLE);
        // This replaces the earlier setOnClickListener(this) on the same view. onClick has no case
        // for the home icon, so this listener is what handles it: stop the timer and player, then
        // return to MainActivity with CLEAR_TOP.
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();

                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();

            }
        });

        // Going to the album stops playback first. On Android M and later, navigation happens only
        // inside requestStoragePermission's callback, once both storage permissions are granted.
        icAlbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    Intent intent = new Intent(ShareActivity.this, MyAlbum.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Requests an app-install native ad for the unit id held in a string resource. On success the
     * ad view is built and put into the container. On failure only the default listener runs, so
     * the container stays empty.
     */
    private void loadNativeAdvanceAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.Admob_nativeAdvance));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                FrameLayout frameLayout = findViewById(R.id.native_advance_container);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(appInstallAd, adView);
                // Clearing first means a second loaded ad replaces the first instead of stacking
                // under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader =
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each ad asset to its subview. setNativeAd is called last, after every asset view is
     * registered, so the ad object sees the finished layout.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Video content goes to the MediaView and the static image is hidden. Otherwise the first
        // image from the ad's image list fills the image view and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());

        }

        // These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getStarRating() == null) {
            // INVISIBLE rather than GONE keeps the rating's space in the layout when an ad has no
            // rating.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Routes clicks by view id. The four share cases stop playback and reset the play icon and
     * seek bar before sharing, so the player is released before another app takes focus.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_play:
                if (isPlaying) {
                    pauseAudioPlaying();
                } else {
                    startAudioPlaying(Glob.voice_path);
                }
                break;
            case R.id.ivFacebook:
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();
                btnPlay.setImageResource(R.drawable.icon_play);
                seekBar.setProgress(0);
                mOutPutFile = new File(Glob.voice_path);

                // Nothing is shared unless the path names an existing regular file; a missing file
                // gives no message.
                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_path.endsWith(".mp3")) {
                        sharingIntent.setType("audio/mp3");
                    } else {
                        sharingIntent.setType("audio/*");
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By :" + Glob.app_link);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));
                    try {
                        // setPackage limits the intent to one named app. If it is not installed,
                        // startActivity throws ActivityNotFoundException, which the catch turns
                        // into a toast.
                        sharingIntent.setPackage("com.facebook.katana");
                        startActivity(sharingIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ivInsta:
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();
                btnPlay.setImageResource(R.drawable.icon_play);
                seekBar.setProgress(0);
                mOutPutFile = new File(Glob.voice_path);

                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_path.endsWith(".mp3")) {
                        sharingIntent.setType("audio/mp3");
                    } else {
                        sharingIntent.setType("audio/*");
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,  Glob.app_name + "\nCreated By :" + Glob.app_link);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(mOutPutFile));
                    try {
                        sharingIntent.setPackage("com.instagram.android");
                        startActivity(sharingIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ivWhatsapp:
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();
                btnPlay.setImageResource(R.drawable.icon_play);
                seekBar.setProgress(0);
                mOutPutFile = new File(Glob.voice_path);

                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_path.endsWith(".mp3")) {
                        sharingIntent.setType("audio/mp3");
                    } else {
                        sharingIntent.setType("audio/*");
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,  Glob.app_name + "\nCreated By :" + Glob.app_link);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(mOutPutFile));
                    try {
                        sharingIntent.setPackage("com.whatsapp");
                        startActivity(sharingIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ivMore:
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopAudioPlaying();
                btnPlay.setImageResource(R.drawable.icon_play);
                seekBar.setProgress(0);
                mOutPutFile = new File(Glob.voice_path);

                if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    if (Glob.voice_path.endsWith(".mp3")) {
                        sharingIntent.setType("audio/mp3");
                    } else {
                        sharingIntent.setType("audio/*");
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By :" + Glob.app_link);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mOutPutFile));

                    // The generic share button uses a chooser with no package set, so there is no
                    // try around it.
                    startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                }
                break;
            case R.id.ring_info_phone:

                saveAsRingtone();
                break;
            case R.id.ring_info_notifill:

                saveAsNotification();
                break;
            default:
                break;


        }

    }

    /**
     * Does nothing for an empty path or while already playing. With no player it builds one,
     * prepares it synchronously, starts it and sets up the seek bar and timer. With a paused
     * player it just resumes.
     */
    private void startAudioPlaying(String audioPath) {
        if ((!isEmptyString(audioPath)) && (!isPlaying)) {
            if (mPlayer == null) {
                try {
                    mPlayer = new MediaPlayer();
                    // setDataSource and prepare throw IOException when the file can't be read,
                    // which lands in the catch below.
                    mPlayer.setDataSource(audioPath);
                    mPlayer.prepare();
                    mPlayer.start();
                    btnPlay.setImageResource(R.drawable.icon_pause);
                    isPlaying = true;
                    // This completion listener is short-lived: progressbarupdate, reached below on
                    // success, replaces it with the activity's onCompletion, which also stops the
                    // timer and resets the seek bar.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopAudioPlaying();
                            btnPlay.setImageResource(R.drawable.icon_play);
                        }
                    });
                    // On a playback error the player is released and the icon reset. Returning
                    // false tells MediaPlayer the error was not handled here.
                    mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            stopAudioPlaying();
                            btnPlay.setImageResource(R.drawable.icon_play);
                            return false;
                        }
                    });
                } catch (IOException e) {
                    Log.d(TAG, "prepare() failed");
                    // The unprepared player is released, so the next tap starts afresh.
                    stopAudioPlaying();
                    return;
                }

                // Reached only after a successful prepare, because the catch returns. The
                // duration-based maximum set here is reset to 100 by progressbarupdate.
                finalTime = mPlayer.getDuration();
                seekBar.setProgress(0);
                seekBar.setMax((int) finalTime);
                progressbarupdate();
            } else if (!mPlayer.isPlaying()) {
                mPlayer.start();
                isPlaying = true;
                btnPlay.setImageResource(R.drawable.icon_pause);
            }
        }
    }

    /**
     * Sets the seek bar to a 0–100 percent scale, starts the 100 ms timer, and installs the seek
     * listener. It is called once per new player, so it runs after mPlayer is prepared.
     */
    private void progressbarupdate() {
        seekBar.setProgress(0);
        seekBar.setMax(100);
        updateProgressBar();

        mPlayer.setOnCompletionListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the timer task has fromUser false
                // and is ignored, so the timer cannot feed back into seeking.
                if (mPlayer != null && fromUser) {
                    mPlayer.seekTo(progressToTimer(progress, mPlayer.getDuration()));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer is paused while the user drags so its updates don't pull the thumb
                // back.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                // After the track ended or was stopped there is no player to seek.
                if (mPlayer == null)
                    return;
                int totalDuration = mPlayer.getDuration();
                // Converts the released thumb's percent to milliseconds, seeks there, then
                // restarts the timer.
                currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
                mPlayer.seekTo(currentPosition);
                updateProgressBar();
            }
        });

    }

    /**
     * Schedules one run of mUpdateTimeTask after 100 ms; the task then re-posts itself.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread's looper and the task may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Refreshes both time labels and the seek bar percent, then re-posts itself, so it runs every
     * 100 ms until removeCallbacks. While paused it keeps running and shows the frozen position.
     * It reads mPlayer without a null check, so every path that releases the player removes this
     * task first.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mPlayer.getDuration();
            long currentDuration = mPlayer.getCurrentPosition();

            tvEndTime.setText(milliSecondsToTimer(totalDuration));
            tvStartTime.setText(milliSecondsToTimer(currentDuration));

            int progress = getProgressPercentage(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            seekBar.setProgress(progress);

            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Releases the native player and nulls the field, so the next play builds a fresh player from
     * the start of the file.
     */
    private void stopAudioPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
    }

    /**
     * Safe to call when nothing is loaded or playing; all three checks must pass before pausing,
     * so onPause can call it unconditionally.
     */
    private void pauseAudioPlaying() {
        if (isPlaying && mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPlaying = false;
            btnPlay.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * The shared file is always Glob.voice_path; the filePath argument only picks the MIME type
     * from its suffix.
     */
    private void shareFile(String filePath) {
        File outputFile = new File(Glob.voice_path);
        if (outputFile.exists() && outputFile.isFile()) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (filePath.endsWith(".mp3")) {
                sharingIntent.setType("audio/mp3");
            } else {
                sharingIntent.setType("audio/*");
            }
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By :" + Glob.app_link);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
            startActivity(Intent.createChooser(sharingIntent, "Share Via"));
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for this request code with the first result granted, then applies whichever
        // sound isRingtoneSelect recorded.
        if ((requestCode == CODE_WRITE_SETTINGS_PERMISSION)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "PERMISSION GRANTED", Toast.LENGTH_SHORT).show();
            if (isRingtoneSelect)
                applyRingtone();
            else
                applyNotification();

        }
    }

    /**
     * The write-settings screen answers here when the user comes back. It gives no grant result,
     * so canWrite tells whether the pending sound can now be applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            if (isRingtoneSelect)
                applyRingtone();
            else
                applyNotification();
        }
    }

    /**
     * Set by saveAsRingtone (true) or saveAsNotification (false) before any detour to the settings
     * screen, so the result handlers know which sound to apply on return.
     */
    private boolean isRingtoneSelect;
    LinearLayout btnRingtone;
    LinearLayout btnNotification;

    /**
     * Setting the default ringtone writes system settings. From Android M that needs the
     * WRITE_SETTINGS grant, which can only be given on the system screen started here. The request
     * then finishes in onActivityResult. Below M it applies directly. Any exception is swallowed.
     */
    private void saveAsRingtone() {
        try {
            isRingtoneSelect = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    applyRingtone();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                }
            } else {
                applyRingtone();
            }
        } catch (Exception e) {
        }
    }

    private void applyRingtone() {
        File outputFile = new File(Glob.voice_path);

        // Set ringtone
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
        // The title is the full path with ".mp3" removed through a regex, where the dot matches
        // any character; for example "/a/mp3/b.mp3" becomes "/a/b".
        values.put(MediaStore.MediaColumns.TITLE, Glob.voice_path.replaceAll(".mp3", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // Looks up an existing MediaStore row by file path, so applying the same file twice
        // updates one row instead of adding a duplicate.
        String id = getIdFromContentUri(outputFile.getAbsolutePath());

        Uri newUri;
        if (isEmptyString(id)) {
            // getContentUriForPath picks the internal or external audio table from the path, and
            // insert returns the new row's URI.
            newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath()), values);
        } else {
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{id});
            // The existing row's URI is built by hand from its id in the external audio table,
            // matching the table just updated.
            newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
        }

        // Makes the row the system default for incoming calls; applyNotification does the same for
        // TYPE_NOTIFICATION.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(this,  "Set as ringtone successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as saveAsRingtone, but records false so the return path applies the notification
     * sound.
     */
    private void saveAsNotification() {
        try {
            isRingtoneSelect = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    applyNotification();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                }
            } else {
                applyNotification();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors applyRingtone except that it flags the row IS_NOTIFICATION and sets the notification
     * default.
     */
    private void applyNotification() {
        File outputFile = new File(Glob.voice_path);
        // Set Notification
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, Glob.voice_path.replaceAll(".mp3", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        String id = getIdFromContentUri(outputFile.getAbsolutePath());
        Uri newUri;
        if (isEmptyString(id)) {
            newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath()), values);
        } else {
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{id});
            newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the external audio table for a row whose DATA column equals the path and returns the
     * first row's _ID as a string. It returns null for a null path, no match, a null cursor, or
     * any exception, which callers test with isEmptyString.
     */
    private String getIdFromContentUri(String audiopath) {
        String audioId = null;
        try {
            if (audiopath != null) {
                String[] projection = {MediaStore.Audio.Media._ID};
                Cursor c = getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Audio.Media.DATA + " = ?", new String[]{audiopath}, null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        audioId = c.getString(c.getColumnIndex(projection[0]));
                    }
                    // The cursor is closed only on the normal path; an exception thrown after the
                    // query skips this line.
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioId;
    }

    /**
     * True for null or "", false for anything else, including whitespace such as " ".
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.equals(""));
    }

    /**
     * Asks for read and write storage together through Dexter. Only when both are granted does it
     * open MyAlbum and close this screen; any denial leaves the user here.
     */
    public void requestStoragePermission() {

        Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                                  @Override
                                  public void onPermissionsChecked(MultiplePermissionsReport report) {
                                      // check if all permissions are granted
                                      if (report.areAllPermissionsGranted()) {
                                          Intent intent = new Intent(ShareActivity.this, MyAlbum.class);
                                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                          startActivity(intent);
                                          finish();
                                      }
                                  }

                                  @Override
                                  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                      // When a rationale would be shown, the request simply
                                      // continues, so the system dialog appears again with no
                                      // explanation screen.
                                      token.continuePermissionRequest();
                                  }
                              }

                ).check();
    }

    /**
     * Stops the timer and returns to MainActivity with CLEAR_TOP. The player is not released here;
     * onPause pauses it and onDestroy releases it.
     */
    public void onBackPressed() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        // Pausing keeps the prepared player, so coming back and tapping play resumes at the same
        // position.
        pauseAudioPlaying();
    }

    /**
     * Removes the timer and releases the player so neither outlives the activity.
     */
    protected void onDestroy() {
        // Releasing here frees the native player when the screen goes away. The timer task is
        // removed first, because it reads mPlayer.
        super.onDestroy();
        mHandler.removeCallbacks(mUpdateTimeTask);
        stopAudioPlaying();
    }


    //*********************************************Music*********************************************
    public  String milliSecondsToTimer(long milliseconds) {
        // Formats milliseconds as [h:]m:ss with only seconds padded; for example 65,000 gives
        // "1:05" and 3,725,000 gives hours 1, remainder 125,000, minutes 2, seconds 5, so
        // "1:2:05".
        String finalTimerString = "";
        String secondsString = "";

        //Convert Total Duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        //Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        //Prepending 0 to seconds if is less then 10
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }

    //Function to get Progress Percentage
    public  int getProgressPercentage(long currentDurations, long totalDurations) {
        // Both values are cut to whole seconds before dividing, e.g. 45,500 of 180,900 ms gives
        // 45/180 = 0.25, so 25. If both are under one second the division is 0/0, which is NaN,
        // and intValue returns 0.
        long currentSeconds = currentDurations / 1000;
        long totalSeconds = totalDurations / 1000;
        Double percentages = ((double) currentSeconds / totalSeconds) * 100;
        return percentages.intValue();
    }

    //Function to change progress to timer
    public  int progressToTimer(int progress, int totalDurations) {
        // Inverse of getProgressPercentage at whole-second resolution: progress 25 of 180,900 ms
        // gives 180 s, 0.25 × 180 = 45, so 45,000 ms; seeks therefore always land on whole
        // seconds.
        totalDurations = totalDurations / 1000;
        int currentDurations = (int) (((double) progress / 100) * totalDurations);
        return currentDurations * 1000;
    }

    /**
     * Installed by progressbarupdate in place of the anonymous completion listener; it stops the
     * timer before releasing the player, then resets the play icon and seek bar for a fresh start.
     */
    @Override
    public  void onCompletion (MediaPlayer mp){
        mHandler.removeCallbacks(mUpdateTimeTask);
        stopAudioPlaying();
        btnPlay.setImageResource(R.drawable.icon_play);
        seekBar.setProgress(0);
    }


}
