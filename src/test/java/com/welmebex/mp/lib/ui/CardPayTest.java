/*
 * Tests of card payment built on PayDriver: each starts an order through PayEasePay or the app's
 * pay screen, walks the card number, card detail, country and result screens, and checks what they
 * show, what they send and which codes reach the merchant's Handler. Several tests set static
 * PayConfig fields after a screen is open, showing those values are read when the form is
 * submitted. The gateway answers every payment as unpaid, so paths that reach a result end in the
 * failed state.
 */
package com.welmebex.mp.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.privimex.app.activity.suit.MyPayActivity;
import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Card entry, dispatch and the result (issue 6); international card pay and the receipt e-mail. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest extends PayDriver {

    @Test
    public void cardPayFromMyPayActivityReachesTheDeclinedResultAndComesBackFailed() {
        // Opens the pay screen with the extras SuitTest's 1h purchase sends: P001, user 100001,
        // 35.0 and 3600 seconds.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MyPayActivity.class).putExtra("productNo", "P001")
                .putExtra("uno", "100001").putExtra("price", 35f).putExtra("buySeconds", 3600));
        click(com.privimex.app.R.id.rl_apple_pay);
        type(com.privimex.app.R.id.et_card_num, "4111111111111111");
        click(com.privimex.app.R.id.bt_active);
        app.waitForFront(CardNoInputUI.class);
        // The card number screen shows only the last four digits, with the rest starred.
        assertEquals(" **** **** ****1111", text(R.id.peEtCN));
        click(R.id.peBtnSubmit);
        app.waitForFront(PEWildPayUI.class);
        click(R.id.peEtCE);
        // Month item 11 is December, shown as 12, and year item 3 is this year plus 3, shown by
        // its last two digits.
        pick(11);
        pick(3);
        assertEquals("12/" + (java.time.Year.now().getValue() + 3) % 100, text(R.id.peEtCE));
        type(R.id.peEtCV, "123");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEPayResultUI.class);
        app.waitFor(() -> text(R.id.peTvStatus).equals("支付失败"));
        click(R.id.peBtnOk);
        app.waitForFront(MyPayActivity.class);
        // Closing the failed result returns to MyPayActivity, which shows a failure toast.
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internationalPaySendsTheOrdersCardHolderAndItsDigest() {
        PEWildPayUI wild = card("4111111111111111", PEWildPayUI.class);
        // Set after the card detail screen has opened, so the card holder sent is read at submit
        // time.
        PayConfig.orderDetail.idname = "李四";
        click(R.id.peEtCE);
        pick(0);
        pick(1);
        type(R.id.peEtCV, "123");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEPayResultUI.class);
        assertEquals("李四", wild.requestParams.get("v_card_holder"));
        // v_md5info must be 32 lowercase hex digits, the length and form of an MD5 hex digest.
        assertTrue(String.valueOf(wild.requestParams.get("v_md5info")).matches("[0-9a-f]{32}"));
    }

    @Test
    public void cardQueryAnswerWithoutPayDataStillOpensTheVerifyScreen() {
        pay("6228480000000001", "1");
        CardInfo info = new CardInfo();
        info.status = "0";
        info.verified = true;
        info.bankName = "中国农业银行";
        info.cardNo = "6228480000000001";
        info.serviceType = "6";
        info.code = "14";
        // Feeds a hand-built query answer, service type 6 and code 14 with no pay data, straight
        // to the handler; the verify screen must still open.
        new CardNoResultHandler((CardNoInputUI) app.front()).onResult(info);
        app.waitForFront(PEUpmpPayVerifyUI.class);
    }

    @Test
    public void payWayScreenLeadsToTheCardEntry() {
        // An empty autoCheck stops at the pay-way screen first.
        pay("4111111111111111", "");
        click(R.id.btn_pay_way_skd);
        app.waitForFront(CardNoInputUI.class);
        assertEquals(" **** **** ****1111", text(R.id.peEtCN));
    }

    @Test
    public void payWayScreenPassesTheCardOnAtOnceWhenAutoChecked() {
        pay("4111111111111111", "1");
        // With autoCheck 1 the card number is passed on at once, prefilled, masked and not
        // editable.
        assertFalse(app.front().findViewById(R.id.peEtCN).isEnabled());
        assertEquals(" **** **** ****1111", text(R.id.peEtCN));
    }

    @Test
    public void cancelOnCardEntryTellsTheMerchant() {
        pay("4111111111111111", "1");
        // Back asks for confirmation; confirming sends 4 to the merchant's Handler and leaves the
        // bare merchant Activity in front.
        app.front().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.step();
        assertEquals(Collections.singletonList(4), answers);
        assertTrue(app.front().getClass() == Activity.class);
    }

    @Test
    public void cardNumberIsRequiredAndTheQueryErrorsAreShown() {
        pay("", "1");
        // Checked before any query; the next two answers come from the gateway's card query.
        assertEquals("请输入银行卡号", answer(R.id.peBtnSubmit));
        type(R.id.peEtCN, "9999888877776666");
        assertEquals("不支持此卡", answer(R.id.peBtnSubmit));
        type(R.id.peEtCN, "3566002020360505");
        assertEquals("暂不支持此卡的支付方式", answer(R.id.peBtnSubmit));
    }

    @Test
    public void riskCheckedMerchantPaysThroughFkPayWithCountryAndProvince() {
        card("5555555555554444", PEWildPayUI.class);
        // Set once the card screen is open, so submitting goes to FKPayUI instead of a direct
        // payment.
        PayConfig.merchantInfo.payType = "1";
        click(R.id.peIdCountry);
        app.waitForFront(CountrySideUI.class);
        // Item 5 of the country list is shown on the card screen as the chosen country.
        choose(5);
        app.waitForFront(PEWildPayUI.class);
        assertEquals("澳大利亚", text(R.id.peIdCountry));
        // Expiry is checked before the security code, and both before submitting.
        assertEquals("请选择有效期", answer(R.id.peBtnSubmit));
        click(R.id.peEtCE);
        pick(0);
        pick(1);
        assertEquals("安全码不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCV, "123");
        click(R.id.peBtnSubmit);
        app.waitForFront(FKPayUI.class);
        // FKPayUI fills its country field after opening, so the test waits before choosing
        // another.
        app.waitFor(() -> text(R.id.peIdCountry).length() > 0);
        click(R.id.peIdCountry);
        app.waitForFront(CountrySideUI.class);
        choose(6);
        app.waitForFront(FKPayUI.class);
        assertEquals("美国", text(R.id.peIdCountry));
        click(R.id.peIdAddress);
        app.waitForFront(NationSideUI.class);
        choose(2);
        app.waitForFront(FKPayUI.class);
        // The province list, opened from the address field, gives item 2 as the address.
        assertEquals("New York", text(R.id.peIdAddress));
        click(R.id.peBtnSubmit);
        declined();
    }

    @Test
    public void receiptGoesToTheGivenMailAddress() {
        // The receipt screen is launched directly with the card data it needs and a key set in
        // PayConfig.
        PayConfig.md5Key = "md5key";
        CardInfo card = new CardInfo();
        card.merchantId = "YOUR_MERCHANT_ID";
        card.orderId = "ORD1";
        card.cardNo = "6225880000000001";
        app.launch(new Intent().setClassName("com.privimex.app", PEmpSendMail.class.getName()).putExtra("cardInfo", card));
        assertEquals("请输入邮箱", answer(R.id.click));
        type(R.id.send_mail_edit, "user@example.com");
        assertEquals("凭证已发送到邮箱", answer(R.id.click));
        // After the send is confirmed, the mail screen stays open.
        assertTrue(app.front() instanceof PEmpSendMail);
    }

    private void choose(int position) {
        ListView list = (ListView) app.front().findViewById(R.id.test);
        // Both the position and the row id are passed as position; no row view is given.
        list.performItemClick(null, position, position);
        app.step();
    }

    @Test
    public void failedBankSmsRequestIsShown() {
        card("6225880000000001", PEQuickPayUI.class);
        type(R.id.peEtMN, "13800138000");
        String path = PayConfig.quickPayBankVerifyPath;
        // PayConfig is static and shared by every test, so the path is put back in finally even
        // when the check fails.
        PayConfig.quickPayBankVerifyPath = "/customer/gb/missing.jsp"; // the gateway answers 404
        try {
            assertEquals("服务器返回数据有误，请稍后重试", answer(R.id.peBtnMP));
        } finally {
            PayConfig.quickPayBankVerifyPath = path;
        }
    }
}
