/*
 * Drives the app's home screen, consultant tab and call screen under Robolectric against the test
 * server, and checks what the voice SDK reports while connecting. newUser makes users over the
 * server's HTTP API and reads the SMS code from the captured console. userWithPackage also redeems
 * a CD key once, so every calling test shares one user. loggedIn writes the preferences the app
 * treats as a session, home registers the shared listener before launching, and callRunning chains
 * these into a running call. Every SDK result lands in heard, which tests wait on; closeAll ends
 * any call, finishes every screen and waits for the SDK to disconnect.
 */
package com.privimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYClient;
import com.beltanex.sdk.FYClientListener;
import com.beltanex.sdk.FYError;
import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.call.CallServiceActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.fragment.emger_call.CantCallFramgent;
import com.privimex.app.fragment.emger_call.EmgerCallFramgent;
import com.privimex.app.fragment.emger_call.ToLogInFramgent;
import com.privimex.app.utils.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs 12 and 13 (the consultant tab, the voice call) through the app's screens and the SDK, and
 * the SDK's error paths (job 24).
 * Native graphics, so that windows are visible and the call timer ticks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {
    /**
     * Base URL returned by AppDriver.startServer; post joins it directly with "app/" and the
     * request path.
     */
    private static String server;
    /** A user holding a package (a CD key of the test's own redeemed), shared by the tests that call. */
    private static JSONObject withPackage;
    /**
     * JUnit makes a new CallTest for every test, so each test gets its own driver, heard list and
     * listener.
     */
    final AppDriver app = new AppDriver();
    /**
     * Written by the listener and read by waitFor conditions; order matters, because
     * parameterErrors compares the whole list.
     */
    final List<Object> heard = new ArrayList<>();
    /**
     * Added in home or parameterErrors and removed in closeAll, so results from one test never
     * reach another test's list.
     */
    final FYClientListener listener = new FYClientListener() {
        @Override
        public void onConnectionSuccessful() {
            heard.add("connected");
        }

        @Override
        public void onConnectionFailed(FYError error) {
            // For example, code 301001 with subcode 0 is recorded as "301001/0", the form the
            // assertions compare.
            heard.add(error.getCode() + "/" + error.getSubCode());
        }
    };

    /**
     * Runs once per class, so every test and every newUser call talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        server = AppDriver.startServer();
    }

    // ---- the user, made through the server's HTTP API ----

    static JSONObject post(String path, String json) throws Exception {
        // For the path "user/login" this opens server + "app/user/login".
        HttpURLConnection c = (HttpURLConnection) new URL(server + "app/" + path).openConnection();
        // Setting output on makes HttpURLConnection send a POST with the JSON as its body.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A non-success status makes getInputStream throw, so a failing request fails the calling
        // test instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new number (the SMS code is read from the server's log) and logs in. */
    static JSONObject newUser() throws Exception {
        // "139" plus eight zero-padded digits of the microsecond clock; for example, 12345 gives
        // "13900012345". A new number each call means a new registration.
        String mobile = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        // System.out is swapped only around the request, so the capture holds the server's log
        // line for this number; finally restores the console even if post throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            post("user/getVerifyCode", "{\"mobile\":\"" + mobile + "\"}");
        } finally {
            System.setOut(out);
        }
        // The assertion passes the whole captured log as its message, so a missing code shows what
        // the server did print.
        Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), m.find());
        // editPwd with the SMS code sets the password used by the login below; "000000" is the
        // error_code the tests treat as success.
        post("user/editPwd", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + m.group(1) + "\",\"pwd\":\"pw1234\"}");
        JSONObject user = post("user/login", "{\"mobile\":\"" + mobile + "\",\"pwd\":\"pw1234\"}");
        assertEquals("000000", user.getString("error_code"));
        return user;
    }

    /**
     * The first caller creates and redeems the key, and later callers reuse that user. withPackage
     * is set only after the redemption is checked, so a failure leaves it null and the next caller
     * tries again.
     */
    static synchronized JSONObject userWithPackage() throws Exception {
        if (withPackage == null) {
            JSONObject user = newUser();
            // The JSON fragment plus AppDriver.KEY_WINDOW is what cdKey turns into a key that the
            // submitCode request below redeems.
            String key = AppDriver.cdKey("\"productNo\":\"P002\",\"salesType\":4,\"salesMode\":2," + AppDriver.KEY_WINDOW);
            assertEquals("000000", post("order/submitCode", "{\"uno\":\"" + user.getString("uno") + "\",\"salesCode\":\"" + key + "\"}")
                    .getString("error_code"));
            withPackage = user;
        }
        return withPackage;
    }

    /** What LoginActivity stores after a log-in. */
    static void loggedIn(JSONObject user) throws Exception {
        // Writing the preferences directly skips the login screen. closeAll reads "isLogIn" to
        // know a connect was started.
        Application ctx = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.putValue(ctx, "uno", user.getString("uno"));
        SharedPrefsUtil.putValue(ctx, VoilinkAPI.FY_ACCOUNT_ID, user.getString("fyAccountId"));
        SharedPrefsUtil.putValue(ctx, VoilinkAPI.FY_ACCOUNT_PWD, user.getString("fyAccountPwd"));
        SharedPrefsUtil.putValue(ctx, "isLogIn", true);
    }

    HomeActivity home() {
        // The listener is added before launch so the connect that HomeActivity starts is heard
        // from its first result.
        FYClient.addListener(listener);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        return (HomeActivity) app.front();
    }

    Object consultantTab(HomeActivity home, Class<?> expected) {
        home.findViewById(R.id.rl_menu_consultant).performClick();
        // The tab switch is not immediate; waiting for the expected fragment class fails the test
        // if another fragment shows instead.
        app.waitFor(() -> expected.isInstance(home.getFragmentManager().findFragmentById(R.id.fl_home_fragment)));
        return home.getFragmentManager().findFragmentById(R.id.fl_home_fragment);
    }

    /** Home connected, the consultant tab, German picked in MyDialog, the call placed and running. */
    CallServiceActivity callRunning() throws Exception {
        // Waits for "connected" before opening the tab, because the call path needs a connected
        // SDK.
        loggedIn(userWithPackage());
        HomeActivity home = home();
        app.waitFor(() -> heard.contains("connected"));
        EmgerCallFramgent tab = (EmgerCallFramgent) consultantTab(home, EmgerCallFramgent.class);
        tab.getView().findViewById(R.id.tv_center).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.rl_ger).performClick();
        picker.findViewById(R.id.bt_cancel).performClick();
        // German is chosen and the dialog is dismissed with its cancel button, yet "toLang" must
        // read "de", so the pick is stored when tapped.
        assertEquals("de", SharedPrefsUtil.getValue(home, "toLang", ""));
        tab.getView().findViewById(R.id.bt_go).performClick();
        app.waitForFront(CallServiceActivity.class);
        CallServiceActivity call = (CallServiceActivity) app.front();
        // The mute row turning clickable is the test's sign that the engine reported the call
        // running.
        app.waitFor(() -> call.findViewById(R.id.ll_mute_call).isClickable()); // onCallRunning
        return call;
    }

    @After
    public void closeAll() {
        // A logged-in start always begins a connect, so teardown waits for its first result rather
        // than racing it. Logged-out tests skip this, since no result would ever come.
        if (SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "isLogIn", false)) {
            app.waitFor(() -> !heard.isEmpty()); // the connect HomeActivity began has settled
        }
        // Called even when no call was placed.
        FYCall.instance().endCall();
        // Each finish needs a looper step before the activity below comes to the front; the loop
        // ends when none is left.
        while (app.front() != null) {
            app.front().finish();
            app.step();
        }
        FYClient.removeListener(listener);
        // Polls for up to 5000 ms for the disconnect that finishing HomeActivity triggers, then
        // goes on either way.
        long end = System.currentTimeMillis() + 5000;
        while (FYClient.instance().isConnected() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    // ---- job 12: the consultant tab ----

    @Test
    public void consultantTabLoggedOutAsksToLogIn() {
        HomeActivity home = home();
        consultantTab(home, ToLogInFramgent.class);
        assertTrue(AppDriver.texts(home).contains("您还没有登录/注册呢？"));
    }

    @Test
    public void consultantTabWithoutPackageShowsNoPackage() throws Exception {
        // A fresh user has redeemed nothing, so the tab must show the no-package fragment.
        loggedIn(newUser());
        HomeActivity home = home();
        consultantTab(home, CantCallFramgent.class);
        assertTrue(AppDriver.texts(home).contains(home.getString(R.string.no_usable_package)));
    }

    @Test
    public void consultantTabWithPackageShowsTheCall() throws Exception {
        loggedIn(userWithPackage());
        HomeActivity home = home();
        consultantTab(home, EmgerCallFramgent.class);
        assertTrue(AppDriver.texts(home).contains(home.getString(R.string.emger_call_go)));
    }

    // ---- job 13: the voice call ----

    @Test
    public void connectsTheSdkAfterLogIn() throws Exception {
        // The user exists on the server but is not logged in, so the tab offers the login screen,
        // and logging in through it must connect the SDK.
        JSONObject user = newUser();
        HomeActivity home = home();
        consultantTab(home, ToLogInFramgent.class);
        home.findViewById(R.id.bt_go).performClick();
        app.waitForFront(LoginActivity.class);
        Activity login = app.front();
        ((EditText) login.findViewById(R.id.et_phonenumber_login)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("pw1234");
        login.findViewById(R.id.bt_login_login).performClick();
        app.waitFor(() -> heard.contains("connected"));
        // After login a new HomeActivity comes to the front, not the instance launched at the
        // start.
        assertTrue(app.front() instanceof HomeActivity && app.front() != home);
        assertTrue(FYClient.instance().isConnected());
        assertEquals(user.getString("fyAccountId"), FYClient.instance().getAccountId());
    }

    @Test
    public void placesTheCallCountsAndHangsUp() throws Exception {
        CallServiceActivity call = callRunning();
        // The call screen stores "1" under "flag_connenct_fy" when the client was connected, and
        // "0" in the not-connected test below.
        assertEquals("1", SharedPrefsUtil.getValue(call, "flag_connenct_fy", ""));
        Chronometer timer = call.findViewById(R.id.ch_time_call);
        String before = timer.getText().toString();
        // Two seconds of looper time let the chronometer tick, so its text must differ from the
        // one read before.
        app.run(2000);
        assertNotEquals(before, timer.getText().toString());
        // The foreign-language intro follows the "de" stored in callRunning.
        assertTrue(((TextView) call.findViewById(R.id.tv_foreignintro_call)).getText().toString().startsWith("Ich habe"));
        call.findViewById(R.id.iv_endcall_call).performClick();
        app.waitForFront(HomeActivity.class);
    }

    @Test
    public void muteAndSpeaker() throws Exception {
        CallServiceActivity call = callRunning();
        call.findViewById(R.id.ll_mute_call).performClick();
        assertTrue(FYCall.instance().isMuted());
        assertEquals(View.VISIBLE, call.findViewById(R.id.iv_mute_on).getVisibility());
        call.findViewById(R.id.ll_speaker_call).performClick();
        assertTrue(FYCall.instance().isSpeakerEnabled());
        assertEquals(View.VISIBLE, call.findViewById(R.id.iv_speaker_on).getVisibility());
        call.findViewById(R.id.ll_mute_call).performClick();
        assertFalse(FYCall.instance().isMuted());
        call.findViewById(R.id.iv_endcall_call).performClick();
        app.waitForFront(HomeActivity.class);
        // Hanging up must also turn the speaker back off.
        assertFalse(FYCall.instance().isSpeakerEnabled());
    }

    @Test
    public void aCallTheEngineEndsClosesTheScreen() throws Exception {
        CallServiceActivity call = callRunning();
        FYCall.instance().endCall(); // as when the far end hangs up
        app.waitForFront(HomeActivity.class);
        assertTrue(call.isDestroyed());
    }

    @Test
    public void aCallThatFailsClosesTheScreen() throws Exception {
        CallServiceActivity call = callRunning();
        FYCall.instance().callNetwork("en"); // the engine refuses a second call: onCallFailed
        app.waitForFront(HomeActivity.class);
        assertTrue(call.isDestroyed());
    }

    @Test
    public void notConnectedTheCallScreenClosesAtOnce() throws Exception {
        loggedIn(userWithPackage());
        HomeActivity home = home();
        app.waitFor(() -> heard.contains("connected"));
        EmgerCallFramgent tab = (EmgerCallFramgent) consultantTab(home, EmgerCallFramgent.class);
        // Disconnects while the tab is shown, then waits until the listener has recorded the
        // resulting code pair.
        FYClient.instance().disconnect();
        app.waitFor(() -> heard.contains("301100/300006"));
        List<Activity> fronts = new ArrayList<>();
        // Records every activity that comes to the front, so the test sees the call screen even
        // though it closes at once.
        app.onFront = () -> fronts.add(app.front());
        tab.getView().findViewById(R.id.bt_go).performClick();
        app.waitForFront(HomeActivity.class);
        assertEquals("0", SharedPrefsUtil.getValue(home, "flag_connenct_fy", ""));
        // The first screen after the tap is the call screen, already destroyed, and the stored
        // flag is "0".
        assertTrue(fronts.get(0) instanceof CallServiceActivity && fronts.get(0).isDestroyed());
    }

    @Test
    public void aNetworkChangeWhileConnectingStillConnects() throws Exception {
        loggedIn(newUser());
        home();
        app.waitFor(() -> heard.contains("connected")); // the engine's core is there
        // Finishing home disconnects, as leavingHomeDisconnects checks, so the second home starts
        // a new connect.
        app.front().finish();
        app.waitFor(() -> heard.contains("301100/300006"));
        home(); // connects again, and the phone moves from mobile data to Wi-Fi meanwhile
        Application ctx = RuntimeEnvironment.getApplication();
        // The active network switches to a connected Wi-Fi and the change is broadcast while that
        // connect is in progress; the test passes once the client is connected.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.waitFor(() -> FYClient.instance().isConnected());
    }

    // ---- job 24: the voice SDK's error paths ----

    @Test
    public void parameterErrors() {
        Application ctx = RuntimeEnvironment.getApplication();
        FYClient c = FYClient.instance();
        FYClient.addListener(listener);
        // Each faulty call adds one entry in call order: the four connects, each with one empty
        // argument, then a full connect after init with an empty value, giving the five pairs
        // below.
        c.init(ctx, "111", false);
        c.connect("", "token", "FY1", "pwd");
        c.connect("app", "", "FY1", "pwd");
        c.connect("app", "token", "", "pwd");
        c.connect("app", "token", "FY1", "");
        c.init(ctx, "", false);
        c.connect("app", "token", "FY1", "pwd");
        // One looper step, after which all five results must be in heard and no connection made.
        app.step();
        assertEquals(Arrays.asList("301001/0", "301002/0", "301003/0", "301004/0", "301005/0"), heard);
        assertFalse(c.isConnected());
    }

    @Test
    public void aWrongAccountPasswordIsRefused() throws Exception {
        JSONObject user = newUser();
        // Only the stored password is changed, so the SDK gets the right account with a wrong
        // password and must report exactly one failure.
        user.put("fyAccountPwd", "wrong");
        loggedIn(user);
        home();
        app.waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("301201/1"), heard);
        assertFalse(FYClient.instance().isConnected());
    }

    @Test
    public void leavingHomeDisconnects() throws Exception {
        loggedIn(newUser());
        home();
        app.waitFor(() -> heard.contains("connected"));
        app.front().finish();
        app.waitFor(() -> heard.contains("301100/300006"));
        assertFalse(FYClient.instance().isConnected());
        // Finishing the only activity leaves nothing in front.
        assertTrue(app.front() == null);
    }
}
