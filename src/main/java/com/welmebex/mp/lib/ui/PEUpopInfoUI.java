/*
 * Collects cardholder details to open card payment, then hands off to PEUpopPayUI. initData sets
 * the layout and loads cardInfo, which initViews then copies into the ids and card fields used by
 * the request. The submit click checks that each field is filled, posts them with an MD5 MAC to
 * the open endpoint and, on success, starts the pay screen with the same cardInfo.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.UpopOpenResponse;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEUpopInfoUI extends BaseUI {

    private String merchantId;
    private String orderId;
    private String cardNo;
    private String encType;

    private Button submitButton;
    private EditText cardNoInput, idNumberInput, cvvInput, phoneInput, nameInput;
    EditText idTypeInput, expireInput;

    /**
     * idType is set only by the ID type picker; expireMonth and expireYear are sent as they stand,
     * and only the expiry text field is checked for emptiness.
     */
    protected String idType, expireMonth, expireYear;

    private CardInfo cardInfo;
    private String cvv2, phone, idNumber, cardHolder;

    /**
     * Depends on initData having loaded cardInfo and set the layout.
     */
    @Override
    protected final void initViews() {
        cardNoInput = (EditText) findViewById(R.id.peEtCN);
        idTypeInput = (EditText) findViewById(R.id.peEtID);
        idNumberInput = (EditText) findViewById(R.id.peEtIN);
        expireInput = (EditText) findViewById(R.id.peEtCE);
        cvvInput = (EditText) findViewById(R.id.peEtCV);
        cvvInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phoneInput = (EditText) findViewById(R.id.peEtMN);
        nameInput = (EditText) findViewById(R.id.peEtCH);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);

        // The field shows the masked number, while cardNo keeps the real one for the request.
        cardNoInput.setText(KeyUtils.getCardNoMask(cardInfo.cardNo));

        cardNo = cardInfo.cardNo;
        merchantId = cardInfo.merchantId;
        orderId = cardInfo.orderId;
        encType = cardInfo.encType;
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_ui_mp_upopinfo);

        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        if (cardInfo == null) {
            return;
        }
    }

    @Override
    protected final void loadData() {
    }

    @Override
    protected final void initListeners() {
        submitButton.setOnClickListener(this);

        idTypeInput.setOnClickListener(this);
        expireInput.setOnClickListener(this);
        cvvInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.peEtID) {
            AlertDialog.Builder selectTypeDialog = new AlertDialog.Builder(PEUpopInfoUI.this);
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
            AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(PEUpopInfoUI.this);
            // The expiry list starts with nothing checked (-1); UpopMonthClickListener handles the
            // pick.
            datePickerDialog.setTitle(getString(R.string.card_allow_month)).setSingleChoiceItems(KeyUtils.getMM(), -1, new UpopMonthClickListener(PEUpopInfoUI.this)).show();
        } else if (id == R.id.peEtCV) {
            new PasswordDialog(PEUpopInfoUI.this, cvvInput, getString(R.string.import_card_safenum));
        } else if (id == R.id.peBtnSubmit) {
            // Fields are checked in a fixed order: name, ID type, ID number, expiry, CVV, phone.
            // The first empty one shows its toast and skips the rest; only emptiness is checked,
            // not format.
            boolean infoCorrect;

            cardHolder = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(cardHolder)) {
                showToast(this.getString(R.string.name_no_empty));
                infoCorrect = false;
            } else if (TextUtils.isEmpty(idTypeInput.getText().toString().trim())) {
                showToast(this.getString(R.string.paper_typ_no_empty));
                infoCorrect = false;
            } else {
                idNumber = idNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(idNumber)) {
                    showToast(this.getString(R.string.paper_number_no_empty));
                    infoCorrect = false;
                } else if (TextUtils.isEmpty(expireInput.getText().toString().trim())) {
                    showToast(this.getString(R.string.card_date_no_empty));
                    infoCorrect = false;
                } else {
                    cvv2 = cvvInput.getText().toString().trim();
                    if (TextUtils.isEmpty(cvv2)) {
                        this.showToast(this.getString(R.string.card_cvv2_no_empty));
                        infoCorrect = false;
                    } else {
                        phone = this.phoneInput.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            showToast(this.getString(R.string.tel_no_empty));
                            infoCorrect = false;
                        } else {
                            infoCorrect = true;
                        }
                    }
                }
            }

            if (infoCorrect) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                HashMap map = new HashMap();
                map.put("v_mid", merchantId);
                map.put("v_oid", orderId);
                map.put("v_cardno", cardNo);
                map.put("v_enctype", encType);
                map.put("v_phone", phone);
                map.put("v_expire_m", expireMonth);
                map.put("v_expire_y", expireYear);
                map.put("v_card_cvv2", cvv2);
                map.put("v_id_type", idType);
                map.put("v_id_number", idNumber);
                map.put("v_card_holder", cardHolder);
                // The MAC is MD5 over merchantId, orderId, cardNo and encType concatenated; for
                // example "M1", "O1", "C" and "E" hash "M1O1CE".
                map.put("v_mac", KeyUtils.getMD5Str(new StringBuilder(String.valueOf(merchantId)).append(orderId)
                        .append(cardNo).append(encType).toString()));
                httpRequest.params = map;
                // Posts to the backup base URL with the open path.
                httpRequest.url=PayConfig.backupPayBaseUrl.concat(PayConfig.upopOpenPath);
                httpRequest.response = new UpopOpenResponse();
                sendRequest(httpRequest, new HttpRequest.Callback() {
                    @Override
                    public void onFail(String code, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onCancel(String desc) {

                    }

                    @Override
                    public void onSuccess(String desc, Object data) {
                        // On success the pay screen starts with the same cardInfo, and finish
                        // removes this form from the back stack.
                        showToast(desc);
                        startActivity(new Intent(PEUpopInfoUI.this, PEUpopPayUI.class).putExtra("cardInfo", cardInfo));
                        finish();
                    }
                }, false);
            }
        }
    }
}
