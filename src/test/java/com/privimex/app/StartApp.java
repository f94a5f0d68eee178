/*
 * Runs the whole app for a person to follow instead of asserting: it starts the server, restores
 * saved preferences, launches the launcher intent and lets six seconds pass before reading the
 * script. System.out is copied into an in-memory log so the sms command can find codes the server
 * prints. onFront prints and saves every screen that comes forward; after each command the driver
 * runs 1.5 s, shows an unchanged front screen again and reports new toasts and the open dialog. A
 * security manager turns System.exit into AppClosed, which ends the script, and the preferences
 * are written back to JSON for the next start.
 */
package com.privimex.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (see README): the replacement server, then the app from its launcher intent,
 * as on a phone. Each screen that comes to the front is printed with its texts and saved as a PNG
 * under target/screens. A script (-Dstart.script=FILE) taps and types as a user would, one command
 * a line: tap ID|TEXT (a list's row, below the visible part too, gets the list's item click),
 * type ID TEXT, sms ID MOBILE (types the code the server's log shows for MOBILE), wait MS, back
 * (the back key), date YYYY-MM-DD (sets the shown date dialog and presses its OK), pull ID (drags
 * the list down from its top), scroll ID (drags the list up to its end). The app's preferences are
 * kept between starts. When the app closes, the start says so and ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Preferences carried between starts: Booleans and Integers are restored as such, any other
     * value as a string.
     */
    private static final File PREFS = new File("target/start-prefs.json");
    private static final File SCREENS = new File("target/screens");
    /**
     * Numbers the PNG files in the order screens appear.
     */
    private int shot;
    /**
     * How many toasts have already been printed, so each toast is printed only once.
     */
    private int toasts;

    @BeforeClass
    public static void server() throws Exception {
        System.out.println("server: " + AppDriver.startServer());
    }

    @Test
    public void start() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Every byte goes both to the real console and to the log; the single-byte write goes
        // through the array form so both copies stay in step.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                log.write(b, off, len);
            }
        }, true, "UTF-8"));
        // The preferences file the app uses, opened in mode 0, which is private mode.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(VoilinkAPI.CONFIG, 0);
        if (PREFS.exists()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, Object> e : JSON.parseObject(Files.readString(PREFS.toPath())).entrySet()) {
                if (e.getValue() instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) e.getValue());
                } else if (e.getValue() instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) e.getValue());
                } else {
                    editor.putString(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            // commit writes synchronously, so the restored values are in place before the app
            // launches.
            editor.commit();
        }
        SCREENS.mkdirs();
        AppDriver app = new AppDriver();
        // Set before launch so the first screen is printed and saved too.
        app.onFront = () -> show(app.front());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.privimex.app");
        app.launch(launcher);
        app.run(6000);
        report(app);
        String script = System.getProperty("start.script", "");
        // The current manager is kept and restored in finally; the new one's empty checkPermission
        // allows everything except exit.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the app's System.exit closes the app, not the start
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppClosed();
            }
        });
        try {
            // Without start.script no commands run; the app stays as started and its preferences
            // are still saved.
            for (String line : script.isEmpty() ? List.<String>of() : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                // At most three words, so type keeps spaces in its text: "type et_pwd pw 12" gives
                // the words "type", "et_pwd" and "pw 12". Blank lines and lines starting with "#"
                // are skipped.
                String[] words = line.trim().split(" ", 3);
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                Activity front = app.front();
                // Commands go to the dialog when the front activity shows one, otherwise to the
                // activity's window.
                Dialog dialog = shownDialog(front);
                View root = dialog != null ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
                switch (words[0]) {
                    case "tap":
                        // Dropping "tap " leaves the rest of the line, spaces included, as one ID
                        // or text; list rows are tried first.
                        if (tapRow(root, line.trim().substring(4))) {
                            break;
                        }
                        View tapped = AppDriver.find(root, line.trim().substring(4));
                        // A found view without a click listener is replaced by its nearest
                        // ancestor that has one.
                        while (!tapped.hasOnClickListeners() && tapped.getParent() instanceof View) {
                            tapped = (View) tapped.getParent(); // a row's text taps the row
                        }
                        tapped.performClick();
                        break;
                    case "type":
                        ((TextView) AppDriver.find(root, words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "sms":
                        // The last match wins, so the newest code for that mobile is typed; with
                        // no match an empty string is typed.
                        Matcher m = Pattern.compile("SMS to " + words[2] + ": code (\\d+)").matcher(log.toString());
                        String code = "";
                        while (m.find()) {
                            code = m.group(1);
                        }
                        ((TextView) AppDriver.find(root, words[1])).setText(code);
                        break;
                    case "back":
                        Window.Callback target = dialog != null ? dialog : front;
                        // Both key-down and key-up are sent, a full press as a real back key
                        // gives.
                        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        break;
                    case "date":
                        String[] ymd = words[1].split("-");
                        DatePickerDialog picker = (DatePickerDialog) dialog;
                        // DatePicker months start at zero, so a month written 03 is passed as 2.
                        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        break;
                    case "pull":
                        // Drags from 10 dp to 310 dp, a 300 dp pull down from near the top.
                        drag(AppDriver.find(root, words[1]), 10, 310);
                        break;
                    case "scroll":
                        View list = AppDriver.find(root, words[1]);
                        int drags = 0;
                        // Drags 300 dp up with 500 ms to settle each time, until the list can
                        // scroll no further or 20 drags have been made.
                        do {
                            drag(list, 310, 10);
                            app.run(500);
                        } while (list.canScrollVertically(1) && ++drags < 20);
                        break;
                    case "wait":
                        app.run(Long.parseLong(words[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown command: " + line);
                }
                // A closed app leaves no front activity, which ends the script.
                app.run(1500);
                if (app.front() == null) {
                    break;
                }
                // onFront does not fire when the front screen stays the same, so it is shown again
                // here to capture what the command changed.
                if (app.front() == front) {
                    show(front);
                }
                report(app);
            }
        } catch (AppClosed closed) {
            // One step lets the looper handle what the exit left pending before the closed check.
            app.step();
        } finally {
            System.setSecurityManager(none);
        }
        if (app.front() == null) {
            System.out.println("[closed] the app closed");
        }
        // Everything the app stored is saved, including values from this start, for the next start
        // to restore.
        Files.writeString(PREFS.toPath(), new JSONObject((Map<String, Object>) prefs.getAll()).toJSONString());
    }

    /** The app called System.exit. */
    private static class AppClosed extends SecurityException {
    }

    /** Taps the row of a list (an AdapterView) whose view shows the text, as the list's item click. */
    private static boolean tapRow(View view, String text) {
        // Rows are built with getView(i, null, list), so rows below the visible part are found
        // too; the match gets the list's item click with its own position and ID.
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppDriver.texts(row).contains(text)) {
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
            }
        }
        // Otherwise the search goes depth-first through children, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's drag over the view, from one height to another (in dp), then lifted. */
    private static void drag(View view, int fromDp, int toDp) {
        // Positions are in dp scaled by density; with density 2, a drag from 10 to 310 starts at
        // 20 px, passes 320 px at the 15th move and lifts at 620 px.
        float density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, fromDp * density, 0));
        // Thirty events 10 ms apart; the last one is the lift.
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    view.getWidth() / 2f, (fromDp + (toDp - fromDp) * i / 30f) * density, 0));
        }
    }

    /** Prints the toast and the dialog that the user sees now, if any. */
    private void report(AppDriver app) {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The latest toast is printed only if the shown count grew since the last report.
        if (toast != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + toast);
        }
        Dialog shown = shownDialog(app.front());
        if (shown != null) {
            System.out.println("[dialog] " + AppDriver.texts(shown.getWindow().getDecorView()));
        }
    }

    /** The dialog the front activity shows, if any. */
    private static Dialog shownDialog(Activity front) {
        // Only the newest dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        // The dialog's context is unwrapped down to its Activity; a dialog owned by another
        // activity counts as none.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == front ? dialog : null;
    }

    private void show(Activity activity) {
        List<String> texts = AppDriver.texts(activity);
        String name = activity.getClass().getSimpleName();
        System.out.println("[screen] " + name + " " + texts);
        View root = activity.getWindow().getDecorView();
        // A zero width means the screen has not been laid out; its texts are printed but no PNG is
        // saved.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen, HomeActivity, is saved as "03-HomeActivity.png".
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
