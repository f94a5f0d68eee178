/*
 * Collects the card-holder fields a bank needs for a quick-pay sign-up, sends the SMS code
 * request, submits the sign request and routes the user on from the reply. The intent's "quickkts"
 * field codes drive everything. readIntentArgs loads the layout, card info, field list and
 * merchant/order ids, and initViews shows only the listed rows and prefills masked identity data.
 * buildSignData turns the visible fields into a pipe-separated key=value string and refills
 * signDataBundle, and buildSignMap wraps it with optional encryption and an MD5 mac. rawName,
 * rawIdNumber and rawPhone hold the unmasked values behind any masked text shown.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.domain.PayMessage;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.SendMessageParser;
import com.welmebex.mp.lib.response.SignPayResponseParser;
import com.welmebex.mp.lib.utils.CurrencyUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.ResourceReader;
import com.welmebex.mp.lib.views.LoadingDialog;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Quick-pay signing screen: shows the card fields the bank requires,
 * sends the SMS code and submits the sign request.
 */
public class PEQuickKCUI extends BaseUI {

    // card expiry selected from the month dialog
    String cardExpiry;
    // gender selected
    String sex;
    //id type
    String idType;
    // holds the fields which need to be filled
    private String[] ktFields;
    // holds of all the fields' edit text and layout
    private CardInfo cardInfo;
    /**
     * Row containers, one per field code (CN, CT, ID, …); initViews hides them all and then shows
     * only those named in ktFields.
     */
    private LinearLayout cardNoLayout;
    private LinearLayout cardTypeLayout;
    private LinearLayout idLayout;
    private LinearLayout idNumberLayout;
    private LinearLayout expiryLayout;
    private LinearLayout cvv2Layout;
    private LinearLayout cardPasswordLayout;
    private LinearLayout phoneLayout;
    private LinearLayout nameLayout;
    private LinearLayout uiLayout;
    private LinearLayout regionLayout;
    private LinearLayout sexLayout;
    private LinearLayout emailLayout;
    private LinearLayout accountPasswordLayout;
    private LinearLayout smsLayout;
    /**
     * Input boxes paired with the rows above; buildSignData reads them to validate and to build
     * the sign string.
     */
    private EditText cardNoEdit;
    private EditText cardTypeEdit;
    EditText idEdit;
    EditText idNumberEdit;
    EditText cardExpiryEdit;
    private EditText cvv2Edit;
    private EditText cardPasswordEdit;
    private EditText phoneEdit;
    EditText nameEdit;
    private EditText uiEdit;
    private EditText regionEdit;
    EditText sexEdit;
    private EditText emailEdit;
    private EditText accountPasswordEdit;
    private EditText smsCodeEdit;
    /**
     * Both buttons are routed through onClick by setListeners.
     */
    private Button sendSmsButton;
    private Button submitButton;
    // order info
    private String merchantId;
    /**
     * Taken from PayConfig.orderDetail, or from the pending token and order number when no order
     * detail exists; used in every request and mac.
     */
    private String orderId;
    private String phoneNumber;
    /**
     * Unmasked values copied from the order detail when servicetype contains "7"; they are sent
     * instead of the edit text whenever that text still contains '*'.
     */
    private String rawPhone = null;
    private String rawIdNumber = null;
    private String rawName = null;
    /**
     * Copied from cardInfo.encType and sent as v_enctype; it is also part of the sign-request mac.
     */
    private String encryptType;
    private String cardType;
    /**
     * Set only when submit is pressed, just before buildSignMap, so the mac and v_smscode carry
     * the code typed at that moment.
     */
    private String smsCode;
    // the flag to make sure that the sms was already sent
    private boolean smsSent;
    /**
     * Rebuilt on every buildSignData call with the plain field values, so an earlier failed
     * attempt leaves nothing behind; it is handed to PEQuickBankUI.
     */
    private Bundle signDataBundle;

    private TextView tvOrderNumber;
    private TextView tvOrderName;
    private TextView tvOrderCount;
    private LinearLayout lyOrderName;
    /**
     * id number watcher
     */
    TextWatcher idNumberWatcher;
    /**
     * name watcher
     */
    TextWatcher nameWatcher;

    /**
     * 读取流的内容
     */
    public static String readStream(InputStream inStream) {
        // Reads the stream line by line with the platform default charset and appends "\n" after
        // every line, so "a\nb" comes back as "a\nb\n"; any IOException gives null instead of a
        // partial string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * Build the HashMap for the quick sign request
     *
     * @return the HashMap data
     */
    private HashMap buildSignMap() {
        // PayConfig.versionFlag chooses how signData is protected. "0" sends it URL-encoded only,
        // "1" RSA-encrypts it through KeyUtils, and "2" URL-encodes it again as GBK and
        // DES-encrypts it. Any other value falls through and leaves the single URL encoding.
        String verify = PayConfig.versionFlag;
        // The one-argument URLEncoder.encode uses the platform default charset; this first
        // encoding applies in every mode, before any encryption.
        String signData = URLEncoder.encode(buildSignData());
        if (!"0".equals(verify)) {
            if ("1".equals(verify)) {
                signData = KeyUtils.getRSAEncrypt(this, signData);
            } else if ("2".equals(verify)) {
                try {
                    // If GBK is not supported, the exception is only printed and signData keeps
                    // its URL-encoded form.
                    signData = KeyUtils.getDESEncrypt(URLEncoder.encode(signData, "gbk"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        HashMap params = new HashMap();
        params.put("v_mid", merchantId);
        params.put("v_oid", orderId);
        params.put("v_cardno", cardInfo.cardNo);
        params.put("v_infoenctype", verify);
        params.put("v_enctype", encryptType);
        params.put("v_signdata", signData);
        params.put("v_smscode", smsCode);
        // The mac is MD5 of merchantId, orderId, card number, encryptType, the already encrypted
        // signData and smsCode, joined with no separators. The server must join the same values in
        // the same order; v_infoenctype is not covered.
        String mac =
                KeyUtils.getMD5Str(merchantId + orderId + cardInfo.cardNo + encryptType + signData
                        + smsCode);
        params.put("v_mac", mac);
        return params;
    }

    /**
     * Builds the bank verification request with the target address in ACCESS_NETWORK. The field
     * string goes in v_verifydata, and its mac order differs from buildSignMap: mid, oid, "0",
     * card number, data, "0".
     */
    final HashMap buildVerifyParams() {
        HashMap params = new HashMap();
        params.put("ACCESS_NETWORK", PayConfig.backupPayBaseUrl
                + PayConfig.quickPayBankVerifyPath);
        // With verifyType fixed at "0", the encryption branch is skipped and v_verifydata carries
        // the raw string from buildSignData, without URL encoding.
        String verifyType = "0";
        String signData = buildSignData();
        if (!"0".equals(verifyType)) {
            if ("1".equals(verifyType)) {
                signData = KeyUtils.getRSAEncrypt(this, signData);
            } else if ("2".equals(verifyType)) {
                try {
                    signData = KeyUtils.getDESEncrypt(URLEncoder.encode(signData, "gbk"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("v_mid", merchantId);
        params.put("v_oid", orderId);
        params.put("v_cardno", cardInfo.cardNo);
        params.put("v_infoenctype", "0");
        params.put("v_verifydata", signData);
        params.put("v_enctype", "0");
        String mac =
                KeyUtils.getMD5Str(merchantId + orderId + "0" + cardInfo.cardNo + signData + "0");
        params.put("v_mac", mac);
        return params;

    }

    /**
     * Build the string data for the signData field of the sign request
     *
     * @return the signData field, will be null when some required data invalid
     */
    private String buildSignData() {
        // Goes false on the first empty or invalid required field, and the loop breaks, so only
        // one message is shown per attempt.
        boolean vlaid = true;
        StringBuffer signData = new StringBuffer();
        // A new Bundle each call, so signDataBundle always matches the most recent string.
        signDataBundle = new Bundle();
        // Pairs are appended in ktFields order; unknown codes and "UI" add nothing.
        for (String str : ktFields) {
            /** 卡号 */
            if ("CN".equals(str)) {
                // Uses the real number from cardInfo, never the masked text shown in cardNoEdit.
                signData.append("CN=").append(cardInfo.cardNo.toString().trim())
                        .append("|");
            }
            /** 卡类型 */
            else if ("CT".equals(str)) {
                // The check uses the edit text, but the value sent is cardType from cardInfo;
                // initViews fills the hidden edit with the same value so the check passes when the
                // card has a type.
                if (TextUtils.isEmpty(cardTypeEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.card_typ_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("CT=").append(cardType).append("|");
                    signDataBundle.putString("CT", cardType);
                }

            }
            /** 证件类型 */
            else if ("ID".equals(str)) {
                if (TextUtils.isEmpty(idEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.paper_typ_no_empty));
                    vlaid = false;
                    break;
                } else {
                    // Sends the id-type code held in idType, not the display label in idEdit.
                    signData.append("ID=").append(idType).append("|");
                    signDataBundle.putString("ID", idType);
                }
            }
            /** 证件号 */
            else if ("IN".equals(str)) {
                // A '*' means the masked prefill is untouched, so rawIdNumber is sent and no
                // format check runs; only typed numbers go through ResourceReader.isValidIdCard.
                if (idNumberEdit.getText().toString().contains("*")) {
                    signData.append("IN=").append(rawIdNumber).append("|");
                    signDataBundle.putString("IN", rawIdNumber);
                } else if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.paper_number_no_empty));
                    vlaid = false;
                    break;
                } else {
                    if (!(ResourceReader.isValidIdCard(idNumberEdit.getText().toString().trim()))) {
                        showMessage(getString(R.string.import_success_idcard));
                        vlaid = false;
                        break;
                    } else {
                        signData.append("IN=")
                                .append(idNumberEdit.getText().toString().trim()).append("|");
                        signDataBundle.putString("IN", idNumberEdit.getText().toString().trim());
                    }

                }
            }
            /** 有效期 */
            else if ("CE".equals(str)) {
                if (TextUtils.isEmpty(cardExpiryEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.card_date_no_empty));
                    vlaid = false;
                    break;
                } else {
                    // Sends cardExpiry, which is filled from the month picker rather than from the
                    // edit text.
                    signData.append("CE=").append(cardExpiry).append("|");
                    signDataBundle.putString("CE", cardExpiry);
                }
            }
            /** cvv2/cvn2 */
            else if ("CV".equals(str)) {
                if (TextUtils.isEmpty(cvv2Edit.getText().toString().trim())) {
                    showMessage(getString(R.string.card_cvv2_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("CV=")
                            .append(cvv2Edit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("CV", cvv2Edit.getText().toString().trim());
                }
            }
            /** 安全密码 */
            else if ("CP".equals(str)) {
                if (TextUtils.isEmpty(cardPasswordEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.card_password_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("CP=")
                            .append(cardPasswordEdit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("CP", cardPasswordEdit.getText().toString().trim());
                }
            }
            /** 手机号 */
            else if ("MN".equals(str)) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.tel_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("MN=")
                            .append(phoneEdit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("MN", phoneEdit.getText().toString().trim());
                }
            }
            /** 姓名 */
            else if ("CH".equals(str)) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.name_no_empty));
                    vlaid = false;
                    break;
                } else {
                    // Same masking rule as the id number: text containing '*' means rawName is
                    // sent, otherwise the trimmed typed name.
                    String name = nameEdit.getText().toString().contains("*") ? rawName : nameEdit.getText().toString().trim();
                        signData.append("CH=").append(name).append("|");
                    signDataBundle.putString("CH", name);
                }
            }
            /** 用户信息编码: not collected */
            else if ("UI".equals(str)) {

            }
            /** 地区编码 */
            else if ("CD".equals(str)) {
                if (TextUtils.isEmpty(regionEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.account_area_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("CD=")
                            .append(regionEdit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("CD", regionEdit.getText().toString().trim());
                }
            }
            /** 性别 */
            else if ("IS".equals(str)) {
                if (TextUtils.isEmpty(sexEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.sex_no_empty));
                    vlaid = false;
                    break;
                } else {
                    // Sends the value in sex, set from the gender picker, while the emptiness
                    // check looks at the visible text.
                    signData.append("IS=").append(sex).append("|");
                    signDataBundle.putString("IS", sex);
                }
            }
            /** 电子邮件 */
            else if ("EM".equals(str)) {
                if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.email_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("EM=")
                            .append(emailEdit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("EM", emailEdit.getText().toString().trim());
                }
            }
            /** 用户密码 */
            else if ("UP".equals(str)) {
                if (TextUtils.isEmpty(accountPasswordEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.account_password_no_empty));
                    vlaid = false;
                    break;
                } else {
                    signData.append("UP=")
                            .append(accountPasswordEdit.getText().toString().trim())
                            .append("|");
                    signDataBundle.putString("UP",
                            accountPasswordEdit.getText().toString().trim());
                }
            }
            /** 短信验证码 */
            else if ("MP".equals(str)) {
                if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.sms_no_empty));
                    vlaid = false;
                    break;
                } else {
                    // The SMS code goes into the string but not into signDataBundle.
                    signData.append("MP=")
                            .append(smsCodeEdit.getText().toString().trim())
                            .append("|");
                }
            }
        }
        // This is the actual real data
        if (PayConfig.merchantInfo.identityFlag.equals("1")) {
            // When identityFlag is "1", MN, ID, IN and CH are appended again whatever ktFields
            // lists, with raw values used where the text is masked. With ktFields {"CN","MN"} the
            // result holds MN twice. These appends run even after a failed check, but the null
            // return below still applies.
            if (phoneEdit.getText().toString().trim().contains("*")) {
                signData.append("MN=").append(rawPhone).append("|");
            } else {
                signData.append("MN=")
                        .append(phoneEdit.getText().toString().trim()).append("|");
            }
            // silently append the idType
            signData.append("ID=").append(idType).append("|");
            /** This is the actual id number data **/
            if (idNumberEdit.getText().toString().trim().contains("*")) {
                signData.append("IN=").append(rawIdNumber).append("|");
            } else {
                signData.append("IN=")
                        .append(idNumberEdit.getText().toString().trim()).append("|");
            }
            /** This is the actual name */
            if (nameEdit.getText().toString().trim().contains("*")) {
                signData.append("CH=").append(rawName).append("|");
            } else {
                signData.append("CH=").append(nameEdit.getText().toString().trim()).append("|");
            }
        }
        // On a failed check, or when nothing was appended (for example ktFields only {"UI"} with
        // identityFlag not "1"), the result is null. Otherwise the trailing '|' is removed:
        // "CN=1|CT=2|" becomes "CN=1|CT=2". A null return with no message makes submit stop
        // silently.
        String ret = null;
        // return null if any input field is invalid
        if (!vlaid || signData.length() == 0) {
            ret = null;
        } else {
            signData.deleteCharAt(signData.lastIndexOf("|"));
            ret = signData.toString();
        }
        return ret;
    }

    /**
     * Acts on a parsed pay reply. null shows a server error, and a status other than "0" shows
     * statusDesc. A "0" status with signResult false shows a data-verify error; only status "0"
     * with signResult true opens PEPayResultUI with the message as "peQuickPayMsg".
     */
    protected final void handlePayResult(PayMessage result) {
        if (result == null) {
            showMessage(getString(R.string.server_error));
        } else {
            result.toString();
            if (!"0".equals(result.status)) {
                showMessage(result.statusDesc);
            } else {
                if (!result.signResult) {
                    showMessage(getString(R.string.data_verify_error));
                } else {
                    Intent intent = new Intent(this, PEPayResultUI.class);
                    intent.putExtra("peQuickPayMsg", result);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Acts on a parsed sign reply once status is "0". signStatus "1" goes to PEQuickPayUI, "2"
     * goes to PEQuickBankUI with the sign parameters, "3" shows the sign-up failure text, and any
     * other value shows the undefined-state text followed by the raw code.
     */
    protected final void handleKcSignResult(KcSignMsg result) {
        if (result == null) {
            showMessage(getString(R.string.server_error));
        } else {
            result.toString();
            if (!"0".equals(result.status)) {
                showMessage(result.statusDesc);
            } else {
                if ("0".equals(result.status)) {
                    // in case of kaitong success
                    Intent intent = new Intent();
                    if ("1".equals(result.signStatus)) {
                        intent.setClass(this, PEQuickPayUI.class);
                        intent.putExtra("cardInfo", cardInfo);
                        // Forwards the secondOptions field of KeyUtils.getSignData applied to the
                        // card's payData, under the key "quickzfs".
                        intent.putExtra("quickzfs", KeyUtils.getSignData(cardInfo.payData).secondOptions);
                        // The incoming "isBvs" array is passed on unchanged to whichever screen
                        // follows.
                        intent.putExtra("isBvs", getIntent().getStringArrayExtra("isBvs"));
                        startActivity(intent);

                    } else if ("2".equals(result.signStatus)) {
                        intent.setClass(this, PEQuickBankUI.class);
                        intent.putExtra("cardInfo", cardInfo);
                        intent.putExtra("QuickKCSignMsg", result);
                        // This puts the Bundle built by the last submit. The buildSignMap call
                        // below runs buildSignData again and replaces the field with a new Bundle
                        // from the current inputs.
                        intent.putExtra("signDataBundle", signDataBundle);
                        intent.putExtra("isBvs", getIntent().getStringArrayExtra("isBvs"));
                        Bundle params = new Bundle();
                        // buildSignMap re-validates the fields and rebuilds the mac, so edits made
                        // after submitting are reflected in "quickSignSmsMap".
                        HashMap map = buildSignMap();
                        Iterator iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            // Every map value is a String, or null when a field such as smsCode
                            // was never set, so the casts hold and nulls pass straight into the
                            // Bundle.
                            params.putString((String) key, (String) val);
                        }
                        intent.putExtra("quickSignSmsMap", params);
                        startActivity(intent);

                    } else if ("3".equals(result.signStatus)) {
                        showMessage(getString(R.string.kaitong_failed));
                    } else {
                        showMessage(getString(R.string.no_defind_state) + result.signStatus);
                    }
                } else {
                    showMessage(result.statusDesc);
                }
            }
        }
    }

    @Override
    protected final void initViews() {
        cardNoLayout = (LinearLayout) findViewById(R.id.peLyCN);
        cardTypeLayout = (LinearLayout) findViewById(R.id.peLyCT);
        idLayout = (LinearLayout) findViewById(R.id.peLyID);
        idNumberLayout = (LinearLayout) findViewById(R.id.peLyIN);
        expiryLayout = (LinearLayout) findViewById(R.id.peLyCE);
        cvv2Layout = (LinearLayout) findViewById(R.id.peLyCV);
        cardPasswordLayout = (LinearLayout) findViewById(R.id.peLyCP);
        phoneLayout = (LinearLayout) findViewById(R.id.peLyMN);
        nameLayout = (LinearLayout) findViewById(R.id.peLyCH);
        uiLayout = (LinearLayout) findViewById(R.id.peLyUI);
        regionLayout = (LinearLayout) findViewById(R.id.peLyCD);
        sexLayout = (LinearLayout) findViewById(R.id.peLyIS);
        emailLayout = (LinearLayout) findViewById(R.id.peLyEM);
        accountPasswordLayout = (LinearLayout) findViewById(R.id.peLyUP);
        smsLayout = (LinearLayout) findViewById(R.id.peRlMP);
        cardNoLayout.setVisibility(View.GONE);
        cardTypeLayout.setVisibility(View.GONE);
        idLayout.setVisibility(View.GONE);
        idNumberLayout.setVisibility(View.GONE);
        expiryLayout.setVisibility(View.GONE);
        cvv2Layout.setVisibility(View.GONE);
        cardPasswordLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
        uiLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.GONE);
        sexLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        accountPasswordLayout.setVisibility(View.GONE);
        smsLayout.setVisibility(View.VISIBLE);

        cardNoEdit = (EditText) findViewById(R.id.peEtCN);
        cardTypeEdit = (EditText) findViewById(R.id.peEtCT);
        idEdit = (EditText) findViewById(R.id.peEtID);
        idNumberEdit = (EditText) findViewById(R.id.peEtIN);
        cardExpiryEdit = (EditText) findViewById(R.id.peEtCE);
        cvv2Edit = (EditText) findViewById(R.id.peEtCV);
        cvv2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        cardPasswordEdit = (EditText) findViewById(R.id.peEtCP);
        phoneEdit = (EditText) findViewById(R.id.peEtMN);
        cardPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nameEdit = (EditText) findViewById(R.id.peEtCH);
        uiEdit = (EditText) findViewById(R.id.peEtUI);
        regionEdit = (EditText) findViewById(R.id.peEtCD);
        sexEdit = (EditText) findViewById(R.id.peEtIS);
        emailEdit = (EditText) findViewById(R.id.peEtEM);
        accountPasswordEdit = (EditText) findViewById(R.id.peEtUP);
        smsCodeEdit = (EditText) findViewById(R.id.peEtMP);
        sendSmsButton = (Button) findViewById(R.id.peBtnMP);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);

        tvOrderNumber = (TextView) findViewById(R.id.peEtOrderNumber);
        tvOrderName = (TextView) findViewById(R.id.peEtOrderName);
        tvOrderCount = (TextView) findViewById(R.id.peEtOrderCount);
        lyOrderName = (LinearLayout) findViewById(R.id.peLyOrderName);

        // The id-type code from the order detail, or null without one; ID pairs then carry that
        // code until the picker changes it.
        idType = PayConfig.orderDetail == null ? null : PayConfig.orderDetail.getIdtype();
        for (String str : ktFields) {
            /** 卡号 */
            if ("CN".equals(str)) {
                cardNoLayout.setVisibility(View.VISIBLE);
                // Shows a masked card number; the real one stays in cardInfo for sending.
                String cardNoString = KeyUtils.getCardNoMask(cardInfo.cardNo);
                cardNoEdit.setText(cardNoString);
            }
            /** 卡类型 */
            else if ("CT".equals(str)) {
                cardTypeLayout.setVisibility(View.GONE);
                cardTypeEdit.setText(cardInfo.cardType);
            }
            /** 证件类型 */
            else if ("ID".equals(str)) {
                idLayout.setVisibility(View.VISIBLE);
                // KeyUtils.getIdString turns the code into the label shown; the code itself stays
                // in idType.
                idEdit.setText(KeyUtils
                        .getIdString(idType));
            }
            /** 证件号 */
            else if ("IN".equals(str)) {
                idNumberLayout.setVisibility(View.VISIBLE);

            }
            /** 有效期 */
            else if ("CE".equals(str)) {
                expiryLayout.setVisibility(View.VISIBLE);
            }
            /** cvv2/cvn2 */
            else if ("CV".equals(str)) {
                cvv2Layout.setVisibility(View.VISIBLE);
            }
            /** 安全密码 */
            else if ("CP".equals(str)) {
                cardPasswordLayout.setVisibility(View.VISIBLE);
            }
            /** 手机号 */
            else if ("MN".equals(str)) {
                phoneLayout.setVisibility(View.VISIBLE);
            }
            /** 姓名 */
            else if ("CH".equals(str)) {
                nameLayout.setVisibility(View.VISIBLE);

            }

            /** 短信验证码 */
            else if ("MP".equals(str)) {
                smsLayout.setVisibility(View.VISIBLE);
            }
            /** 用户信息编码 */
            else if ("UI".equals(str)) {

            }
            /** 地区编码 */
            else if ("CD".equals(str)) {
                regionLayout.setVisibility(View.VISIBLE);
            }
            /** 性别 */
            else if ("IS".equals(str)) {
                sexLayout.setVisibility(View.VISIBLE);
            }
            /** 电子邮件 */
            else if ("EM".equals(str)) {
                emailLayout.setVisibility(View.VISIBLE);
            }
            /** 用户密码 */
            else if ("UP".equals(str)) {
                accountPasswordLayout.setVisibility(View.VISIBLE);
            }

        }

        // The amount line is the currency symbol for the order's money type followed by the amount
        // text.
        if (PayConfig.orderDetail != null) {
        tvOrderNumber.setText(PayConfig.orderDetail.getOid());
        tvOrderCount.setText(CurrencyUtils
                .getCurrencySymbol(PayConfig.orderDetail.getMoneytype())
                + PayConfig.orderDetail.getAmount());
        }

        // Any exception, including a missing order detail, hides the merchant row. Otherwise "0"
        // hides it, and an empty or null site name falls back to the merchant name.
        try {
            if (PayConfig.orderDetail.getIsshowmername().equals("0")) {
                // 不显示商户信息
                lyOrderName.setVisibility(View.GONE);
            } else {
                String sitename = PayConfig.orderDetail.getSitename();
                if (sitename == null || sitename.isEmpty()
                        || sitename.length() <= 0) {
                    tvOrderName.setText(PayConfig.orderDetail.getMername());
                } else {
                    tvOrderName.setText(sitename);
                }
            }
        } catch (Exception e) {
            lyOrderName.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // Service type containing "7" prefills the name and id number masked and keeps the raw
        // values, which makes the '*' checks in buildSignData send those instead.
        if (PayConfig.orderDetail != null && PayConfig.orderDetail.getServicetype().contains("7")) {
            nameEdit.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));
            idNumberEdit
                    .setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));

            rawPhone = PayConfig.orderDetail.getRcvtel();
            rawIdNumber = PayConfig.orderDetail.getIdnumber();
            rawName = PayConfig.orderDetail.getIdname();

            idNumberEdit
                    .setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));

            nameEdit.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));

            String idtype = PayConfig.orderDetail.getIdtype();
            // Codes "01" to "05" pick entries 0 to 4 of KeyUtils.getIDS as the label; any other
            // code leaves idEdit as set earlier.
            if (idtype.equals("01")) {
                idEdit.setText(KeyUtils.getIDS()[0]);
            } else if (idtype.equals("02")) {
                idEdit.setText(KeyUtils.getIDS()[1]);
            } else if (idtype.equals("03")) {
                idEdit.setText(KeyUtils.getIDS()[2]);
            } else if (idtype.equals("04")) {
                idEdit.setText(KeyUtils.getIDS()[3]);
            } else if (idtype.equals("05")) {
                idEdit.setText(KeyUtils.getIDS()[4]);
            }

        }

        // The watchers are attached only when a raw value was prefilled, so fields the user types
        // from scratch have no listener.
        idNumberWatcher = new KcCardNumberWatcher(this);
        nameWatcher = new KcFieldResetWatcher(this);

        if (rawName != null && rawName.length() > 0) {
            nameEdit.addTextChangedListener(nameWatcher);
        }
        if (rawIdNumber != null && rawIdNumber.length() > 0) {
            idNumberEdit.addTextChangedListener(idNumberWatcher);
        }

    }

    @Override
    protected final void readIntentArgs() {
        // Sets the layout and reads the extras here because initViews looks up views and loops
        // over ktFields, so this must run first.
        setContentView(R.layout.payease_ui_mp_quick_no_kt);
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        ktFields = getIntent().getStringArrayExtra("quickkts");

        // cardInfo may be absent; the later block still dereferences it whenever "quickkts" is
        // present, so both extras must arrive together.
        if (cardInfo != null) {
            cardInfo.toString();
        }
        if (ktFields != null) {
            // Without an order detail, the pending token and pending order number stand in as
            // merchant id and order id for all requests.
            if (PayConfig.orderDetail == null) {
                merchantId = PayConfig.pendingToken;
                orderId = PayConfig.pendingOrderNo;
            } else {
                merchantId = PayConfig.orderDetail.getMid();
                orderId = PayConfig.orderDetail.getOid();
            }
            encryptType = cardInfo.encType;
            cardType = cardInfo.cardType;
        }
    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void setListeners() {
        // The activity itself handles these clicks. The id, sex, CVV2, card-password and expiry
        // boxes open pickers or dialogs in onClick instead of relying on typing alone.
        sendSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        idEdit.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        cvv2Edit.setOnClickListener(this);
        cardPasswordEdit.setOnClickListener(this);
        cardExpiryEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: pickers for id type, expiry and gender, password dialogs for CVV2
        // and card password, then the SMS button and the submit button.
        int id = v.getId();
        /** 证件类型 */
        if (id == R.id.peEtID) {
            // Offers KeyUtils.getIDS as choices; the selection is handled by KcIdTypeListener.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.selece_card_type))
                    .setItems(KeyUtils.getIDS(), new KcIdTypeListener(this))
                    .show();
        }
        /** 有效期 */
        else if (id == R.id.peEtCE) {
            // Offers the KeyUtils.getMM list, with the choice handled by KcMonthListener.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.card_allow_month))
                    .setItems(KeyUtils.getMM(),
                            new KcMonthListener(this)).show();
        }
        /** cvv2/cvn2 */
        else if (id == R.id.peEtCV) {
            // The dialog is given the target edit text, which lets the entry land in cvv2Edit.
            new PasswordDialog(this,
                    cvv2Edit, getString(R.string.import_card_safenum));
        }
        /** 安全密码 */
        else if (id == R.id.peEtCP) {
            new PasswordDialog(this,
                    cardPasswordEdit, getString(R.string.import_bank_pass));
        }
        /** 性别 */
        else if (id == R.id.peEtIS) {
            // The gender list comes from KeyUtils.getGender, and the choice is handled by
            // KcGenderListener.
            new AlertDialog.Builder(this).setItems(KeyUtils.getGender(),
                    new KcGenderListener(this)).show();
        } else if (id == R.id.peBtnMP) {
            // user may input space in their cell-phone number, it must be
            // removed
            phoneNumber =
                    phoneEdit.getText().toString().trim().replaceAll(" ", "");
            // Spaces are stripped first, so an input of only spaces counts as empty: a message is
            // shown, focus moves to the phone box and no request is sent.
            boolean verify = true;
            if (TextUtils.isEmpty(phoneNumber)) {
                showMessage(getString(R.string.tel_no_enmpty));
                phoneEdit.requestFocus();
                verify = false;
            }
            if (verify) {
                // The loading indicator is started on the send button before either request path
                // runs.
                new LoadingDialog(sendSmsButton).start();
                HttpRequest request = new HttpRequest();
                request.context = context;
                boolean isBvs = false;
                Bundle bundle = getIntent().getExtras();
                // "isBvs" is read as a String array, and only a non-empty first element selects
                // the query path: {"1"} runs KcQueryTask, while null, an empty array or {""} sends
                // the SMS request directly.
                String[] vs = (String[]) bundle.get("isBvs");
                if (vs != null && vs.length > 0) {
                    String bvsValue = vs[0];
                    if (bvsValue != null && !bvsValue.isEmpty() && bvsValue.length() > 0) {
                        isBvs = true;
                    }
                }
                if (isBvs) {
                    new KcQueryTask(this)
                            .execute();
                } else {
                    // The direct SMS request sends mid, oid and phone with an MD5 mac of those
                    // three joined in that order. It goes to backupPayBaseUrl plus
                    // quickSignSendPath, parsed by SendMessageParser, and its reply is handled by
                    // KcSmsCallback.
                    HashMap params = new HashMap();
                    params.put("v_mid", merchantId);
                    params.put("v_oid", orderId);
                    params.put("v_phone", phoneNumber);
                    String mac =
                            KeyUtils.getMD5Str(merchantId + orderId + phoneNumber);
                    params.put("v_mac", mac);
                    request.params = params;
                    request.url =
                            PayConfig.backupPayBaseUrl.concat(PayConfig.quickSignSendPath);
                    request.parser = new SendMessageParser();
                    sendRequest(request, new KcSmsCallback(this), false);

                }
                // Set as soon as a request is dispatched on either path, before any reply; submit
                // only checks this flag.
                smsSent = true;
            }
        } else if (id == R.id.peBtnSubmit) {
            // Submit runs in order: buildSignData, which shows its own message on failure, then
            // the smsSent flag, then a non-empty SMS code, then ResourceReader.isValidPhone. Only
            // when all pass is the sign request sent.
            boolean validData = true;
            String signData = buildSignData();
            if (TextUtils.isEmpty(signData)) {
                // everything is embedded in
                // buildSignData() with error
                // prompt, directly set valid as
                // false here
                validData = false;
            } else {
                validData = true;
            }
            if (validData) {
                // check if the sms was already sent
                if (!smsSent) {
                    showMessage(getString(R.string.send_sms_first));
                } else {
                    // check if the sms input is
                    // valid
                    smsCode = smsCodeEdit.getText().toString().trim();
                    // smsCode is stored before buildSignMap so both v_smscode and the mac include
                    // it.
                    if (TextUtils.isEmpty(smsCode)) {
                        showMessage(getString(R.string.import_sms_code));
                    } else {
                        boolean verify = false;
                        // Validates the trimmed edit text, which may still contain inner spaces
                        // that the SMS path removed.
                        verify =
                                ResourceReader.isValidPhone(phoneEdit.getText().toString().trim());
                        if (!verify) {
                            showMessage(getString(R.string.please_import_sms));
                        }
                        if (verify) {
                            /** 请求快捷支付申请 **/
                            HttpRequest request = new HttpRequest();
                            request.context = context;
                            // buildSignMap runs buildSignData a second time, so signDataBundle is
                            // rebuilt again here. The request goes to payBaseUrl plus
                            // quickSignPath with SignPayResponseParser, and KcResultDispatcher
                            // handles the reply.
                            HashMap params = buildSignMap();
                            request.params = params;
                            request.url = PayConfig.payBaseUrl
                                    .concat(PayConfig.quickSignPath);
                            request.parser = new SignPayResponseParser();
                            sendRequest(request, new KcResultDispatcher(this), false);
                        }
                    }
                }
            }

        }
    }

}
