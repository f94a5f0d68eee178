/*
 * Shared setup for the card and quick pay tests: each test gets a bare Activity as the merchant,
 * starts an order through PayEasePay as MyPayActivity does, and collects the codes that reach the
 * merchant's Handler in answers. The gateway's paid flag is reset before and after every test, so
 * each payment is answered as unpaid. Helpers click and type on the front activity, pick items
 * from list dialogs and read a screen's answer, whether it comes as a toast or as an alert
 * message.
 */
package com.welmebex.mp.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.privimex.app.AppDriver;
import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.pay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.PayGateway;

/** Starts card pay as MyPayActivity does (PayEasePay) against the gateway stand-in, and drives the screens. */
public abstract class PayDriver {
    /**
     * A new driver per test, created in merchant() before the bare Activity is launched.
     */
    protected AppDriver app;
    /**
     * The order id of the last pay() call; QuickPayTest looks up the gateway's SMS path for this
     * order.
     */
    protected String oid;
    /** What the merchant's Handler got. */
    protected final List<Integer> answers = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void merchant() {
        PayGateway.setPaid(false);
        app = new AppDriver();
        // The bare Activity gives PayEasePay a context and is what stays in front after the pay
        // screens close.
        app.launch(new Intent().setClassName("com.privimex.app", Activity.class.getName()));
    }

    @After
    public void unpaidAgain() {
        PayGateway.setPaid(false);
    }

    /** PayEasePay as MyPayActivity calls it (RSA info encryption); autoCheck "1" skips the pay-way screen. */
    protected void pay(String cardNo, String autoCheck) {
        // Bound to the main looper, so messages are recorded when app steps the looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        // nanoTime makes each order id differ, so gateway records of one test do not mix with
        // another's.
        oid = "ORD" + System.nanoTime();
        new PayEasePay(app.front(), handler, "md5key", "deskey", 1).createOrder("YOUR_MERCHANT_ID", oid, "0.01",
                "13800138000", "描述", "编码", "10", "123.00", cardNo, false, autoCheck);
        // An empty autoCheck first shows the pay-way screen; any other value goes straight to card
        // entry.
        app.waitForFront(autoCheck.isEmpty() ? PayWayCheckUI.class : CardNoInputUI.class);
    }

    /** Card pay up to the screen the card's service type selects. */
    protected <T extends Activity> T card(String cardNo, Class<T> screen) {
        pay(cardNo, "1");
        // Submits the prefilled card number; the gateway's query answer decides which screen comes
        // up.
        click(R.id.peBtnSubmit);
        app.waitForFront(screen);
        return screen.cast(app.front());
    }

    protected void click(int id) {
        app.front().findViewById(id).performClick();
        app.step();
    }

    /**
     * Sets the text without stepping the looper; the next click steps it.
     */
    protected void type(int id, String text) {
        ((TextView) app.front().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) app.front().findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the screen's answer: a new toast or message. */
    protected String answer(int id) {
        // The toast and alert present before the click are kept so that only a new one counts as
        // the answer.
        Toast toast = ShadowToast.getLatestToast();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(id);
        app.waitFor(() -> ShadowToast.getLatestToast() != toast || message(dialog) != null);
        // If a toast and a dialog both appear, the toast wins.
        return ShadowToast.getLatestToast() != toast ? ShadowToast.getTextOfLatestToast() : message(dialog);
    }

    private static String message(AlertDialog before) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A ProgressDialog is a loading indicator, not an answer, so it and the dialog present
        // before the click both count as none.
        return d == null || d == before || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Picks an item of the list dialog in front. */
    protected void pick(int index) {
        // Clicks an item in the latest alert dialog, for the expiry pickers' month and year lists.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        app.step();
    }

    /** The result screen with the gateway's unpaid answer; closing it gives the merchant 1 (failed). */
    protected void declined() {
        app.waitForFront(PEPayResultUI.class);
        app.waitFor(() -> text(R.id.peTvStatus).equals("支付失败"));
        // The alert on the result screen gives the gateway's unpaid answer as the reason.
        assertEquals("支付未成功：银行拒绝（未付款）", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        click(R.id.peBtnOk);
        // Only the result screen's close sends a code, and it must be the single 1.
        assertEquals(Collections.singletonList(1), answers);
    }
}
