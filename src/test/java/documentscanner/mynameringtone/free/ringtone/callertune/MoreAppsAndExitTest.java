/*
 * Checks the more-apps and exit screens against a local app-list server. It covers fetching,
 * caching by age, offline use, failed and empty answers, the quit dialog and the rate prompt. Each
 * test gets a new server, with CallAPI's two addresses pointed at it, and a new Phone on the main
 * screen. pref reads the same preferences file that the screens write to. Network work runs on
 * other threads, so tests poll with waitFor until the grid or the request count shows the result.
 */
package documentscanner.mynameringtone.free.ringtone.callertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import applistserver.AppListServer;

import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.CallAPI;
import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.PreferencesUtils;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.Glob;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndExitTest {
    /**
     * The served list. The icons are read from the "icons" folder beside this file.
     */
    private static final Path DATA = Paths.get("stubs/server/applist.json");
    /**
     * App names in the order the served list gives them, which is also the order the grid must
     * show.
     */
    private static final List<String> SERVED = Arrays.asList("Photo Editor", "Voice Changer", "QR Scanner", "Caller Name Announcer");
    /**
     * Icon file names, at the same index as the matching name in SERVED.
     */
    private static final List<String> ICONS = Arrays.asList("photo_editor.png", "voice_changer.png", "qr_scanner.png", "caller_announcer.png");
    private AppListServer server;
    private Phone phone;
    private PreferencesUtils pref;

    @Before
    public void setUp() throws Exception {
        // Started before Phone so that the main screen's first requests already reach it.
        server = new AppListServer(DATA);
        CallAPI.BASE_URL = server.baseUrl();
        CallAPI.ICON_URL = server.iconUrl();
        phone = Phone.start();
        pref = PreferencesUtils.getInstance(phone.app);
    }

    @After
    public void tearDown() {
        // Stopped after every test, failed ones included, so the next test's server runs alone.
        server.stop();
    }

    private List<String> names() {
        // Returns the names of all grid cells shown, on the open dialog if there is one, else on
        // the screen.
        return phone.texts("app_name");
    }

    /** Each grid cell holds the icon that the server serves for its app. */
    private boolean iconsShown() {
        // Cells are matched to ICONS by index. A missing cell, a drawable that is not a bitmap, or
        // any pixel that differs from the decoded file fails the check.
        List<ImageView> icons = phone.views("app_icon");
        for (int i = 0; i < ICONS.size(); i++) {
            ImageView icon = i < icons.size() ? icons.get(i) : null;
            if (icon == null || !(icon.getDrawable() instanceof BitmapDrawable) || !((BitmapDrawable) icon.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeFile(DATA.resolveSibling("icons").resolve(ICONS.get(i)).toString()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a one-app list and dates its fetch time hoursAgo hours back. With the values the
     * tests use, 5 hours still counts as fresh and 6 hours as stale.
     */
    private void cacheMoreApps(int hoursAgo) {
        Calendar fetched = Calendar.getInstance();
        fetched.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        pref.setPrefString("splash1_json", "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"l\",\"icon\":\"i\"}]}");
        pref.setPrefString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(fetched.getTime()));
    }

    @Test
    public void moreAppsFetchesStoresAndShowsTheListInThreeColumns() throws Exception {
        phone.tap("btn_more_apps");
        assertTrue(phone.waitFor(() -> names().equals(SERVED)));
        assertTrue(phone.waitFor(this::iconsShown));
        // The stored text must equal the file's bytes exactly, so the screen stores the raw
        // answer.
        assertEquals(new String(Files.readAllBytes(DATA), "UTF-8"), pref.getPrefString("splash1_json"));
        assertFalse(pref.getPrefString("time_of_get_app_splash").isEmpty());
        RecyclerView grid = phone.view("grid_More_Apps");
        // The span count fixes three cells per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Taps the second cell's name. tap walks up to the clickable cell, and the cell's link
        // leaves as an intent to another app.
        phone.tap("app_name", 1);
        assertEquals("https://play.google.com/store/apps/details?id=example.voice.changer", phone.sent.get(0).getDataString());
    }

    @Test
    public void aFreshCacheIsShownWithoutARequest() {
        cacheMoreApps(5);
        phone.tap("btn_more_apps");
        assertEquals(Arrays.asList("Cached App"), names());
        // Zero requests shows that the cached list was used without a fetch.
        assertEquals(0, server.requests());
    }

    @Test
    public void aStaleCacheIsFetchedAgainOnline() {
        cacheMoreApps(6);
        phone.tap("btn_more_apps");
        assertTrue(phone.waitFor(() -> names().equals(SERVED)));
        assertEquals(1, server.requests());
    }

    @Test
    public void aStaleCacheIsShownOffline() {
        // With no active network, the app sees the phone as offline.
        shadowOf(phone.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cacheMoreApps(6);
        phone.tap("btn_more_apps");
        assertEquals(Arrays.asList("Cached App"), names());
        assertEquals(0, server.requests());
    }

    @Test
    public void aFailedRequestStoresNothing() {
        // Points requests at a path under missing/, which this test expects to fail.
        CallAPI.BASE_URL = server.baseUrl() + "missing/";
        phone.tap("btn_more_apps");
        assertTrue(phone.waitFor(() -> server.requests() == 1));
        // One more settle gives any late callback time to store something before the checks.
        phone.settle();
        assertEquals("", pref.getPrefString("splash1_json"));
        assertTrue(names().isEmpty());
    }

    @Test
    public void anEmptyAnswerIsAskedForOnce() throws Exception {
        // The new server serves an empty temporary file, so the answer body is empty.
        server.stop();
        server = new AppListServer(Files.createTempFile("applist", ".json"));
        CallAPI.BASE_URL = server.baseUrl();
        // Back opens the exit screen, and that screen makes the request here.
        phone.back();
        assertTrue(phone.waitFor(() -> server.requests() > 0));
        phone.settle();
        // Exactly one request means the empty answer was not asked for again during the settles.
        assertEquals(1, server.requests());
    }

    @Test
    public void theExitScreenShowsItsOwnList() {
        phone.back();
        assertTrue(phone.waitFor(() -> names().equals(SERVED)));
        assertTrue(phone.waitFor(this::iconsShown));
        assertFalse(pref.getPrefString("exit_json").isEmpty());
        assertFalse(pref.getPrefString("time_of_get_app_EXIT").isEmpty());
        // The more-apps key stays empty, which shows that the exit list is stored apart.
        assertEquals("", pref.getPrefString("splash1_json"));
    }

    @Test
    public void backOnTheExitScreenAsksAndYesClosesTheApp() {
        // With dialog_count at 2, the first back opens the exit screen and the second opens the
        // quit dialog checked below.
        Glob.setPref(phone.app, "dialog_count", 2);
        phone.back();
        phone.back();
        assertEquals(View.VISIBLE, phone.view("native_ad_container").getVisibility());
        phone.tap("btn_yes");
        assertTrue(phone.current().isFinishing());
    }

    @Test
    public void noReturnsToTheMainScreenAndOfflineTheDialogHasNoAd() {
        Glob.setPref(phone.app, "dialog_count", 2);
        MainActivity first = (MainActivity) phone.current();
        phone.back();
        // Going offline between the two backs makes the dialog hide its ad area.
        shadowOf(phone.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        phone.back();
        assertEquals(View.GONE, phone.view("adsize").getVisibility());
        phone.tap("btn_no");
        assertTrue(phone.current() instanceof MainActivity);
        // A different MainActivity that is not finishing means No started a new main screen
        // instead of going back to the first one.
        assertTrue(phone.current() != first && !phone.current().isFinishing());
    }

    private void rate() {
        View bar = phone.view("rate_bar");
        long now = SystemClock.uptimeMillis();
        // A press and release at the bar's right-most pixel gives the bar its top value.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
        // Settles so that the started store intent reaches sent.
        phone.settle();
    }

    @Test
    public void aRatingOpensTheStoreListing() {
        phone.back();
        rate();
        assertEquals("market://details?id=" + phone.app.getPackageName(), phone.sent.get(0).getDataString());
        assertFalse(Glob.dialog);
        assertNull(phone.dialog());
    }

    @Test
    public void withNoStoreARatingShowsAMessage() {
        // checkActivities(true) makes Robolectric throw for an intent that no activity resolves,
        // so the store intent cannot open.
        shadowOf(phone.app).checkActivities(true);
        phone.back();
        rate();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRateTextDeclines() {
        // isRated is set beforehand to show that the tap is what clears it.
        Glob.setBoolPref(phone.app, "isRated", true);
        phone.back();
        phone.tap("rate");
        assertFalse(Glob.getBoolPref(phone.app, "isRated"));
        // Declining resets the count to 1.
        assertEquals(1, Glob.getPref(phone.app, "dialog_count"));
        assertNull(phone.dialog());
        assertTrue(phone.sent.isEmpty());
    }

    @Test
    public void whileRatedThePromptComesEveryFifthVisit() {
        Glob.setBoolPref(phone.app, "isRated", true);
        Glob.setPref(phone.app, "dialog_count", 5);
        phone.back();
        assertNull(phone.view("rate_bar"));
        assertEquals(1, Glob.getPref(phone.app, "dialog_count"));
    }
}
