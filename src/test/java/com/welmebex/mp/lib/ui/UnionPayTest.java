/*
 * Robolectric tests that walk the UnionPay pay screens with PayDriver's helpers. card(number,
 * screen) starts a flow for the card along with the screen class that card is expected to reach.
 * type and click act on views of the front activity, and pick takes an index. answer(id) is
 * compared with the message that pressing that button should bring up. Each test fills fields in
 * the order the screen checks them, so each assertion expects the error for the next empty field
 * until the gateway's reply comes. server.PayGateway is behind the screens, and some tests read or
 * switch it.
 */
package com.welmebex.mp.lib.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.welmebex.mp.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Year;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;

import server.PayGateway;

/** UnionPay mobile pay (verified and not yet verified cards, the plug-in) and UnionPay online. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayTest extends PayDriver {
    /**
     * The reply "bank declined (not paid)" that every flow here except the paid one ends with once
     * all its fields pass.
     */
    private static final String DECLINED = "银行拒绝（未付款）";
    /**
     * Two-digit year one past the current one, which the pick(1) steps below are expected to show;
     * a year value of 2030 gives 2031 % 100 = 31.
     */
    private static final String YY = String.valueOf((Year.now().getValue() + 1) % 100);

    @Test
    public void verifiedCardPaysWithSms() {
        card("6212260000000001", PEUpmpPayUI.class);
        assertEquals("手机号不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMN, "1380013800");
        // A 10-digit number fails the check on R.id.peBtnMP; the 11-digit one typed next passes
        // it.
        assertEquals("请输入正确的手机号", answer(R.id.peBtnMP));
        type(R.id.peEtMN, "13800138000");
        click(R.id.peBtnMP);
        // Waits until PayGateway has recorded this order's SMS send at that path, so the code
        // typed below follows a send the gateway saw.
        app.waitFor(() -> "/customer/gb/pay_mobile_payment_upmp_send.jsp".equals(PayGateway.smsPath(oid)));
        assertEquals("短信验证码不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMP, "123456");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
    }

    /**
     * With PayGateway.setPaid(true) the submit opens PEPayResultUI instead of answering DECLINED;
     * answers is checked only after R.id.peBtnOk is pressed there.
     */
    @Test
    public void paidAnswerOpensTheResultAndTheMerchantGetsSuccess() {
        card("6212260000000001", PEUpmpPayUI.class);
        PayGateway.setPaid(true);
        type(R.id.peEtMN, "13800138000");
        type(R.id.peEtMP, "123456");
        click(R.id.peBtnSubmit);
        app.waitForFront(PEPayResultUI.class);
        // The status text "payment success" is waited for rather than asserted at once, since it
        // is read after the screen comes to the front.
        app.waitFor(() -> text(R.id.peTvStatus).equals("支付成功"));
        click(R.id.peBtnOk);
        // Exactly one answer, the value 2, must have reached the list.
        assertEquals(Collections.singletonList(2), answers);
    }

    /**
     * For this card PEUpmpPayVerifyUI checks R.id.peEtCP before R.id.peEtMN and asks for no SMS
     * code.
     */
    @Test
    public void quickVerifyCardPaysWithPhoneAndPassword() {
        card("6228480000000001", PEUpmpPayVerifyUI.class);
        assertEquals("银行卡密码不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCP, "123456");
        assertEquals("手机号不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMN, "13800138000");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
    }

    @Test
    public void unverifiedCardAsksForTheItemsToVerify() {
        card("6213260000000001", PEUpmpPayVerifyUI.class);
        assertEquals("有效期不能为空", answer(R.id.peBtnSubmit));
        click(R.id.peEtCE);
        pick(8);
        pick(1);
        // Index 8 and then index 1 are expected to give month "09" and year YY.
        assertEquals("09/" + YY, text(R.id.peEtCE));
        assertEquals("CVV2不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCV, "123");
        assertEquals("手机号不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtMN, "13800138000");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
    }

    /**
     * Submitting twice must not encrypt the kept expiry again: v_card_expire in the front BaseUI's
     * requestParams has to decrypt to YY + "09" (year then month, e.g. "3109"), which a second
     * layer of encryption would break.
     */
    @Test
    public void resubmitSendsTheExpiryEncryptedOnce() throws Exception {
        card("6213260000000001", PEUpmpPayVerifyUI.class);
        click(R.id.peEtCE);
        pick(8);
        pick(1);
        type(R.id.peEtCV, "123");
        type(R.id.peEtMN, "13800138000");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
        assertEquals(YY + "09", gatewayDecrypt((String) ((BaseUI) app.front()).requestParams.get("v_card_expire")));
    }

    @Test
    public void verifyItemsWithoutThePhonePayWithoutOne() {
        card("6213260000000001", PEUpmpPayVerifyUI.class);
        // Relaunches the screen with kcs naming only CE and CV; with no MN there, R.id.peLyMN is
        // hidden and the submit reaches the gateway without a phone number.
        app.launch(new Intent(app.front().getIntent()).putExtra("kcs", new String[] {"CE", "CV"}));
        assertEquals(View.GONE, app.front().findViewById(R.id.peLyMN).getVisibility());
        click(R.id.peEtCE);
        pick(8);
        pick(1);
        type(R.id.peEtCV, "123");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
    }

    /** An RSA-encrypted field as the gateway reads it, with its private key. */
    private static String gatewayDecrypt(String field) throws Exception {
        // The field is Base64 text: it is decoded, decrypted with RSA and PKCS#1 v1.5 padding
        // under the private key read as PKCS#8 DER, and read as UTF-8.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get("stubs/server/PayGatewayPrivate.der")))));
        return new String(rsa.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
    }

    /**
     * UPPayAssistEx answers pay_result "fail" unless setPayResult was called, and R.id.peBtnUpmp
     * is expected to show it as "payment failed".
     */
    @Test
    public void pluginAnswersUnpaid() {
        pay("6212260000000001", "1");
        assertEquals("支付失败", answer(R.id.peBtnUpmp));
    }

    @Test
    public void onlinePayOpensTheCardThenPaysWithSms() {
        card("6214830000000001", PEUpopInfoUI.class);
        assertEquals("姓名不能为空", answer(R.id.peBtnSubmit));
        type(R.id.peEtCH, "张三");
        assertEquals("证件类型不能为空", answer(R.id.peBtnSubmit));
        click(R.id.peEtID);
        pick(0);
        type(R.id.peEtIN, "11010519491231002X");
        click(R.id.peEtCE);
        pick(2);
        pick(1);
        // This screen writes the same kind of pick as month 月 then year 年: index 2 and then 1 give
        // "03月" + YY + "年".
        assertEquals("03月" + YY + "年", text(R.id.peEtCE));
        type(R.id.peEtCV, "123");
        type(R.id.peEtMN, "13800138000");
        assertEquals("开通成功", answer(R.id.peBtnSubmit));
        app.waitForFront(PEUpopPayUI.class);
        // On PEUpopPayUI, submitting before any SMS request is refused, and so is requesting one
        // with no phone number.
        assertEquals("请先获取短信验证码", answer(R.id.peBtnSubmit));
        assertEquals("请输入手机号!", answer(R.id.peBtnMP));
        type(R.id.peEtMN, "13800138000");
        assertEquals("短信已发送", answer(R.id.peBtnMP));
        assertEquals("请输入短信验证码", answer(R.id.peBtnSubmit));
        type(R.id.peEtMP, "123456");
        assertEquals(DECLINED, answer(R.id.peBtnSubmit));
    }
}
