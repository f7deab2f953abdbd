/*
 * Turns a typed name into a spoken audio file and then opens the share screen on it. onCreate
 * starts the TextToSpeech engine, which reports that it is ready later, in onInit. createRingtone
 * checks the name, makes the folder and asks the engine to write the file. The progress listener
 * moves on to the share screen when the engine reports the file done, handing the file's path over
 * through the static Glob.voice_path. Back sets two static flags before it opens the exit screen.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.BackActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.SeeMoreAppsActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;

import java.io.File;

/**
 * Main screen: speaks the typed name into NameRingtone/<name>.mp3 and opens the share screen on
 * it. Back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    public static final String TAG = "MainActivity";
    EditText edtName;
    TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        edtName = findViewById(R.id.edt_name);
        // The engine starts asynchronously and reports to onInit. Until then a synthesizeToFile
        // request is refused, and createRingtone shows its toast.
        textToSpeech = new TextToSpeech(this, this);

        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRingtone();
            }
        });
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SeeMoreAppsActivity.class));
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "Text to speech failed to start: " + status);
        }
    }

    /**
     * Same folder that MyAlbum lists. Glob.voice_path is set and the share screen opens only once
     * the file is written.
     */
    private void createRingtone() {
        // Trimming makes a name of only spaces count as empty, and turns " x " into x.mp3.
        String name = edtName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty check runs first, so a refused name never creates this folder. mkdirs does
        // nothing when the folder already exists.
        File ringtoneDir = new File(Environment.getExternalStorageDirectory(), "NameRingtone");
        ringtoneDir.mkdirs();
        // The trimmed name becomes the file name exactly as typed.
        final File ringtoneFile = new File(ringtoneDir, name + ".mp3");
        // The listener is set on every request, so it replaces the one from the previous request.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The engine reports progress on its own thread, so the path is stored and the
                // share screen started on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glob.voice_path = ringtoneFile.getAbsolutePath();
                        startActivity(new Intent(MainActivity.this, ShareActivity.class));
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // On failure the error is only logged; no screen opens and the user sees no
                // message.
                Log.e(TAG, "Could not create " + ringtoneFile);
            }
        });
        // The name serves both as the text spoken and as the utterance id. A return other than
        // SUCCESS means the request was not queued, so no progress callback follows.
        if (textToSpeech.synthesizeToFile(name, null, ringtoneFile, name) != TextToSpeech.SUCCESS) {
            Toast.makeText(this, "Text to speech is not ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The exit screen shows its rate prompt when one is due.
     */
    @Override
    public void onBackPressed() {
        // Both static flags are set before the start, so the exit screen finds them set when it
        // opens.
        BackActivity.rate_us_dialog = true;
        Glob.dialog = true;
        startActivity(new Intent(this, BackActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine; nothing uses it after this.
        textToSpeech.shutdown();
    }
}
