/*
 * Tests the album list and the player it opens, through Robolectric. Setup creates Alice and Bob,
 * so the NameRingtone folder in external storage is expected to hold Alice.mp3 and Bob.mp3. Rows
 * are read back as the texts of the home_list_title views and picked by position; since their
 * order is not fixed, tests look names up by name or sort them. playAlice registers a 125000 ms
 * length for Alice.mp3 before tapping her row, because the player is expected to be playing as
 * soon as it opens.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import documentscanner.mynameringtone.free.ringtone.callertune.Phone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndPlayerTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "NameRingtone");
    private Phone phone;

    @Before
    public void createAliceAndBob() throws Exception {
        phone = Phone.start();
        phone.type("edt_name", "Alice");
        phone.tap("btn_create");
        phone.tap("icHome");
        phone.type("edt_name", "Bob");
        phone.tap("btn_create");
        // A non-audio file in the folder, which the list must leave out.
        new File(folder, "notes.txt").createNewFile();
    }

    private List<String> rows() {
        return phone.texts("home_list_title");
    }

    /** Opens the player on Alice, with the decoder's part: a 2:05 long file. */
    private MusicPlayActivity playAlice() {
        phone.tap("icAlbum");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder, "Alice.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // Looks Alice up by name because the list order is not fixed, then taps her row.
        phone.tap("main_lin", rows().indexOf("Alice.mp3"));
        return (MusicPlayActivity) phone.current();
    }

    @Test
    public void myAlbumListsTheRingtonesAndATapOpensThePlayer() throws Exception {
        // A two-character name with no extension; it must not appear in the list and must not
        // break the screen.
        new File(folder, "ab").createNewFile();
        phone.tap("icAlbum");
        // Sorting through a TreeSet makes the check independent of list order, though it would
        // also fold duplicate rows into one.
        assertEquals(Arrays.asList("Alice.mp3", "Bob.mp3"), new ArrayList<>(new java.util.TreeSet<>(rows())));
        String first = rows().get(0);
        // The player receives the tapped file's absolute path in the selectedsong extra.
        phone.tap("main_lin", 0);
        assertEquals(new File(folder, first).getAbsolutePath(), phone.current().getIntent().getStringExtra("selectedsong"));
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyView() {
        // Empties the folder while leaving the folder itself in place.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        phone.tap("icAlbum");
        assertEquals(View.VISIBLE, phone.view("emptyview").getVisibility());
        assertEquals(View.GONE, phone.view("recycler_view_saved").getVisibility());
    }

    @Test
    public void aFileInPlaceOfTheFolderShowsTheEmptyView() throws Exception {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // With a plain file at the folder's path, File.listFiles returns null, and the album must
        // still fall back to the empty view.
        folder.delete();
        folder.createNewFile();
        phone.tap("icAlbum");
        assertEquals(View.VISIBLE, phone.view("emptyview").getVisibility());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndKeepsTapsAligned() {
        phone.tap("icAlbum");
        String deleted = rows().get(0);
        String kept = rows().get(1);
        phone.tap("delete", 0);
        // button1 is the dialog's positive button; button2, used in the next test, is the negative
        // one.
        phone.tap("button1");
        assertFalse(new File(folder, deleted).exists());
        assertEquals(Arrays.asList(kept), rows());
        // Tapping row 0 after the delete must open the kept file, so taps follow the updated list
        // rather than the old positions.
        phone.tap("main_lin", 0);
        assertEquals(new File(folder, kept).getAbsolutePath(), phone.current().getIntent().getStringExtra("selectedsong"));
    }

    @Test
    public void cancelKeepsTheRingtoneAndBackGoesToTheMainScreen() {
        phone.tap("icAlbum");
        phone.tap("delete", 0);
        phone.tap("button2");
        assertEquals(2, rows().size());
        assertTrue(new File(folder, rows().get(0)).exists());
        phone.tap("back1");
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void thePlayerPlaysPausesAndSeeks() {
        MusicPlayActivity player = playAlice();
        assertEquals("Alice", ((TextView) phone.view("songtitle")).getText().toString());
        // 125000 ms is 2 min 5 s, shown here with two-digit minutes, unlike the share screen's
        // 3:00.
        assertEquals("02:05", ((TextView) phone.view("totaltime")).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        phone.tap("playpuase");
        assertFalse(player.mediaPlayer.isPlaying());
        phone.tap("playpuase");
        assertTrue(player.mediaPlayer.isPlaying());
        SeekBar bar = phone.view("seek_bar");
        // Progress here is taken as milliseconds: 60000 must seek to 60 s and show 01:00.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        phone.settle();
        assertEquals(60, player.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals("01:00", ((TextView) phone.view("currenttime")).getText().toString());
    }

    @Test
    public void thePlayerSetsTheRingtoneAndTheNotificationSound() {
        playAlice();
        phone.tap("ring_info_phone");
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_RINGTONE) != null);
        phone.tap("ring_info_notifill");
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_NOTIFICATION) != null);
    }

    @Test
    public void aFileWithAMediaStoreRowBecomesTheRingtoneByItsId() {
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Audio.Media._ID));
        row.setResults(new Object[][]{{"42"}});
        // Any query on the external audio table now returns one row with _ID 42.
        shadowOf(phone.app.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        playAlice();
        phone.tap("ring_info_phone");
        // With a matching MediaStore row, the ringtone URI is built from its id, and one update is
        // recorded on the resolver.
        assertEquals(Uri.parse("content://media/external/audio/media/42"),
                RingtoneManager.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, shadowOf(phone.app.getContentResolver()).getUpdateStatements().size());
    }

    @Test
    public void withoutTheWriteSettingsGrantThePlayerAsksForIt() {
        playAlice();
        // Refused only after the player opens, so it affects just the notification tap.
        phone.writeSettings(AppOpsManager.MODE_ERRORED);
        phone.tap("ring_info_notifill");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, phone.sent.get(0).getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_NOTIFICATION));
        phone.writeSettings(AppOpsManager.MODE_ALLOWED);
        // As on the share screen, a cancelled result still leads to the sound being set once the
        // grant is allowed.
        shadowOf(phone.current()).receiveResult(phone.sent.get(0), Activity.RESULT_CANCELED, null);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_NOTIFICATION) != null);
    }

    @Test
    public void thePlayerSharesThroughTheChooserWithAFileProviderUri() {
        playAlice();
        phone.tap("share_file");
        Intent share = phone.sent.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the share screen's file Uri, the player shares a FileProvider content Uri whose
        // authority is the package name plus .provider.
        assertEquals(phone.app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Alice.mp3"));
    }

    @Test
    public void thePlayerAsksForItsAdOnlineAndBackStopsPlayback() {
        MusicPlayActivity player = playAlice();
        // The container is visible online even though the ad stubs fail every load.
        assertEquals(View.VISIBLE, phone.view("native_ad_container").getVisibility());
        phone.tap("back2");
        // State END means the player was released when leaving by back.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertTrue(phone.current() instanceof MyAlbum);
        shadowOf(phone.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Opens whichever file is first; only the ad container matters here, and it must be hidden
        // offline.
        phone.tap("main_lin", 0);
        assertEquals(View.GONE, phone.view("native_ad_container").getVisibility());
    }
}
