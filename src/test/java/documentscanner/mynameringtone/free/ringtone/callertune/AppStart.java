/*
 * Drives the app from the command line. It serves an app-list JSON file, repoints CallAPI at that
 * server, then replays the given steps through Phone. After each step it prints the resulting
 * screen and any intents sent to other apps. Both system properties have defaults, so with neither
 * given it prints only the start screen.
 */
package documentscanner.mynameringtone.free.ringtone.callertune;

import applistserver.AppListServer;

import documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata.CallAPI;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: launches MainActivity under Robolectric, with CallAPI's lists and icons
 * pointed at the app-list stand-in server, prints the main screen, then does the steps given in
 * -Dsteps ("type:id=text", "tap:id", "tap:id#n" for the n-th such view, counted from 0, "back";
 * split by ";") and prints the screen after each. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(Paths.get(System.getProperty("applist", "stubs/server/applist.json")));
        // Set before Phone.start so that the first screen's requests already go to this server.
        CallAPI.BASE_URL = server.baseUrl();
        CallAPI.ICON_URL = server.iconUrl();
        Phone phone = Phone.start();
        System.out.println(phone.screen());
        // With no steps given, the split yields one empty string, and that string is skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.startsWith("type:")) {
                // The limit of 2 keeps any further "=" inside the typed text.
                String[] idAndText = step.substring(5).split("=", 2);
                phone.type(idAndText[0], idAndText[1]);
            } else if (step.startsWith("tap:")) {
                // The appended "#0" supplies index 0 when none is given. "app_name" splits into
                // [app_name, 0], and "app_name#2" into [app_name, 2, 0].
                String[] idAndIndex = (step.substring(4) + "#0").split("#");
                phone.tap(idAndIndex[0], Integer.parseInt(idAndIndex[1]));
            } else if (step.equals("back")) {
                phone.back();
            } else {
                // An unknown step is skipped without settling or printing.
                continue;
            }
            phone.settle();
            System.out.println("> " + step + "\n" + phone.screen());
            for (android.content.Intent intent : phone.sent) {
                System.out.println("Sent to another app: " + intent);
            }
            // Both are cleared after printing, so the next step shows only what it caused.
            phone.sent.clear();
            ShadowToast.reset();
        }
        server.stop();
    }
}
