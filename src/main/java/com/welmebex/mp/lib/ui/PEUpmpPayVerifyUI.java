/*
 * Runs the card-payment verification screen: it shows only the form rows the merchant and order
 * call for, can request an SMS code, and posts the payment. initData must run before initViews,
 * because initViews reads cardInfo, quickPayMode and requiredItems from the intent and its view
 * lookups need the layout set there. On submit, checkRequiredItems copies the entered values into
 * fields, which onClick may then encrypt and place into the request map with an MD5 MAC. A
 * response code of "00" is broadcast through PEPayCZActivity and closes the screen. Any other
 * result shows a toast and keeps the form open for another try.
 */
package com.welmebex.mp.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.UpmpPayResponse;
import com.welmebex.mp.lib.response.UpmpSmsResponse;
import com.welmebex.mp.lib.utils.CurrencyUtils;
import com.welmebex.mp.lib.utils.DesUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.ResourceReader;
import com.welmebex.mp.lib.utils.RsaUtils;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEUpmpPayVerifyUI extends BaseUI {

    /**
     * Copied from cardInfo in initData; both go into every request and its MAC.
     */
    private String merchantId;
    private String orderId;


    private LinearLayout cardNoLayout, idTypeLayout, idNumberLayout, expireLayout, cvvLayout, pwdLayout, phoneLayout,
            nameLayout, smsLayout;
    private Button submitButton, getSmsButton;
    private LinearLayout orderNameLayout;
    private TextView orderNumberView, orderNameView, orderAmountView;
    private EditText cardNoInput, cvvInput, pwdInput, phoneInput, smsInput;
    EditText idTypeInput, idNumberInput, expireInput, nameInput;


    /**
     * ID type code sent as v_idtype; initViews starts it from the order detail, and the ID type
     * picker replaces it.
     */
    protected String idType = "";
    // 有效期选择框选中的值
    String cardExpire = "";

    //所有必填或选填项目对应参数名
    private String[] requiredItems;
    //记录填写的参数
    private String smsCode = "", phone, cardNo = "";
    /**
     * Read from the "jjk" intent extra; when true, the password and phone rows are shown whatever
     * requiredItems holds.
     */
    private boolean quickPayMode = false;
    // 卡信息
    private CardInfo cardInfo;

    /**
     * Taken from cardInfo and sent as v_enctype; it is also part of the payment MAC.
     */
    private String encType = "";

    /**
     * Filled by checkRequiredItems only when CV is required, otherwise left empty; submit may
     * replace it with its encrypted text.
     */
    private String cvv2 = "";

    /**
     * Unmasked ID number and name from the order detail, kept so that a submit whose fields still
     * show '*' sends the real values.
     */
    private String idNumber, idName;

    /**
     * Set only for the MN key in checkRequiredItems; the payment request sends this value, not
     * phone.
     */
    private String phoneNumber = "";
    /**
     * Set only for the CP key; submit may overwrite it with its encrypted form.
     */
    private String cardPassword = "";
    private String rawIdNumber = "";
    /**
     * Set for the CH key; a value of "test" is sent as empty, and the ID-info branch of submit can
     * replace it in the map.
     */
    private String customerName = "";

    /**
     * Requires initData to have run, because it reads cardInfo, quickPayMode and requiredItems,
     * and findViewById needs the layout set there.
     */
    @Override
    protected final void initViews() {
        cardNoLayout = (LinearLayout) findViewById(R.id.peLyCN);
        idTypeLayout = (LinearLayout) findViewById(R.id.peLyID);
        idNumberLayout = (LinearLayout) findViewById(R.id.peLyIN);
        expireLayout = (LinearLayout) findViewById(R.id.peLyCE);
        cvvLayout = (LinearLayout) findViewById(R.id.peLyCV);
        pwdLayout = (LinearLayout) findViewById(R.id.peLyCP);
        phoneLayout = (LinearLayout) findViewById(R.id.peLyMN);
        nameLayout = (LinearLayout) findViewById(R.id.peLyCH);
        smsLayout = (LinearLayout) findViewById(R.id.peRlMP);

        orderNumberView = (TextView) findViewById(R.id.peEtOrderNumber);
        orderNameView = (TextView) findViewById(R.id.peEtOrderName);
        orderAmountView = (TextView) findViewById(R.id.peEtOrderCount);
        orderNameLayout = (LinearLayout) findViewById(R.id.peLyOrderName);

        cardNoInput = (EditText) findViewById(R.id.peEtCN);
        idTypeInput = (EditText) findViewById(R.id.peEtID);
        idNumberInput = (EditText) findViewById(R.id.peEtIN);
        expireInput = (EditText) findViewById(R.id.peEtCE);
        cvvInput = (EditText) findViewById(R.id.peEtCV);
        cvvInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdInput = (EditText) findViewById(R.id.peEtCP);
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phoneInput = (EditText) findViewById(R.id.peEtMN);
        nameInput = (EditText) findViewById(R.id.peEtCH);
        smsInput = (EditText) findViewById(R.id.peEtMP);
        getSmsButton = (Button) findViewById(R.id.peBtnMP);

        submitButton = (Button) findViewById(R.id.peBtnSubmit);
        //由商户配置是隐藏还是显示
        if (!PayConfig.merchantInfo.needIdInfo.equals("1")) {
            idNumberLayout.setVisibility(View.GONE);
            idTypeLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        }

        // Every optional row starts hidden so that only the rows chosen below become visible; the
        // card number row is shown again right after.
        cardNoLayout.setVisibility(View.GONE);
        expireLayout.setVisibility(View.GONE);
        cvvLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        // The SMS row stays only for channels whose name contains UMS; the same check runs again
        // after the row setup below.
        if(!PayConfig.merchantInfo.payChannel.contains("UMS")){
            smsLayout.setVisibility(View.GONE);
        }
        // The default comes from the order so that a submit sends a type even if the picker is
        // never opened.
        idType = PayConfig.orderDetail.getIdtype();
        //卡号默认显示,其余按下发的项目显示
        cardNoLayout.setVisibility(View.VISIBLE);
        // Outside quick-pay mode, each known key turns on its row; for example {"MN","CV"} shows
        // only phone and CVV. The ID, IN and CH keys have no case here; needIdInfo alone decides
        // those rows.
        if (quickPayMode) {
            cardNoInput.setText(KeyUtils.getCardNoMask(cardInfo.cardNo));
            pwdLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            for (String key : requiredItems) {
                if("MN".equals(key)){
                    phoneLayout.setVisibility(View.VISIBLE);
                }else if("CE".equals(key)){
                    expireLayout.setVisibility(View.VISIBLE);
                }else if("CV".equals(key)){
                    cvvLayout.setVisibility(View.VISIBLE);
                }else if("CP".equals(key)){
                    pwdLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if(!PayConfig.merchantInfo.payChannel.contains("UMS")){
            smsLayout.setVisibility(View.GONE);
        }
        // The field always shows the masked number; the real number stays in cardNo for the
        // request.
        cardNoInput.setText(KeyUtils.getCardNoMask(cardInfo.cardNo));
        orderNumberView.setText(PayConfig.orderDetail.getOid());
        // The amount is shown as the money type's symbol followed by the raw amount string, with
        // no formatting.
        orderAmountView.setText(CurrencyUtils.getCurrencySymbol(PayConfig.orderDetail.getMoneytype())
                + PayConfig.orderDetail.getAmount());

        // Any exception in the name lookup, such as a null flag reaching equals, hides the
        // merchant name row instead of failing the screen.
        try {
            if (PayConfig.orderDetail.getIsshowmername().equals("0")) {
                orderNameLayout.setVisibility(View.GONE);
            } else {
                String sitename = PayConfig.orderDetail.getSitename();
                // A non-empty site name is shown; otherwise the merchant name is used.
                if (sitename != null && !sitename.isEmpty() && sitename.length() > 0) {
                    orderNameView.setText(sitename);
                } else {
                    orderNameView.setText(PayConfig.orderDetail.getMername());
                }
            }
        } catch (Exception e) {
            orderNameLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // For service types containing 7, the name and ID number come from the order and are shown
        // masked; the watchers strip the '*' marks once the user edits either field.
        if (PayConfig.orderDetail.getServicetype().contains("7")) {

            nameInput.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));
            idNumberInput.setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));
            idNumberWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher detaches before setText and reattaches after it, because setText
                    // would otherwise fire afterTextChanged again without end.
                    idNumberInput.removeTextChangedListener(idNumberWatcher);
                    int index = idNumberInput.getSelectionStart();
                    // Any edit drops every '*'; for example, typing 5 into "11**34" gives
                    // "11**345", which becomes "11345", and the cursor goes back to the saved
                    // index.
                    final String text = idNumberInput.getText().toString().trim().replace("*", "");
                    idNumberInput.setText(text);
                    idNumberInput.setSelection(index);
                    idNumberInput.addTextChangedListener(idNumberWatcher);
                }
            };
            nameWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same detach, strip and reattach steps as the ID number watcher, applied to
                    // the name field.
                    nameInput.removeTextChangedListener(nameWatcher);
                    int index = nameInput.getSelectionStart();
                    final String text = nameInput.getText().toString().trim().replace("*", "");
                    nameInput.setText(text);
                    nameInput.setSelection(index);
                    nameInput.addTextChangedListener(nameWatcher);
                }
            };
            idNumberInput.addTextChangedListener(idNumberWatcher);
            nameInput.addTextChangedListener(nameWatcher);

            // These real values are used on submit while the fields still contain '*'.
            idNumber = PayConfig.orderDetail.getIdnumber();
            idName = PayConfig.orderDetail.getIdname();
            idTypeInput.setText(KeyUtils.getIdString(PayConfig.orderDetail.getIdtype()));

        }

    }

    /**
     * Held as fields so that each watcher can remove and re-add itself.
     */
    TextWatcher idNumberWatcher;
    TextWatcher nameWatcher;

    /**
     * Sets the layout and reads the extras initViews depends on: cardInfo, the "jjk" flag and the
     * "kcs" item keys.
     */
    @Override
    protected final void initData() {
        setContentView(R.layout.payease_ui_mp_upmp);
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
       
        cardNo =cardInfo.cardNo;
        encType = cardInfo.encType;
        
        quickPayMode = getIntent().getBooleanExtra("jjk", false);
        requiredItems =getIntent().getStringArrayExtra("kcs");
        if (cardInfo == null) {
            return;
        }
        cardInfo.toString();
        merchantId = cardInfo.merchantId;
        orderId = cardInfo.orderId;

        if (requiredItems == null) {
            return;
        }

    }

    @Override
    protected final void loadData() {

    }

    @Override
    protected final void initListeners() {
        // ID type, expiry, CVV and password open dialogs on click; phone and SMS are typed
        // directly.
        getSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        idTypeInput.setOnClickListener(this);
        expireInput.setOnClickListener(this);
        cvvInput.setOnClickListener(this);
        pwdInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.peEtID) {
            // Item 0 starts checked; the chosen index picks the label from getIDS and the code
            // from getIdType, so the two arrays must stay in the same order.
            AlertDialog.Builder selectTypeDialog = new AlertDialog.Builder(PEUpmpPayVerifyUI.this);
            selectTypeDialog.setTitle(getString(R.string.selece_card_type))
                    .setSingleChoiceItems(KeyUtils.getIDS(), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            idTypeInput.setText(KeyUtils.getIDS()[which]);
                            idType = KeyUtils.getIdType()[which];
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        } else if (id == R.id.peEtCE) {
            AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(PEUpmpPayVerifyUI.this);
            datePickerDialog.setTitle(getString(R.string.card_allow_month)).setItems(KeyUtils.getMM(),
                    new VerifyMonthClickListener(PEUpmpPayVerifyUI.this)).show();
        } else if (id == R.id.peEtCV) {
            new PasswordDialog(PEUpmpPayVerifyUI.this, cvvInput, getString(R.string.import_card_safenum));
        } else if (id == R.id.peEtCP) {
            new PasswordDialog(PEUpmpPayVerifyUI.this, pwdInput, getString(R.string.import_bank_pass));
        } else if (id == R.id.peBtnMP) {
            // Sends merchant id, order id and phone, with an MD5 MAC over their plain
            // concatenation; for example "M1", "O1" and "P" hash "M1O1P".
            if (checkPhone()) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                HashMap map = new HashMap();
                map.put("v_mid", merchantId);
                map.put("v_oid", orderId);
                // Only this request writes the phone field; the payment request sends phoneNumber.
                phone = phoneInput.getText().toString().trim();
                map.put("v_phone", phone);
                map.put("v_mac", KeyUtils.getMD5Str(merchantId + orderId + phone));
                httpRequest.params = map;
                // The SMS request goes to the backup base URL, while the payment goes to the main
                // one.
                httpRequest.url=PayConfig.backupPayBaseUrl.concat(PayConfig.upmpSendPath);
                httpRequest.response = new UpmpSmsResponse();
                sendRequest(httpRequest, new HttpRequest.Callback() {
                    @Override
                    public void onFail(String code, String desc) {
                        showToast((PEUpmpPayVerifyUI.this).getString(R.string.send_sms_err) + desc);
                    }

                    @Override
                    public void onCancel(String desc) {
                        showToast((PEUpmpPayVerifyUI.this).getString(R.string.send_sms_failed));
                    }

                    @Override
                    public void onSuccess(String desc, Object object) {
                        // After a successful send the button is disabled for 60 seconds and ticks
                        // once a second; the label shows whole seconds left, so 45300 ms shows
                        // "45(s)".
                        getSmsButton.setEnabled(false);
                        showToast((PEUpmpPayVerifyUI.this).getString(R.string.send_sms_success));
                        new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                getSmsButton.setText("" + millisUntilFinished / 1000 + "(s)");
                            }

                            @Override
                            public void onFinish() {

                                getSmsButton.setEnabled(true);
                                getSmsButton.setText(PEUpmpPayVerifyUI.this.getString(R.string.send_again));
                            }
                        }.start();
                    }
                }, false);
            }
        } else if (id == R.id.peBtnSubmit) {
            // Submit needs every required item and, only when the phone row is visible, a valid
            // phone; the || short-circuits, so a hidden row skips checkPhone.
            if (checkRequiredItems() && (phoneLayout.getVisibility() != View.VISIBLE || checkPhone())) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                HashMap map = new HashMap();
                // versionFlag decides how CVV, expiry and password are sent: "0" plain, "1" RSA,
                // "2" DES, and any other value leaves them plain. Empty values stay empty and are
                // not encrypted.
                final String infoEncType = PayConfig.versionFlag;
                smsCode = "test".equals(smsCode) ? "" : smsCode;
                String expire = cardExpire;
                if (!"0".equals(infoEncType)) {
                    // v_infoenctype;=非0代表加密;
                    if ("1".equals(infoEncType)) {
                        // cvv2 and cardPassword are overwritten with their encrypted text, while
                        // the expiry goes into a local, so cardExpire stays plain.
                        cvv2 = !"".equals(cvv2) ? RsaUtils.encrypt(PEUpmpPayVerifyUI.this, cvv2) : "";
                        expire = !"".equals(cardExpire) ? RsaUtils.encrypt(PEUpmpPayVerifyUI.this, cardExpire) : "";
                        cardPassword = !"".equals(cardPassword) ? RsaUtils.encrypt(PEUpmpPayVerifyUI.this,
                                cardPassword) : "";
                    } else if ("2".equals(infoEncType)) {
                        cvv2 = !"".equals(cvv2) ? DesUtils.desEncrypt("testtest", cvv2) : "";
                        expire = !"".equals(cardExpire) ? DesUtils.desEncrypt("testtest", cardExpire) : "";
                        cardPassword = !"".equals(cardPassword) ? DesUtils.desEncrypt("testtest",
                                cardPassword) : "";
                    }
                }
                map.put("v_mid", merchantId);
                map.put("v_oid", orderId);
                // A name of "test" is sent as empty, in the same way as the SMS code.
                customerName = ("test".equals(customerName)) ? "" : customerName;

                map.put("v_customername", customerName);
                map.put("v_cardno", cardNo);
                map.put("v_enctype", encType);
                map.put("v_card_cvv2", cvv2);
                map.put("v_card_expire", expire);
                map.put("v_phone", phoneNumber);
                map.put("v_card_pwd", cardPassword);
                map.put("v_infoenctype", infoEncType);
                map.put("v_smscode", smsCode);
                // The MAC is MD5 over merchantId, orderId, cardNo, encType and smsCode joined with
                // no separator; String.valueOf turns a null merchantId into "null".
                map.put("v_mac", KeyUtils.getMD5Str(new StringBuilder(String.valueOf(merchantId)).append(orderId)
                        .append(cardNo).append(encType).append(smsCode).toString()));
                // A field that still contains '*' was not edited, so the stored real ID number and
                // name are sent; typed values are sent as entered. This replaces the
                // v_customername put above.
                if(PayConfig.merchantInfo.needIdInfo.equals("1")){

                    if (idNumberInput.getText().toString().trim().contains("*")) {
                        map.put("v_idnumber", idNumber);
                    } else {
                        map.put("v_idnumber", idNumberInput.getText().toString().trim());
                    }

                    map.put("v_idtype", idType);
                    String name = nameInput.getText().toString().trim();

                    if (name.contains("*")) {
                        map.put("v_customername", idName);
                    } else {
                        map.put("v_customername", name);
                    }
                }
                // For channels without UMS, v_smscode is replaced by the SMS input text as typed,
                // without the "test" check.
                if (!PayConfig.merchantInfo.payChannel.contains("UMS")) {
                    map.put("v_smscode", smsInput.getText().toString().trim());
                }
                httpRequest.params = map;
                httpRequest.url=PayConfig.payBaseUrl.concat(PayConfig.upmpPayPath);
                httpRequest.response = new UpmpPayResponse();
                sendRequest(httpRequest, new HttpRequest.Callback() {
                    @Override
                    public void onFail(String code, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onCancel(String desc) {

                    }

                    @Override
                    @SuppressLint({"NewApi"})
                    public void onSuccess(String desc, Object object) {
                        UpmpPayResponse content = (UpmpPayResponse) object;
                        // Only "00" counts as paid: the response is broadcast through
                        // PEPayCZActivity's instance and the screen closes. Any other code shows
                        // its description and leaves the form for a retry.
                        if ("00".equals(content.respCode)) {
                            PEPayCZActivity.getInstance().sendBroadcast(
                                    new Intent("com.paysdk.bjjr.result")
                                            .putExtra("content", content));
                            finish();
                        } else {
                            showToast(content.respDesc);
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * 检查快捷项目
     */
    private boolean checkRequiredItems() {
        // Walks requiredItems in order and stops at the first empty or invalid item, showing a
        // toast. Along the way it copies phone, name, CVV and password into the fields submit
        // reads; keys that are not listed leave those fields unchanged.
        for (String key : requiredItems) {
            if ("MN".equals(key)) {
                phoneNumber = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(this.getString(R.string.tel_no_empty));
                    return false;
                }
            } else if ("CE".equals(key)) {
                if (TextUtils.isEmpty(expireInput.getText().toString().trim())) {
                    showToast(getString(R.string.card_date_no_empty));
                    return false;
                }
            } else if ("ID".equals(key)) {
                // The ID key only checks that a type label is present; idType itself is not
                // checked.
                final String text = idTypeInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(this.getString(R.string.paper_typ_no_empty));
                    return false;
                }
            } else if ("IN".equals(key)) {
                final String text = idNumberInput.getText().toString().trim();

                if (TextUtils.isEmpty(text)) {
                    showToast(this.getString(R.string.paper_number_no_empty));
                    return false;

                }
                // A masked number means the user did not edit it, so the stored real number from
                // the order is validated instead of the text.
                if (text.contains("*")) {

                    if (!ResourceReader.isValidIdCard(idNumber)) {
                        showToast(getString(R.string.import_success_idcard));
                        return false;
                    }

                } else {
                    rawIdNumber = text;
                    if (!ResourceReader.isValidIdCard(idNumberInput.getText().toString().trim())) {
                        showToast(getString(R.string.import_success_idcard));
                        return false;
                    }
                }
            } else if ("CH".equals(key)) {
                customerName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(customerName)) {
                    showToast(this.getString(R.string.name_no_empty));
                    return false;
                }
            } else if ("CV".equals(key)) {
                cvv2 = cvvInput.getText().toString().trim();
                if (TextUtils.isEmpty(cvv2)) {
                    showToast(this.getString(R.string.card_cvv2_no_empty));
                    return false;
                }
            } else if ("CP".equals(key)) {
                cardPassword = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(cardPassword)) {
                    showToast(this.getString(R.string.card_password_no_empty));
                    return false;
                }
            }

        }
        // Reached only when every item passes; the SMS code is read even when its row is hidden,
        // and "test" becomes empty.
        smsCode = smsInput.getText().toString().trim();
        smsCode = "test".equals(smsCode) ? "" : smsCode;
        return true;
    }

    @SuppressLint({"NewApi"})
    private boolean checkPhone() {
        boolean complete = false;
        if (ResourceReader.isValidPhone(phoneInput.getText().toString().trim())) {
            complete = true;
        } else {
            showToast(this.getString(R.string.please_import_sms));
        }
        return complete;
    }


}
