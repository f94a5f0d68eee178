/*
 * Simulates an activity back stack under Robolectric. launch pushes a built activity; step drains
 * the intents the app started, removes or pops finished activities and hands their results to the
 * one below; run and waitFor repeat step while real time passes for network threads. The stack's
 * head is always the front activity, and onFront is told when it changes. Static helpers start the
 * local server, swap its API route for an error responder, add CD keys, and find views or collect
 * visible texts for assertions.
 */
package com.privimex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Runs the app as Android would under Robolectric: it starts each activity the app asks for,
 * brings the one below back when the front one finishes (with its result), and lets the main
 * looper and the network run. Tests and the start command drive the app through it.
 */
public class AppDriver {
    /** Starts the replacement server in this JVM and points the app at it (before the app starts). */
    public static String startServer() throws Exception {
        // Port comes from the server.port system property, else 18090.
        int port = Integer.getInteger("server.port", 18090);
        ReplacementServer.start(port);
        String url = "http://127.0.0.1:" + port + "/";
        System.setProperty("server.url", url);
        return url;
    }

    /** The server answers the app's API with 500 (setting answered) until the returned handler is routed back. */
    @SuppressWarnings("unchecked")
    public static HttpHandler serverErrors(AtomicBoolean answered) throws Exception {
        // ROUTES is private in ReplacementServer, so reflection reads the map to save the handler
        // now serving /app/ before it is replaced.
        Field routes = ReplacementServer.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        HttpHandler api = ((Map<String, HttpHandler>) routes.get(null)).get("/app/");
        // The replacement answers every /app/ request with status 500 and an empty body and sets
        // the flag, so a caller can tell that a request arrived.
        ReplacementServer.route("/app/", ex -> {
            answered.set(true);
            ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
        });
        return api;
    }

    /** The window of the tests' CD keys, as the key's fields. */
    public static final String KEY_WINDOW = "\"salesStartTime\":\"20240101000000\",\"salesEndTime\":\"20991231235959\"";

    /** Puts a new CD key with these fields (all but salesCode) into the running server; returns its code. */
    public static String cdKey(String fields) {
        // A 2 followed by 11 zero-padded digits of nanoTime modulo 10^11: nanoTime 123456789012345
        // leaves 56789012345 and gives 256789012345.
        String code = String.format("2%011d", System.nanoTime() % 100000000000L);
        // fields is spliced after salesCode inside one JSON object, so it must be comma-separated
        // members without braces, like KEY_WINDOW.
        ReplacementServer.addCdKey("{\"salesCode\":\"" + code + "\"," + fields + "}");
        return code;
    }

    /**
     * Pairs an activity's controller with the intent that started it; deliver hands that intent
     * back together with the result.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }
    }

    /**
     * The head is the front activity: push adds on top and peek reads it.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * Run after launch and after an activity below returns to the front, but not when clearTop
     * resumes a single-top activity.
     */
    public Runnable onFront;

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public void launch(Intent intent) {
        try {
            // asSubclass throws ClassCastException for a class that is not an activity; an unknown
            // class becomes IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The old front is paused and stopped before the new one is set up and pushed.
                stack.peek().controller.pause().stop();
            }
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent));
            if (onFront != null) {
                onFront.run();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One step: runs what is due on the main looper, then starts and finishes activities. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        // Drained until empty, because activities created here may start further ones during their
        // own setup.
        for (List<Intent> started = started(); !started.isEmpty(); started = started()) {
            for (Intent next : started) {
                // Only explicit intents into the app's own package are launched; intents with no
                // component or another package are dropped.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.privimex.app")
                        && !clearTop(next)) {
                    launch(next);
                }
            }
        }
        // A copy, since entries are removed from stack inside the loop; index 0 is the front, so i
        // + 1 is the activity directly below entry i.
        List<Entry> entries = new ArrayList<>(stack);
        for (int i = 1; i < entries.size(); i++) {
            Activity finished = entries.get(i).controller.get();
            if (finished.isFinishing()) { // finished while behind the front one
                stack.remove(entries.get(i));
                entries.get(i).controller.destroy();
                if (i + 1 < entries.size()) {
                    deliver(entries.get(i + 1).controller.get(), entries.get(i).intent, finished);
                }
            }
        }
        // A loop, because the activity that returns to the front may be finishing too; each popped
        // activity's result reaches the new front before that front is restarted.
        while (!stack.isEmpty() && front().isFinishing()) {
            Entry done = stack.pop();
            Activity finished = done.controller.get();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                deliver(front(), done.intent, finished);
                stack.peek().controller.restart().start().resume();
                if (onFront != null) {
                    onFront.run();
                }
            }
        }
    }

    /** The intents started since the last call, in the order the app started them (Robolectric gives the newest first). */
    private static List<Intent> started() {
        // If the app started A and then B, Robolectric yields B first; inserting each at index 0
        // restores A, B.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP to an activity already in the stack: the ones above it finish; with
     * FLAG_ACTIVITY_SINGLE_TOP it gets the intent in onNewIntent, else it is started anew.
     */
    private boolean clearTop(Intent intent) {
        String type = intent.getComponent().getClassName();
        // Without the flag, or with no activity of that class in the stack, this returns false and
        // step launches the intent normally.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0
                || stack.stream().noneMatch(e -> e.controller.get().getClass().getName().equals(type))) {
            return false;
        }
        // The activities above the target are finished and destroyed without passing results down.
        while (!front().getClass().getName().equals(type)) {
            front().finish();
            stack.pop().controller.pause().stop().destroy();
        }
        // Single-top keeps the existing instance and delivers the intent through newIntent;
        // otherwise the target is replaced by a fresh launch.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            stack.peek().controller.restart().start().resume().newIntent(intent);
        } else {
            front().finish();
            stack.pop().controller.pause().stop().destroy();
            launch(intent);
        }
        return true;
    }

    private static void deliver(Activity below, Intent intent, Activity finished) {
        try {
            // receiveResult throws when below did not start the intent for a result, and that case
            // is ignored.
            shadowOf(below).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // it was not started for a result
        }
    }

    /** Lets the app run for the given app time (the looper's clock), stepping as it goes. */
    public void run(long millis) {
        // run(1000) takes ten 100 ms slices of looper time, each followed by a step and a 20 ms
        // real sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step();
            try {
                Thread.sleep(20); // the network runs on its own threads, in real time
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Steps until the condition holds, waiting for the network in real time (at most 10 s). */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Steps once before the first check so pending work counts; on timeout the message names
        // the front activity and its texts.
        step();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; front: " + front() + " texts: " + texts(front()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            step();
        }
    }

    public void waitForFront(Class<? extends Activity> type) {
        // front() is null on an empty stack and isInstance(null) is false, so an empty stack keeps
        // the wait going.
        waitFor(() -> type.isInstance(front()));
    }

    /** The visible view with this id name, or else with this text. */
    public static View find(Activity activity, String key) {
        return find(activity.getWindow().getDecorView(), key);
    }

    public static View find(View root, String key) {
        // getIdentifier returns 0 when the app has no id of that name; an id match is used only if
        // its view is shown, else the search falls back to text.
        int id = root.getResources().getIdentifier(key, "id", "com.privimex.app");
        View byId = id == 0 ? null : root.findViewById(id);
        View found = byId != null && byId.isShown() ? byId : byText(root, key);
        if (found == null) {
            throw new IllegalArgumentException("nothing on screen called " + key);
        }
        return found;
    }

    private static View byText(View view, String text) {
        // isShown also fails when any ancestor is hidden, so hidden subtrees are skipped, and the
        // first match in child order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the activity's screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is tested, but returning here skips its whole subtree, so
        // INVISIBLE and GONE containers add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
