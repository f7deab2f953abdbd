/*
 * Drives the screen shown after a name ringtone is created, through Robolectric. Each test starts
 * a fresh Phone, types Alice and taps create, then checks the title and location texts, the play,
 * pause and seek controls, the four share buttons, the ringtone and notification setters, the
 * write-settings request, navigation and the ad area. Media lengths and open failures are
 * registered with ShadowMediaPlayer before the play tap, so the shadow player has them when the
 * file is opened. Shared or requested intents are read back from phone.sent in the order they were
 * sent.
 */
package documentscanner.mynameringtone.free.ringtone.callertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MainActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MyAlbum;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.ShareActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    private Phone phone;
    private File ringtone;

    /**
     * Runs before every test, so each one starts from a fresh Phone on the screen reached by
     * creating Alice.
     */
    @Before
    public void createAlice() {
        phone = Phone.start();
        phone.type("edt_name", "Alice");
        phone.tap("btn_create");
        // Read only after the create tap, so it names whatever path that tap left in
        // Glob.voice_path.
        ringtone = new File(Glob.voice_path);
    }

    private String text(String idName) {
        return ((TextView) phone.view(idName)).getText().toString();
    }

    /**
     * Compares by the resource id the drawable was created from, which Robolectric's shadow
     * records, so icon_play and icon_pause can be told apart.
     */
    private int playIcon() {
        return shadowOf(((ImageView) phone.view("btn_play")).getDrawable()).getCreatedFromResId();
    }

    /**
     * Null while no default of that type is set, which the tests use to show that a setter has not
     * run yet.
     */
    private Uri sound(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(phone.app, type);
    }

    @Test
    public void showsTheRingtoneAndPlaysPausesSeeksAndResetsAtTheEnd() {
        String path = ringtone.getAbsolutePath();
        // The title drops the last four characters of the path, so a path ending in Alice.mp3
        // shows as one ending in Alice.
        assertEquals(path.substring(0, path.length() - 4), text("txt_voicetitle"));
        assertEquals("Location :" + path, text("txt_voicelocation"));
        // 180000 ms is the 3:00 checked below; the second argument is a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        phone.tap("btn_play");
        assertEquals(R.drawable.icon_pause, playIcon());
        assertEquals("3:00", text("gsong_end_time"));
        phone.tap("btn_play");
        assertEquals(R.drawable.icon_play, playIcon());
        phone.tap("btn_play");
        SeekBar bar = phone.view("garbaseekbar");
        // Setting progress from code does not fire onStopTrackingTouch, so the test calls the
        // listener itself to make the screen seek.
        bar.setProgress(25);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        phone.settle();
        // Only the prefix is checked, so any time from 0:40 to 0:49 passes; a quarter of the 180 s
        // file is 45 s.
        assertTrue(text("gsong_start_time").startsWith("0:4"));
        // Idling three minutes runs the looper past the file's end, after which the icon must be
        // back on play and the bar at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(R.drawable.icon_play, playIcon());
        assertEquals(0, bar.getProgress());
        // A second seek after the reset must not throw; nothing is asserted after it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void closingWhilePlayingStopsTheTimer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ringtone.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        phone.tap("btn_play");
        // Finishing while playing and then settling must raise nothing, and MainActivity must be
        // left on top.
        phone.current().finish();
        phone.settle();
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void aFileThatCannotBeOpenedLeavesPlayReady() {
        // Makes opening this path throw, so both taps hit the failure and the icon must stay on
        // play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ringtone.getAbsolutePath()), new IOException("unreadable"));
        phone.tap("btn_play");
        phone.tap("btn_play");
        assertEquals(R.drawable.icon_play, playIcon());
    }

    @Test
    public void sharesToFacebookInstagramWhatsAppAndAnyApp() {
        for (String button : Arrays.asList("ivFacebook", "ivInsta", "ivWhatsapp", "ivMore")) {
            phone.tap(button);
        }
        assertEquals(4, phone.sent.size());
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < 4; i++) {
            // The first three buttons send an intent aimed at one package; the last sends a
            // chooser whose EXTRA_INTENT holds the share, with no package.
            Intent share = i < 3 ? phone.sent.get(i) : phone.sent.get(i).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(i < 3 ? packages[i] : null, share.getPackage());
            assertEquals("audio/mp3", share.getType());
            assertEquals(Uri.fromFile(ringtone), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(Intent.ACTION_CHOOSER, phone.sent.get(3).getAction());
    }

    @Test
    public void aMissingAppGetsAMessage() {
        // With activity checking on, starting an intent that no installed app handles throws, so
        // the screen must catch it and show its toast.
        shadowOf(phone.app).checkActivities(true);
        phone.tap("ivWhatsapp");
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheRingtoneAndTheNotificationSound() {
        phone.tap("ring_info_phone");
        // Setting the ringtone inserts a MediaStore row whose DATA column is the ringtone's path.
        assertEquals(ringtone.getAbsolutePath(), shadowOf(phone.app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(sound(RingtoneManager.TYPE_RINGTONE) != null);
        // Each button sets only its own type: the notification stays unset until its own tap.
        assertNull(sound(RingtoneManager.TYPE_NOTIFICATION));
        phone.tap("ring_info_notifill");
        assertTrue(sound(RingtoneManager.TYPE_NOTIFICATION) != null);
    }

    @Test
    public void withoutTheWriteSettingsGrantItAsksForIt() {
        // With the write-settings op refused, the tap must send the settings request instead of
        // setting anything.
        phone.writeSettings(AppOpsManager.MODE_ERRORED);
        phone.tap("ring_info_phone");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, phone.sent.get(0).getAction());
        assertNull(sound(RingtoneManager.TYPE_RINGTONE));
        phone.writeSettings(AppOpsManager.MODE_ALLOWED);
        // The result arrives as cancelled, yet the ringtone is then set, so the screen checks the
        // grant again rather than the result code.
        shadowOf(phone.current()).receiveResult(phone.sent.get(0), Activity.RESULT_CANCELED, null);
        assertTrue(sound(RingtoneManager.TYPE_RINGTONE) != null);
    }

    @Test
    public void homeGoesToTheMainScreen() {
        phone.tap("icHome");
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void albumOpensMyAlbumOnceStorageIsGranted() {
        phone.tap("icAlbum");
        assertTrue(phone.current() instanceof MyAlbum);
    }

    @Test
    public void albumStaysWhenStorageIsDenied() {
        // With permissions denied, the album tap must leave the share screen on top.
        phone.grantPermissions = false;
        phone.tap("icAlbum");
        assertTrue(phone.current() instanceof ShareActivity);
    }

    @Test
    public void theAdAreaShowsOnlineAndHidesOffline() {
        assertEquals(View.VISIBLE, phone.view("layoutNativeAdvance").getVisibility());
        // A null active network reads as offline; because the ad area is decided when the screen
        // opens, the test creates Bob to open a new share screen.
        shadowOf(phone.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        phone.tap("icHome");
        phone.type("edt_name", "Bob");
        phone.tap("btn_create");
        assertEquals(View.GONE, phone.view("layoutNativeAdvance").getVisibility());
    }
}
