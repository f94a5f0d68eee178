/*
 * Robolectric tests that drive the account screens against a local server started once for the
 * class, checking navigation, saved preferences and toasts. Each test builds its activities itself
 * and works them through helpers: type sets field text, click taps and drains the main looper, and
 * waitFor polls until a network answer shows as a finishing activity, a new toast or a started
 * intent. Verification codes are read back from standard output, which a static tee copies into
 * OUT before any test runs. Phone numbers come from a shared counter so registrations never
 * collide.
 */
package com.privimex.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.activity.login_regist.RegistActivity;
import com.privimex.app.activity.login_regist.SetPwdActivity;
import com.privimex.app.activity.my.AboutYudaoActivity;
import com.privimex.app.activity.my.ChangePwdActivity;
import com.privimex.app.activity.my.EditUserInfoActivity;
import com.privimex.app.activity.my.LanguageSettingActivity;
import com.privimex.app.activity.my.OpinionBackActivity;
import com.privimex.app.activity.my.QuestionnaireActivity;
import com.privimex.app.activity.my.UserAgreementActivity;
import com.privimex.app.activity.welcome.WelActivity;
import com.privimex.app.fragment.MyInformationFragment;
import com.privimex.app.utils.SharedPrefsUtil;
import com.sun.net.httpserver.HttpHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ReplacementServer;

/** The account screens (jobs 4 to 11) against the replacement server, started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Everything printed while the tests run: the server's SMS stand-in writes the codes there. */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * Counter behind newPhone; it is static, so numbers stay unique across all tests of the class
     * within one JVM.
     */
    private static int phones;

    static {
        // Keeps the real console so output still appears while every byte is also copied into OUT.
        final PrintStream console = System.out;
        // Replacing System.out in a static initializer makes the tee active before startServer, so
        // no code the server prints is missed.
        System.setOut(new PrintStream(new OutputStream() {
            // Synchronized because server threads and the test thread may print at the same time;
            // autoflush pushes each line through at once.
            @Override
            public synchronized void write(int b) {
                console.write(b);
                OUT.write(b);
            }
        }, true));
    }

    /**
     * Runs once for the class, so every test talks to the same server instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    // ---- the jobs ----

    @Test
    public void logIn() {
        // 13800000000 with 123456 is an account the server already knows, nicknamed Demo, and the
        // asserts below check what a successful log-in stores.
        LoginActivity app = logIn("13800000000", "123456", true);
        assertEquals("13800000000", SharedPrefsUtil.getValue(app, VoilinkAPI.PHONENUMBER, ""));
        assertFalse(SharedPrefsUtil.getValue(app, VoilinkAPI.UNO, "").isEmpty());
        // Only the FY prefix is checked, since the rest of the id is not fixed here.
        assertTrue(SharedPrefsUtil.getValue(app, VoilinkAPI.FY_ACCOUNT_ID, "").startsWith("FY"));
        assertFalse(SharedPrefsUtil.getValue(app, VoilinkAPI.FY_ACCOUNT_PWD, "").isEmpty());
        assertEquals("Demo", SharedPrefsUtil.getValue(app, VoilinkAPI.NICKNAME, ""));
        // from the consultant tab: result 32, then Home
        assertEquals(32, shadowOf(app).getResultCode());
        assertEquals(HomeActivity.class.getName(), started(app));
    }

    @Test
    public void registerThenLogIn() {
        String phone = newPhone();
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        // started consumes the agreement intent, so codeAccepted's wait later sees only the intent
        // started by registering.
        click(regist, R.id.rl_useragreement_regist);
        assertEquals(UserAgreementActivity.class.getName(), started(regist));
        SetPwdActivity setPwd = codeAccepted(regist, phone);
        LoginActivity login = setPassword(setPwd, "pw1234");
        // SetPwd's result closes the register screen
        shadowOf(regist).receiveResult(new Intent(regist, SetPwdActivity.class), 13, null);
        assertTrue(regist.isFinishing());
        // The log-in screen built from SetPwd's intent arrives with the new number already filled
        // in.
        assertEquals(phone, text(login, R.id.et_phonenumber_login));
        click(login, R.id.bt_login_login);
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(login));
        assertTrue(SharedPrefsUtil.getValue(login, "isLogIn", false));
    }

    @Test
    public void resetPassword() {
        String phone = newPhone();
        // A fresh number registered with old123, so the reset can be checked against both
        // passwords.
        setPassword(codeAccepted(Robolectric.setupActivity(RegistActivity.class), phone), "old123");
        ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
        type(change, R.id.et_phonenumber_changepwd, phone);
        // The code request changes no screen, so a new toast is the only sign that its answer
        // arrived; the count is taken before the tap.
        int toasts = ShadowToast.shownToastCount();
        click(change, R.id.tv_getvericode_changepwd);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        type(change, R.id.et_vericode_changepwd, smsCode(phone));
        click(change, R.id.reset_pwd);
        waitFor(change::isFinishing);
        // The intent ChangePwdActivity started is reused, so SetPwdActivity gets whatever extras
        // the app put in it.
        Intent next = shadowOf(change).getNextStartedActivity();
        setPassword(Robolectric.buildActivity(SetPwdActivity.class, next).setup().get(), "new456");
        // A refused log-in leaves the screen open and an accepted one finishes it, so isFinishing
        // tells the two apart.
        assertFalse(logIn(phone, "old123", false).isFinishing());
        assertTrue(logIn(phone, "new456", false).isFinishing());
    }

    @Test
    public void mineTab() {
        Activity out = mine();
        assertEquals(View.VISIBLE, out.findViewById(R.id.tv_login_my).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.tv_nickname_my).getVisibility());
        click(out, R.id.tv_login_my);
        assertEquals(LoginActivity.class.getName(), started(out));

        // The log-in stores the session in preferences, and only a newly built Mine tab is checked
        // for it.
        logIn("13800000000", "123456", false);
        Activity in = mine();
        assertEquals(View.GONE, in.findViewById(R.id.tv_login_my).getVisibility());
        assertEquals("Demo", text(in, R.id.tv_nickname_my));
        assertEquals("13800000000", text(in, R.id.tv_phonenumber_my));
        // rows and screens are parallel: tapping rows[i] must start screens[i], so both arrays
        // keep the same order.
        int[] rows = {R.id.rl_edituserinfo_my, R.id.rl_changepwd_my, R.id.rl_opinion_my, R.id.rl_questionnaire_my,
                R.id.rl_language_my, R.id.rl_about_my};
        Class<?>[] screens = {EditUserInfoActivity.class, ChangePwdActivity.class, OpinionBackActivity.class,
                QuestionnaireActivity.class, LanguageSettingActivity.class, AboutYudaoActivity.class};
        // started consumes each intent, so each pass checks only the activity that its own tap
        // started.
        for (int i = 0; i < rows.length; i++) {
            click(in, rows[i]);
            assertEquals(screens[i].getName(), started(in));
        }
    }

    @Test
    public void editProfile() {
        // A new user, so the nickname change cannot affect the tests that rely on the Demo
        // account.
        String phone = registered();
        logIn(phone, "pw1234", false);
        EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
        type(edit, R.id.et_nickname_edit, "Tester");
        type(edit, R.id.et_email_edit, "tester@example.com");
        click(edit, R.id.save_edituserinfo);
        waitFor(edit::isFinishing);
        assertEquals("Tester", text(mine(), R.id.tv_nickname_my));
        // kept by the server: the next log-in brings it back
        SharedPrefsUtil.putValue(edit, VoilinkAPI.NICKNAME, "");
        assertEquals("Tester", SharedPrefsUtil.getValue(logIn(phone, "pw1234", false), VoilinkAPI.NICKNAME, ""));
    }

    @Test
    public void feedback() {
        // Robolectric gives each test a fresh application, so preferences start empty and this
        // screen sees no session.
        OpinionBackActivity out = Robolectric.setupActivity(OpinionBackActivity.class);
        click(out, R.id.submit_opinionback);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(out));

        logIn("13800000000", "123456", false);
        OpinionBackActivity in = Robolectric.setupActivity(OpinionBackActivity.class);
        type(in, R.id.et_email_opinionback, "demo@example.com");
        // Validation runs in order: empty opinion text first, then the e-mail format, and only
        // valid input reaches the server and finishes the screen.
        click(in, R.id.submit_opinionback);
        assertEquals("您想对我们说什么呢？", ShadowToast.getTextOfLatestToast());
        type(in, R.id.et_opinion_text, "Very helpful");
        type(in, R.id.et_email_opinionback, "demo@");
        click(in, R.id.submit_opinionback);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(in, R.id.et_email_opinionback, "demo@example.com");
        click(in, R.id.submit_opinionback);
        waitFor(in::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionnaire() {
        QuestionnaireActivity q = Robolectric.setupActivity(QuestionnaireActivity.class);
        // The submit finishes the screen with no server answer, so the asserts need no waitFor.
        click(q, R.id.submit_questionnaire);
        assertEquals("感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertTrue(q.isFinishing());
    }

    @Test
    public void aboutAndLanguage() {
        AboutYudaoActivity about = Robolectric.setupActivity(AboutYudaoActivity.class);
        assertEquals(about.getString(R.string.versioncode) + "1.0", text(about, R.id.tv_currentversion_about));
        click(about, R.id.item_welcomepage_aboutyudao);
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(WelActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("From_About", false));
        // The language screen is only checked to build and show its content view.
        assertNotNull(Robolectric.setupActivity(LanguageSettingActivity.class).findViewById(android.R.id.content));
    }

    // ---- the checks the jobs rest on ----

    @Test
    public void badInputIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.bt_login_login);
        assertEquals(login.getString(R.string.inYourPhoneNum), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same empty form gets the link-network toast, so the app
        // checks connectivity before the input.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.bt_login_login);
        assertEquals(login.getString(R.string.linkNet), ShadowToast.getTextOfLatestToast());
        // Restores a connected Wi-Fi network, which the later requests in this test need.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // logIn builds its own screen, so the toast checked next comes from that second
        // LoginActivity; getString on the first one gives the same text.
        assertFalse(logIn("13800000000", "wrong", false).isFinishing());
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());

        SetPwdActivity setPwd = Robolectric.setupActivity(SetPwdActivity.class);
        // Two different passwords are refused without a request, so the toast is there right after
        // the click.
        type(setPwd, R.id.et_setpwd_setpwd, "abc123");
        type(setPwd, R.id.et_setagain_setpwd, "abc124");
        click(setPwd, R.id.ok_setpwd);
        assertEquals(login.getString(R.string.pwd_diff), ShadowToast.getTextOfLatestToast());

        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        // requestCode uses a new number and asserts that the code was sent, so only the wrong code
        // can cause the refusal.
        requestCode(regist, newPhone());
        type(regist, R.id.et_vericode_regist, "wrong");
        int toasts = ShadowToast.shownToastCount();
        click(regist, R.id.regist_regist);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(login.getString(R.string.registFail), ShadowToast.getTextOfLatestToast());

        EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
        // No log-in has happened here, yet the format toast still appears, so this check runs
        // without a session.
        type(edit, R.id.et_email_edit, "not-an-email");
        click(edit, R.id.save_edituserinfo);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    // ---- a request that meets a server error, then the retry with the corrected input ----

    @Test
    public void aLogInThatMeetsAServerErrorSaysSoAndTheRetryLogsIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_phonenumber_login, "13800000000");
        type(login, R.id.et_pwd_login, "wrong");
        // While the error route is in place the wrong password never reaches the real API; the 500
        // answer is reported with the link-network toast.
        tapMeetingAServerError(login, R.id.bt_login_login);
        assertEquals(login.getString(R.string.linkNet), ShadowToast.getTextOfLatestToast());
        // The real API is routed back by now, so the retry with the right password finishes the
        // screen.
        type(login, R.id.et_pwd_login, "123456");
        click(login, R.id.bt_login_login);
        waitFor(login::isFinishing);
    }

    @Test
    public void registeringAfterServerErrorsSendsTheCorrectedNumberAndPassword() throws Exception {
        String phone = newPhone();
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        type(regist, R.id.et_phonenumber_regist, newPhone()); // mistyped
        // The code request for this other number meets the 500, and codeAccepted must still get a
        // code for phone on the same screen.
        tapMeetingAServerError(regist, R.id.tv_getvericaode_regist);
        SetPwdActivity setPwd = codeAccepted(regist, phone);
        type(setPwd, R.id.et_setpwd_setpwd, "first1");
        type(setPwd, R.id.et_setagain_setpwd, "first1");
        // The first password meets the error; setPassword then retypes pw1234 on the same screen,
        // and the final log-in proves the retry was stored.
        tapMeetingAServerError(setPwd, R.id.ok_setpwd);
        setPassword(setPwd, "pw1234");
        assertTrue(logIn(phone, "pw1234", false).isFinishing());
    }

    @Test
    public void resettingAfterServerErrorsSendsTheCorrectedNumberAndCode() throws Exception {
        String phone = registered();
        ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
        type(change, R.id.et_phonenumber_changepwd, newPhone()); // mistyped
        tapMeetingAServerError(change, R.id.tv_getvericode_changepwd);
        type(change, R.id.et_phonenumber_changepwd, phone);
        int toasts = ShadowToast.shownToastCount();
        click(change, R.id.tv_getvericode_changepwd);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        type(change, R.id.et_vericode_changepwd, "12345"); // mistyped
        // The wrong code goes out while the server answers 500, so only the later request with the
        // logged code can finish the screen.
        tapMeetingAServerError(change, R.id.reset_pwd);
        type(change, R.id.et_vericode_changepwd, smsCode(phone));
        click(change, R.id.reset_pwd);
        waitFor(change::isFinishing);
    }

    // ---- helpers ----

    /** A phone number no other test used. */
    private static String newPhone() {
        // %04d zero-pads the counter, so the first call gives 13911110001; past 9999 the number
        // grows to twelve digits.
        return String.format("1391111%04d", ++phones);
    }

    /** A newly registered user with password pw1234. */
    private static String registered() {
        String phone = newPhone();
        setPassword(codeAccepted(Robolectric.setupActivity(RegistActivity.class), phone), "pw1234");
        return phone;
    }

    private static LoginActivity logIn(String phone, String pwd, boolean fromFragment) {
        Intent intent = new Intent().putExtra("formFramgent", fromFragment);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_phonenumber_login, phone);
        type(login, R.id.et_pwd_login, pwd);
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.bt_login_login);
        // Stops on either outcome, the screen finishing on success or a new toast on refusal, so
        // callers check isFinishing to learn which it was.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    private static void requestCode(RegistActivity regist, String phone) {
        type(regist, R.id.et_phonenumber_regist, phone);
        int toasts = ShadowToast.shownToastCount();
        click(regist, R.id.tv_getvericaode_regist);
        // The count is taken before the tap, so only a toast from this request ends the wait.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(regist.getString(R.string.chechPhoneVrifiCode), ShadowToast.getTextOfLatestToast());
    }

    /** Gets a code for the phone, enters it and returns the set-password screen it leads to. */
    private static SetPwdActivity codeAccepted(RegistActivity regist, String phone) {
        requestCode(regist, phone);
        type(regist, R.id.et_vericode_regist, smsCode(phone));
        click(regist, R.id.regist_regist);
        // Peek rather than get, so the wait leaves in place the intent that the next line
        // consumes.
        waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        // SetPwdActivity is built from that intent so it keeps the extras RegistActivity put in
        // it.
        return Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
    }

    /** Sets the password twice and returns the log-in screen it leads to. */
    private static LoginActivity setPassword(SetPwdActivity setPwd, String pwd) {
        type(setPwd, R.id.et_setpwd_setpwd, pwd);
        type(setPwd, R.id.et_setagain_setpwd, pwd);
        click(setPwd, R.id.ok_setpwd);
        waitFor(setPwd::isFinishing);
        // The log-in screen is built from the intent SetPwd started while finishing, so it carries
        // what SetPwd passed on.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(setPwd).getNextStartedActivity()).setup().get();
    }

    /** Taps the view while the server answers the app's requests with an error (HTTP 500), until the app has the answer. */
    private static void tapMeetingAServerError(Activity a, int id) throws Exception {
        // serverErrors returns the real API handler, and the finally block routes it back even if
        // the wait times out, so later requests reach the real server.
        HttpHandler app = AppDriver.serverErrors(new AtomicBoolean());
        try {
            // A new log under the tag Error Message: is taken as the sign that the app handled the
            // error answer; the count is read before the tap.
            int errors = ShadowLog.getLogsForTag("Error Message:").size();
            click(a, id);
            waitFor(() -> ShadowLog.getLogsForTag("Error Message:").size() > errors);
        } finally {
            ReplacementServer.route("/app/", app);
        }
    }

    /** The last code the server's SMS stand-in logged for the phone. */
    private static String smsCode(String phone) {
        // Scans everything printed so far and keeps the last match, since a number may have been
        // sent more than one code.
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(OUT.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no SMS code logged for " + phone, code);
        return code;
    }

    /** The Mine tab in a plain host activity. */
    private static Activity mine() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MyInformationFragment()).commitNow();
        return host;
    }

    /** The class name of the next activity the given one started. */
    private static String started(Activity a) {
        // Consumes that intent, so a second call returns the one after it; with none started the
        // call chain throws NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Idling the main looper runs whatever the tap posted before the caller checks the screen.
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads), 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each pass idles the looper and then sleeps 20 ms so
        // answers from other threads can be posted.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in 10 s");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
