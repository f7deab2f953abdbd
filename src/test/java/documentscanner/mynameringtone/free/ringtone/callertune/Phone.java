/*
 * Keeps the app's activities in a stack of Robolectric controllers, with the last one as the
 * current screen, and moves them through their lifecycles. Tests call start first. After that,
 * tap, type and back act on the current screen or its open dialog, and tap and back end with
 * settle. settle is the loop that advances the main looper, completes speech, opens started
 * activities through open, and removes finished ones through dropFinished. The static
 * TaskShadow.taskClosed flag carries a finishAffinity call into dropFinished, and start resets it.
 */
package documentscanner.mynameringtone.free.ringtone.callertune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part around the app under Robolectric: starts the launcher activity, opens the
 * app's own activities as they are started, closes finished ones, lets time pass, finishes speech
 * and answers permission requests. Intents for other apps are kept in sent.
 */
public class Phone {
    /**
     * The application under test; tests also use it as the context for preferences and system
     * services.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Intents whose target class is not loadable, that is, intents for other apps. Permission
     * requests are left out. Tests read this list and may clear it.
     */
    public final List<Intent> sent = new ArrayList<>();
    /**
     * The answer given to every permission request when DexterActivity opens.
     */
    public boolean grantPermissions = true;
    /**
     * Controllers in the order their screens opened. dropFinished keeps at least one, so current()
     * always has a screen to return.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The last engine already started, so that each new engine is started only once.
     */
    private TextToSpeech engine;

    /**
     * The flag is static, so a value left by an earlier Phone is cleared first.
     */
    public static Phone start() {
        TaskShadow.taskClosed = false;
        Phone phone = new Phone();
        // Makes bindService for that action fail at once.
        shadowOf(phone.app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        phone.open(new Intent(phone.app, MainActivity.class));
        phone.settle();
        return phone;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The latest dialog, while it shows on the current screen. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing counts.
        Context owner = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        // Unwraps context wrappers around the activity until the current screen is reached. A
        // dialog of a covered screen ends on another context and is not returned.
        while (owner instanceof ContextWrapper && owner != current()) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == current() ? dialog : null;
    }

    public <T extends View> T view(String idName) {
        return view(idName, 0);
    }

    /** The index-th view with that id on the open dialog, else on the current screen. */
    public <T extends View> T view(String idName, int index) {
        List<T> found = views(idName);
        return found.size() > index ? found.get(index) : null;
    }

    /** Every view with that id on the open dialog, else on the current screen, in layout order. */
    @SuppressWarnings("unchecked")
    public <T extends View> List<T> views(String idName) {
        // The id is looked up in the app's resources first, then among the platform's own ids.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = new ArrayList<>();
        // The dialog is searched first; the screen is searched only when the dialog holds no view
        // with that id.
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) {
            collect(current().getWindow().getDecorView(), id, found);
        }
        return (List<T>) (List<?>) found;
    }

    /** The text of every view with that id, as views() finds them. */
    public List<String> texts(String idName) {
        List<String> texts = new ArrayList<>();
        // Each view found must be a TextView.
        for (TextView view : this.<TextView>views(idName)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    /** A touch lands on the view, or on the nearest parent that takes clicks. */
    public void tap(String idName, int index) {
        View view = view(idName, index);
        // A view that is not clickable passes the tap to its nearest clickable parent. For
        // example, an app name in a grid cell passes it to the cell, which holds the click
        // listener.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Sets the text directly, without key events or focus.
     */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public void back() {
        // Calls onBackPressed directly on the current screen.
        current().onBackPressed();
        settle();
    }

    /** Lets about half a second pass on the main looper, acting on what the app asks for. */
    public void settle() {
        // 15 rounds of 30 ms give 450 ms of looper time. The 10 ms real sleep in each round also
        // lets background threads move on.
        for (int round = 0; round < 15; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            startSpeech();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
            }
            dropFinished();
            sleep();
        }
    }

    /** Closes finished screens, here and after a new task; the last one stays, to be read. */
    private void dropFinished() {
        // Once any screen has called finishAffinity, the flag stays set until the next start.
        // Every settle then finishes all screens, including ones opened since.
        if (TaskShadow.taskClosed) {
            finishAll();
        }
        // Runs from the top down and stops at one screen. When every screen is finishing, the
        // bottom one stays, and screen() reports it as closed: from [Main, Exit], only Exit is
        // removed.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                // A finishing top screen is still resumed, so it is paused and stopped before it
                // is destroyed. A lower screen was already stopped when it was covered.
                ActivityController<? extends Activity> closed = stack.remove(i);
                (top ? closed.pause().stop() : closed).destroy();
                if (top) {
                    // The screen beneath becomes current again and is restarted and resumed.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private void finishAll() {
        for (ActivityController<? extends Activity> controller : stack) {
            controller.get().finish();
        }
    }

    /** Settles until the condition holds, for work done on other threads. */
    public boolean waitFor(BooleanSupplier condition) {
        // At most 20 settles, about 9 s of looper time. The condition is checked once more after
        // the last settle.
        for (int round = 0; round < 20 && !condition.getAsBoolean(); round++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    private void open(Intent intent) {
        // An intent without a component, such as a link or store intent, gets the empty name, and
        // no class matches that name.
        String className = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Permission-request intents are kept out of sent; they are answered through
            // answerPermissions when DexterActivity opens.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                sent.add(intent);
            }
            return;
        }
        // CLEAR_TASK finishes every screen already open, and dropFinished removes them in the next
        // round.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAll();
        }
        if (!stack.isEmpty()) {
            // The covered screen is paused and stopped before the new screen is built.
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup takes the new screen from create through to resumed and visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (current() instanceof DexterActivity) {
            answerPermissions();
        }
    }

    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grantPermissions) {
            // Granting in the shadow as well makes later permission checks agree with the answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The user's answer on the write-settings screen, as an AppOpsManager mode. */
    public void writeSettings(int mode) {
        // The mode is set for this app's own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** The speech engine starts, and writes each file it is asked for. */
    private void startSpeech() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Checked in every settle round, so an engine made by a screen opened mid-settle is
        // started within the same settle.
        if (tts != null && tts != engine) {
            engine = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        }
    }

    /** What the current screen, its open dialog and the latest toast show. */
    public String screen() {
        StringBuilder out = new StringBuilder(current().getClass().getSimpleName());
        // A finishing current screen can only be the last one left, since dropFinished keeps it.
        out.append(current().isFinishing() ? " (the app is closed)\n" : "\n");
        describe(current().getWindow().getDecorView(), out);
        if (dialog() != null) {
            out.append("Dialog:\n");
            describe(dialog().getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Only ids above 0 are looked up. A view without an id, or with an id made at run time, is
        // listed without a label.
        if (view.getId() > 0) {
            try {
                id = "[" + app.getResources().getResourceEntryName(view.getId()) + "] ";
            } catch (Resources.NotFoundException e) {
                // a view id made at run time
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // An empty text field shows its hint in parentheses instead.
        if (text.length() == 0 && view instanceof TextView && ((TextView) view).getHint() != null) {
            text = "(" + ((TextView) view).getHint() + ")";
        }
        if (text.length() > 0) {
            out.append("  ").append(id).append(text).append('\n');
        } else if (view instanceof SeekBar) {
            // A SeekBar prints as its progress and maximum, for example "3 of 5".
            out.append("  ").append(id).append(((SeekBar) view).getProgress()).append(" of ").append(((SeekBar) view).getMax()).append('\n');
        } else if (view instanceof ImageView && !id.isEmpty()) {
            // Images without an id are left out. An image with an id and no drawable is marked
            // blank.
            Drawable image = ((ImageView) view).getDrawable();
            out.append("  ").append(id.trim()).append(image == null ? " (blank)" : "");
            if (image instanceof BitmapDrawable) {
                // Prints the top-left pixel as RGB with the alpha masked off, so 0xff336699 prints
                // as image #336699.
                out.append(String.format(" image #%06x", ((BitmapDrawable) image).getBitmap().getPixel(0, 0) & 0xffffff));
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collect(View view, int id, List<View> found) {
        // Each parent is visited before its children, which gives the views in layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Real time, so that threads outside the looper, such as network and image loading, can make
     * progress.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Android's part of finishAffinity: the whole task closes. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        static boolean taskClosed;

        @Implementation
        @Override
        protected void finishAffinity() {
            // The flag is set before the real call, and dropFinished acts on it in the next round.
            taskClosed = true;
            super.finishAffinity();
        }
    }
}
