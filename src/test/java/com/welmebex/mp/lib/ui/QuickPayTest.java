/*
 * Tests of the quick pay path: after the card query, an unsigned card shows an agreement dialog,
 * then a signing form with ID, name, phone and SMS code, and some cards then go through a bank
 * verify screen before the quick pay screen. Signed cards reach the quick pay screen at once and
 * pay with an SMS code. The gateway records which path sent each order's SMS, and the tests use
 * PayGateway.smsPath with the order id from pay() to tell the bank's SMS from the gateway's.
 */
package com.welmebex.mp.lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.PayGateway;

/** Quick pay: the agreement, signing with SMS, the bank's verify, paying with SMS. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest extends PayDriver {
    /**
     * Gateway paths that send an order's SMS; smsPath returns the one used for an order.
     */
    private static final String BANK_VERIFY = "/customer/gb/pay_mobile_payment_quickpay_pay_bankverify.jsp";
    private static final String SIGN_SEND = "/customer/gb/pay_mobile_payment_quickpay_sign_send.jsp";

    /** Card query of an unsigned card, the agreement dialog ticked and accepted. */
    private void agree(String cardNo) {
        pay(cardNo, "1");
        agreed();
    }

    /** The card query of the card entered, the agreement dialog ticked and accepted. */
    private void agreed() {
        click(R.id.peBtnSubmit);
        Dialog kc = kcDialog();
        // OK stays disabled until the box is ticked; the order of these clicks matters.
        assertFalse(kc.findViewById(R.id.peBtnOk).isEnabled());
        kc.findViewById(R.id.peIvBox).performClick();
        kc.findViewById(R.id.peBtnOk).performClick();
        app.waitForFront(PEQuickKCUI.class);
    }

    private Dialog kcDialog() {
        // Waits for a dialog holding peIvBox, so a progress dialog shown during the query is not
        // taken for the agreement.
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.peIvBox) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void signForm() {
        // Fills the signing form's ID, name and phone; the SMS code is left to the test.
        type(R.id.peEtIN, "11010519491231002X");
        type(R.id.peEtCH, "张三");
        type(R.id.peEtMN, "13800138000");
    }

    @Test
    public void agreementDialogOpensTheAgreementPage() {
        pay("6222020000000001", "1");
        click(R.id.peBtnSubmit);
        kcDialog().findViewById(R.id.peTvKcInfo).performClick();
        app.waitForFront(PEKcInfoWebView.class);
        WebView page = (WebView) app.front().findViewById(R.id.peWvKcInfo);
        // The agreement page loads PayConfig.viewsUrl.
        assertEquals(PayConfig.viewsUrl, shadowOf(page).getLastLoadedUrl());
        app.front().finish();
        // Closing the page returns to card entry with the agreement dialog still there.
        app.waitForFront(CardNoInputUI.class);
        Dialog kc = ShadowDialog.getLatestDialog();
        kc.findViewById(R.id.peIvBox).performClick();
        assertTrue(kc.findViewById(R.id.peBtnOk).isEnabled());
        kc.findViewById(R.id.peBtnCancle).performClick();
        assertFalse(kc.isShowing());
    }

    @Test
    public void signingWithTheBanksSmsLeadsToQuickPay() {
        agree("6222020000000001");
        signForm();
        click(R.id.peBtnMP);
        // This card's SMS is sent through the bank verify path; waiting on it shows the request
        // reached the gateway.
        app.waitFor(() -> BANK_VERIFY.equals(PayGateway.smsPath(oid)));
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEQuickPayUI.class);
        // After signing, the quick pay screen shows the card with only its last four digits.
        assertEquals(" **** **** ****0001", text(R.id.peEtCN));
    }

    @Test
    public void signingTakesTheOrdersIdNumberBehindItsMask() {
        pay("6222020000000001", "1");
        // Set before the card query, so the signing form is filled from the order.
        PayConfig.orderDetail.servicetype = "7";
        PayConfig.orderDetail.idnumber = "11010519491231002X";
        PayConfig.orderDetail.idname = "张三";
        agreed();
        // The ID is shown with its first six and last four characters and the eight between
        // starred.
        assertEquals("110105********002X", text(R.id.peEtIN));
        type(R.id.peEtMN, "13800138000");
        click(R.id.peBtnMP);
        app.waitFor(() -> BANK_VERIFY.equals(PayGateway.smsPath(oid)));
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEQuickPayUI.class);
    }

    @Test
    public void signingChecksEachField() {
        agree("6222020000000001");
        // Checks come in this order: ID, ID format, name, phone, SMS requested, SMS code, and
        // phone format only after the code.
        assertEquals("证件号码不能为空", answer(R.id.peBtnSubmit));
        // Rejected as an ID although it has 18 characters.
        type(R.id.peEtIN, "110105194912310021");
        assertEquals("请输入正确的身份证号", answer(R.id.peBtnSubmit));
        type(R.id.peEtIN, "11010519491231002X");
        assertEquals("姓名不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCH, "张三");
        assertEquals("手机号不能为空", answer(R.id.peBtnSubmit));
        assertEquals("请输入手机号", answer(R.id.peBtnMP));
        // The SMS button takes this short number; only submit checks the phone format.
        type(R.id.peEtMN, "12345");
        assertEquals("请先获取短信验证码", answer(R.id.peBtnSubmit));
        click(R.id.peBtnMP);
        assertEquals("请输入短信验证码", answer(R.id.peBtnSubmit));
        type(R.id.peEtMP, "123456");
        assertEquals("请输入正确的手机号", answer(R.id.peBtnSubmit));
    }

    @Test
    public void bankVerifiesAfterSigningWithAResentSms() {
        // This card goes from signing to the bank verify screen, which asks for expiry, CVV2 and
        // another SMS code.
        agree("6223020000000001");
        signForm();
        assertEquals("短信验证码已发送", answer(R.id.peBtnMP));
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEQuickBankUI.class);
        assertEquals("有效期不能为空", answer(R.id.peBtnSubmit));
        click(R.id.peEtCE);
        pick(5);
        pick(2);
        // Month item 5 is June, shown as 06, and year item 2 is this year plus 2, shown in full
        // here, unlike the two digits on the wild pay screen.
        assertEquals("06/" + (java.time.Year.now().getValue() + 2), text(R.id.peEtCE));
        assertEquals("CVV2不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCV, "123");
        // The SMS button is still disabled right after signing; 61 s of looper time later it sends
        // again.
        assertFalse(app.front().findViewById(R.id.peBtnMP).isEnabled());
        app.run(61000);
        assertEquals("短信已发送，请注意查收", answer(R.id.peBtnMP));
        assertEquals("短信验证码不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMP, "654321");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEQuickPayUI.class);
    }

    @Test
    public void signedCardPaysWithTheGatewaysSms() {
        card("6226090000000001", PEQuickPayUI.class);
        // The quick pay screen is told which fields to show: MN and MP, then an empty entry.
        assertArrayEquals(new String[] {"MN", "MP", ""}, app.front().getIntent().getStringArrayExtra("quickzfs"));
        assertEquals("手机号码不能为空", answer(R.id.peBtnMP));
        type(R.id.peEtMN, "13800138000");
        assertEquals("短信验证码已发送", answer(R.id.peBtnMP));
        assertEquals("短信验证码不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        declined();
    }

    @Test
    public void payScreenWithoutPayOptionsSendsTheSmsForTheOrder() {
        pay("6226090000000001", "1");
        CardInfo info = new CardInfo();
        info.cardNo = "6226090000000001";
        info.encType = "0";
        // Launches the quick pay screen directly with card info but no pay options; pay() ran
        // first so the order and oid exist.
        app.launch(new Intent().setClassName("com.privimex.app", PEQuickPayUI.class.getName()).putExtra("cardInfo", info));
        type(R.id.peEtMN, "13800138000");
        assertEquals("短信验证码已发送", answer(R.id.peBtnMP));
        // Without pay options, the SMS is sent through the signing send path for the order.
        assertEquals(SIGN_SEND, PayGateway.smsPath(oid));
    }

    @Test
    public void signedCardPaysWithTheBanksSms() {
        card("6225880000000001", PEQuickPayUI.class);
        type(R.id.peEtMN, "13800138000");
        click(R.id.peBtnMP);
        // This signed card's SMS goes through the bank verify path, and the payment still ends
        // declined.
        app.waitFor(() -> BANK_VERIFY.equals(PayGateway.smsPath(oid)));
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        declined();
    }
}
