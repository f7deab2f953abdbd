/*
 * Checks the main screen's four actions through Phone: making a ringtone from a typed name,
 * refusing an empty name, opening the more-apps screen, and opening the exit screen on back. Each
 * test starts a new Phone. Phone's settle completes the speech request and opens started screens
 * before the asserts run.
 */
package documentscanner.mynameringtone.free.ringtone.callertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.BackActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.SeeMoreAppsActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MainActivity;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.ShareActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void createSpeaksTheNameIntoTheAlbumFolderAndOpensTheShareScreen() {
        Phone phone = Phone.start();
        // The spaces around the name test the trim: the file must be named without them.
        phone.type("edt_name", " Alice ");
        phone.tap("btn_create");
        File ringtone = new File(Environment.getExternalStorageDirectory(), "NameRingtone/Alice.mp3");
        assertTrue(ringtone.isFile());
        assertEquals(ringtone.getAbsolutePath(), Glob.voice_path);
        assertTrue(phone.current() instanceof ShareActivity);
    }

    @Test
    public void anEmptyNameIsRefused() {
        Phone phone = Phone.start();
        // Spaces only, which the trim reduces to empty.
        phone.type("edt_name", "  ");
        phone.tap("btn_create");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.current() instanceof MainActivity);
        // A missing folder shows that the check ran before anything was written.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "NameRingtone").exists());
    }

    @Test
    public void moreAppsOpensTheMoreAppsScreen() {
        Phone phone = Phone.start();
        phone.tap("btn_more_apps");
        assertTrue(phone.current() instanceof SeeMoreAppsActivity);
    }

    @Test
    public void backOpensTheExitScreenWithItsRatePrompt() {
        Phone phone = Phone.start();
        // Both flags are cleared first, so the rate bar can appear only because back sets them
        // again.
        BackActivity.rate_us_dialog = false;
        Glob.dialog = false;
        phone.back();
        assertTrue(phone.current() instanceof BackActivity);
        assertTrue(phone.view("rate_bar") != null);
    }
}
