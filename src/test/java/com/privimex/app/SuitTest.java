/*
 * Robolectric tests that drive the package screens against the server that AppDriver starts,
 * beginning every test from Home with user 100001 marked as logged in. Helpers build on one
 * another: tab unwinds to Home, mine opens a row of the Mine tab, openList and open wait until
 * server data is on screen, and tap and click step the looper after each action so that the next
 * screen can come up. The tests cover the package list, price and duration handed to
 * MyPayActivity, the pay answer, purchase records, date checks, log-in on buy and key redemption.
 */
package com.privimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.cdkey.CdKeyBuyActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.activity.suit.AvailableRecordActivity;
import com.privimex.app.activity.suit.FreeMinActiviry;
import com.privimex.app.activity.suit.MyPayActivity;
import com.privimex.app.activity.suit.NewBillRecordActivity;
import com.privimex.app.activity.suit.SuitActivity;
import com.privimex.app.activity.suit.SuitiemActivity;
import com.privimex.app.activity.suit.WaitPayRecoedActivity;
import com.privimex.app.fragment.emger_call.EmgerCallFramgent;
import com.privimex.app.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Jobs 14, 15, 17, 18: packages, buying, WeChat pay, purchase records and CD keys, against the server. */
@RunWith(RobolectricTestRunner.class)
public class SuitTest {
    /**
     * Package names as the list shows them; tests tap these texts and wait for them to appear.
     */
    private static final String MINUTES = "按分钟通话";
    private static final String DAYS = "旅行翻译套餐（按天）";
    /** A CD key's fields for 30 days of the day package, but its window. */
    private static final String DAY_KEY = "\"productNo\":\"P002\",\"salesType\":3,\"salesMode\":1,\"salesDay\":30,";
    /**
     * A fresh driver for each test instance, since JUnit builds a new SuitTest per test.
     */
    private final AppDriver app = new AppDriver();
    /**
     * The Home activity launched in home(); tab() treats it as the bottom of the stack it unwinds
     * to.
     */
    private HomeActivity home;

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, so all tests in this class run against the same server.
        AppDriver.startServer();
    }

    /** Home, then the seeded user (13800000000) logs in as the log-in screen leaves it. */
    @Before
    public void home() {
        // The order matters: isLogIn is false while Home is launched, and uno and isLogIn are
        // written only afterwards, so the screens each test opens afterwards run as user 100001.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "isLogIn", false);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home = (HomeActivity) app.front();
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "uno", "100001");
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "isLogIn", true);
    }

    /** Back to Home, then one of its tabs. */
    private void tab(int tab) {
        // Finishes the front activity one at a time, stepping the looper after each so the one
        // below resumes; this stops only when home is front again, so home must still be on the
        // stack.
        while (app.front() != home) {
            app.front().finish();
            app.step();
        }
        click(tab);
    }

    /**
     * Opens the Mine tab, then the given row on it.
     */
    private void mine(int row) {
        tab(R.id.ll_menu_mine);
        click(row);
    }

    private void openList() {
        mine(R.id.rl_suit_my);
        // Waiting for the day package's name, not just for SuitActivity, makes sure the list has
        // loaded from the server before a row is tapped.
        app.waitFor(() -> app.front() instanceof SuitActivity && AppDriver.texts(app.front()).contains(DAYS));
    }

    private void open(String product, Class<? extends Activity> screen) {
        openList();
        tap(product);
        app.waitForFront(screen);
    }

    /** Taps the row (or view) showing the text, as a finger would. */
    private void tap(String text) {
        // The text often sits in a child of the clickable row, so the climb goes up parents until
        // one has a click listener; the text must have such an ancestor, as the climb has no other
        // stop.
        View v = AppDriver.find(app.front(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.step();
    }

    private void click(int id) {
        app.front().findViewById(id).performClick();
        app.step();
    }

    private String shown(int id) {
        return ((TextView) app.front().findViewById(id)).getText().toString();
    }

    /**
     * Chooses the 1h option, so the pay screen is opened with 3600 seconds (see
     * buyMinutesReachesPay).
     */
    private void buyMinutes() {
        open(MINUTES, FreeMinActiviry.class);
        tap("1h");
        click(R.id.bt_gotobuy);
        app.waitForFront(MyPayActivity.class);
    }

    private static Calendar today(int days) {
        // Calendar.add rolls months and years, so -1 on the first of a month gives the last day of
        // the previous one.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /** yyyy-MM-dd, days from today. */
    private static String day(int days) {
        // %tF prints the date as yyyy-MM-dd, the form the date fields show.
        return String.format("%tF", today(days));
    }

    /** Picks a date in the dialog the row opens, days from today. */
    private void pickDate(int row, int days) {
        click(row);
        Calendar c = today(days);
        // The row's click is expected to have shown a DatePickerDialog as the latest dialog;
        // Calendar.MONTH and updateDate both count months from 0, so the month passes over
        // unchanged.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.step();
    }

    private void redeem(String key) {
        // Types the key into the Mine tab's key screen and presses activate; the caller waits for
        // what follows.
        mine(R.id.rl_cdkey_my);
        ((TextView) app.front().findViewById(R.id.editText)).setText(key);
        click(R.id.bt_active);
    }

    private void records(int row, Class<? extends Activity> list, String title) {
        mine(R.id.rl_bill_my);
        click(row);
        // Waits for both the record screen and the expected title, so the records have come from
        // the server before the test goes on.
        app.waitFor(() -> list.isInstance(app.front()) && AppDriver.texts(app.front()).contains(title));
    }

    @Test
    public void listAndDetail() {
        openList();
        // The list must hold all three packages, the last being the emergency day package.
        assertTrue(AppDriver.texts(app.front()).containsAll(Arrays.asList(MINUTES, DAYS, "应急援助套餐（按天）")));
        tap(DAYS);
        app.waitForFront(SuitiemActivity.class);
        assertEquals(DAYS, shown(R.id.tv_title_location));
        assertEquals("总价：30.0 元/天", shown(R.id.tv_total_price));
        // Back returns to the list, so the minutes package can be tapped there next.
        click(R.id.ib_back);
        tap(MINUTES);
        app.waitForFront(FreeMinActiviry.class);
        assertTrue(AppDriver.texts(app.front()).containsAll(Arrays.asList("30min", "20.0元", "1h", "3h")));
        click(R.id.ib_back);
        // The list's side button leads to the purchase history screen.
        click(R.id.tv_side_history);
        assertTrue(app.front() instanceof NewBillRecordActivity);
    }

    @Test
    public void buyMinutesReachesPay() {
        buyMinutes();
        Intent sent = app.front().getIntent();
        assertEquals("P001", sent.getStringExtra("productNo"));
        // The 1h option becomes 3600 seconds at 35.0 in the pay screen's intent and price field.
        assertEquals(3600, sent.getIntExtra("buySeconds", 0));
        assertEquals("￥35.0", shown(R.id.tv_price));
    }

    @Test
    public void buyDaysReachesPay() {
        open(DAYS, SuitiemActivity.class);
        click(R.id.bt_gotobuy);
        app.waitForFront(MyPayActivity.class);
        assertEquals("￥60.0", shown(R.id.tv_price)); // today and tomorrow at 30 a day
    }

    @Test
    public void weChatPayShowsTheUnpaidAnswer() {
        buyMinutes();
        // The pay button asks the server, which answers unpaid; its reply is shown in a dialog
        // whose message begins with fail and unpaid on separate lines.
        click(R.id.bt_active);
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        String text = ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, answer.isShowing() && text.startsWith("fail\nunpaid"));
        assertTrue(app.front() instanceof MyPayActivity);
        answer.dismiss();
        // Lets 500 ms of looper time pass to show the pay screen does not close after the dialog
        // goes.
        app.run(500);
        assertTrue(app.front() instanceof MyPayActivity); // unpaid: the user stays to pay again
    }

    @Test
    public void recordsShowPendingAndRedeemedOrders() {
        // A day order that was started but not paid should show under the records awaiting
        // payment.
        open(DAYS, SuitiemActivity.class);
        click(R.id.bt_gotobuy);
        app.waitForFront(MyPayActivity.class);
        click(R.id.bt_active);
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        records(R.id.row_record_wait_pay, WaitPayRecoedActivity.class, DAYS);
        // A key for P003 with salesDay 7 is redeemed; after activation it should appear under
        // available records as the emergency day package.
        redeem(AppDriver.cdKey("\"productNo\":\"P003\",\"salesType\":3,\"salesMode\":1,\"salesDay\":7," + AppDriver.KEY_WINDOW));
        app.waitForFront(CdKeyBuyActivity.class);
        click(R.id.bt_active);
        // Activation leaves the key screen; waiting for that makes the record check see the new
        // package.
        app.waitFor(() -> !(app.front() instanceof CdKeyBuyActivity));
        records(R.id.row_record_available, AvailableRecordActivity.class, "应急援助套餐（按天）");
    }

    @Test
    public void cdKeyRedeemsADayPackage() {
        redeem(AppDriver.cdKey(DAY_KEY + AppDriver.KEY_WINDOW));
        app.waitForFront(CdKeyBuyActivity.class);
        // salesDay 30 gives a window from today to today plus 29, both ends counted, so day(0) and
        // day(29).
        assertEquals(day(0) + " " + day(29), shown(R.id.tv_open) + " " + shown(R.id.tv_close)); // 30 days
        click(R.id.bt_active);
        assertToast("激活成功");
        records(R.id.row_record_available, AvailableRecordActivity.class, DAYS);
        // The consultant tab shows EmgerCallFramgent in the Home fragment slot once the day
        // package is held.
        tab(R.id.rl_menu_consultant); // with that package held, the consultant tab offers the call
        app.waitFor(() -> home.getFragmentManager().findFragmentById(R.id.fl_home_fragment) instanceof EmgerCallFramgent);
    }

    @Test
    public void noMinutesChosen() {
        open(MINUTES, FreeMinActiviry.class);
        click(R.id.bt_gotobuy);
        // Buying without picking a minute option is refused with a toast and the screen stays.
        assertEquals("请选择分钟数", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof FreeMinActiviry);
    }

    @Test
    public void startDateInThePast() {
        open(DAYS, SuitiemActivity.class);
        // Picking yesterday as the start is shown in the field but refused when buying.
        pickDate(R.id.ll_open_d, -1);
        assertEquals(day(-1), shown(R.id.tv_open));
        click(R.id.bt_gotobuy);
        assertEquals("请重新选择开始日期", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof SuitiemActivity);
    }

    @Test
    public void endDateBeforeStart() {
        open(DAYS, SuitiemActivity.class);
        pickDate(R.id.ll_open_d, 5);
        // Start in 5 days and end in 2: both dates are accepted by the pickers and shown, and the
        // order is checked only on buy.
        pickDate(R.id.ll_oclose_d, 2);
        assertEquals(day(5) + " " + day(2), shown(R.id.tv_open) + " " + shown(R.id.tv_close));
        click(R.id.bt_gotobuy);
        assertEquals("请重新选择日期", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof SuitiemActivity);
    }

    /** Not logged in: buy goes to the log-in screen; once logged in there, the pay screen opens for that user. */
    @Test
    public void notLoggedInLogsInThenGoesOnToPay() {
        // Clears the log-in so the buy button leads to LoginActivity with a toast instead of the
        // pay screen.
        loggedOut();
        open(MINUTES, FreeMinActiviry.class);
        tap("30min");
        click(R.id.bt_gotobuy);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        logIn();
        // The 30min option passes through log-in unchanged: 30 minutes arrive as 1800 seconds.
        assertEquals(1800, app.front().getIntent().getIntExtra("buySeconds", 0));
        loggedOut();
        open(DAYS, SuitiemActivity.class);
        click(R.id.bt_gotobuy);
        logIn();
        // The day package reaches the pay screen at 60.0, today and tomorrow at 30 a day, even via
        // log-in.
        assertEquals("￥60.0", shown(R.id.tv_price));
    }

    private void loggedOut() {
        // uno -1 together with isLogIn false puts the app in its logged-out state.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "isLogIn", false);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "uno", "-1");
    }

    /** The seeded user logs in on the log-in screen the buy button opened. */
    private void logIn() {
        // The texts set here are not stepped; the click that follows steps the looper.
        app.waitForFront(LoginActivity.class);
        ((TextView) app.front().findViewById(R.id.et_phonenumber_login)).setText("13800000000");
        ((TextView) app.front().findViewById(R.id.et_pwd_login)).setText("123456");
        click(R.id.bt_login_login);
        app.waitForFront(MyPayActivity.class);
        // The pay screen gets the uno of the user who just logged in, 100001.
        assertEquals("100001", app.front().getIntent().getStringExtra("uno"));
    }

    @Test
    public void usedUnknownAndExpiredKeys() {
        // salesType 1 with 3600 seconds redeems at once, with no activation screen, and is
        // reported as 60 minutes.
        String minutes = AppDriver.cdKey("\"productNo\":\"P001\",\"salesType\":1,\"seconds\":3600," + AppDriver.KEY_WINDOW);
        redeem(minutes); // redeemed at once
        assertToast("兑换成功，已到账 60 分钟");
        // Redeeming the same key a second time is refused as used.
        redeem(minutes);
        assertToast("该激活码已被使用");
        // A key the server never issued is reported as not found.
        redeem("999999999999");
        assertToast("激活码不存在");
        // The day key with a sales window that has already closed is refused as expired.
        redeem(AppDriver.cdKey(DAY_KEY + "\"salesStartTime\":\"20200101000000\",\"salesEndTime\":\"20201231235959\""));
        assertToast("该激活码已过期");
    }

    private void assertToast(String text) {
        // String.valueOf turns a missing toast into the text null, so the wait does not throw
        // before any toast; an earlier toast with the same text passes at once, so checks in a row
        // need different texts.
        app.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        app.step();
    }
}
