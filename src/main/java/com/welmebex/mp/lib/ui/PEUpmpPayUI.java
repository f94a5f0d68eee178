/*
 * Collects the card-verification fields that a server-chosen list of field codes asks for,
 * requests an SMS code, and submits the payment. initData reads the card and order ids and the
 * code array from the launching Intent. initViews then uses that array and the shared
 * PayConfig.orderDetail to show and prefill rows. onClick opens pickers for some fields and sends
 * the SMS and pay requests. The submit path first runs validateInputs over the same code array, so
 * both walks must recognise the same codes.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.welmebex.mp.lib.response.UpmpSmsParser;
import com.welmebex.mp.lib.utils.CurrencyUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.ResourceReader;
import com.welmebex.mp.lib.utils.RsaUtils;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEUpmpPayUI extends BaseUI {

    /**
     * Unmasked holder name and id number, kept when the visible fields are masked so that submit
     * can send the real values.
     */
    private String idName;
    private String idNumber;
    private EditText cardNoEdit;
    TextWatcher idNameWatcher;
    TextWatcher idNumberWatcher;
    EditText cardExpiryEdit;
    EditText idNumberEdit;
    EditText nameEdit;
    EditText idTypeEdit;
    private EditText phoneEdit;
    private EditText smsEdit;
    private EditText cvvEdit;
    private EditText cardPasswordEdit;
    private Button smsButton;
    private Button submitButton;
    
    private LinearLayout cardNoLayout;
    private LinearLayout idTypeLayout;
    private LinearLayout idNumberLayout;
    private LinearLayout cardExpiryLayout;
    private LinearLayout cvvLayout;
    private LinearLayout cardPasswordLayout;
    private LinearLayout phoneLayout;
    private LinearLayout smsLayout;
    private LinearLayout nameLayout;
    private LinearLayout orderNameLayout;
    
    private TextView orderNumberView;
    private TextView orderNameView;
    private TextView orderCountView;
    
    /**
     * Two-letter field codes such as "CN", "CV" or "MP" from the "zfs" extra. Both initViews and
     * validateInputs loop over this array, so it must be set before either runs.
     */
    private String[] payMethods;

    /**
     * Starts as the order's id type in initViews and is sent unchanged as v_idtype. This class
     * never writes it from the id-type text field.
     */
    protected String idType;
    /**
     * Despite its name, this is sent as the card expiry (v_card_expire). A null value is sent as
     * an empty string.
     */
    protected String cardType;
    private CardInfo cardInfo;
    private String orderId;
    private String merchantId;
    
    /**
     * Unpacks the CardInfo extra and takes merchantId and orderId from it for both requests. If
     * that extra is absent, payMethods is never read, and initViews' loop depends on it.
     */
    @Override
	protected final void initData() {
		setContentView(R.layout.payease_ui_mp_upmp);
		
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        if (cardInfo != null) {
            merchantId = cardInfo.merchantId;
            orderId = cardInfo.orderId;
            
            new StringBuilder("PEUpmpPayUI---->").append(cardInfo.toString());
            payMethods = getIntent().getStringArrayExtra("zfs");
            if (payMethods == null) {
            	// 支付方式有误
            }
        }
	}
    
	/**
	 * Binds every row and field, then shows only the rows named in payMethods. Rows for unnamed
	 * codes keep whatever visibility the layout gives them, and unknown codes are ignored.
	 */
	@Override
	protected final void initViews() {
		cardNoLayout = (LinearLayout) findViewById(R.id.peLyCN);
        idTypeLayout = (LinearLayout) findViewById(R.id.peLyID);
        idNumberLayout = (LinearLayout) findViewById(R.id.peLyIN);
        cardExpiryLayout = (LinearLayout) findViewById(R.id.peLyCE);
        cvvLayout = (LinearLayout) findViewById(R.id.peLyCV);
        cardPasswordLayout = (LinearLayout) findViewById(R.id.peLyCP);
        phoneLayout = (LinearLayout) findViewById(R.id.peLyMN);
        nameLayout = (LinearLayout) findViewById(R.id.peLyCH);
        smsLayout = (LinearLayout) findViewById(R.id.peRlMP);
        
        orderNumberView = (TextView) findViewById(R.id.peEtOrderNumber);
        orderNameView = (TextView) findViewById(R.id.peEtOrderName);
        orderCountView = (TextView) findViewById(R.id.peEtOrderCount);
        
        orderNameLayout = (LinearLayout) findViewById(R.id.peLyOrderName);
        
        cardNoEdit = (EditText) findViewById(R.id.peEtCN);
        idTypeEdit = (EditText) findViewById(R.id.peEtID);
        idNumberEdit = (EditText) findViewById(R.id.peEtIN);
        cardExpiryEdit = (EditText) findViewById(R.id.peEtCE);
        cvvEdit = (EditText) findViewById(R.id.peEtCV);
        cvvEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        cardPasswordEdit = (EditText) findViewById(R.id.peEtCP);
        cardPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phoneEdit = (EditText) findViewById(R.id.peEtMN);
        nameEdit = (EditText) findViewById(R.id.peEtCH);
        smsEdit = (EditText) findViewById(R.id.peEtMP);
        smsButton = (Button) findViewById(R.id.peBtnMP);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);
        idType = PayConfig.orderDetail.getIdtype();

        // Codes are matched exactly and case-sensitively. A repeated code just shows and prefills
        // the same row again.
        for (String payMethod : payMethods) {
            if ("CN".equals(payMethod)) {
                cardNoLayout.setVisibility(View.VISIBLE);
                // The masked number is only shown on screen. The pay request reads cardInfo.cardNo
                // directly, so this text is never sent.
                final String mask = KeyUtils.getCardNoMask(cardInfo.cardNo);
                cardNoEdit.setText(mask);
            } else if ("ID".equals(payMethod)) {
                idTypeLayout.setVisibility(View.VISIBLE);
                idTypeEdit.setText(KeyUtils.getIdString(PayConfig.orderDetail.getIdtype()));
            } else if ("IN".equals(payMethod)) {
                idNumberLayout.setVisibility(View.VISIBLE);
                idNumberEdit.setText(PayConfig.orderDetail.getIdnumber());
            } else if ("CE".equals(payMethod)) {
                cardExpiryLayout.setVisibility(View.VISIBLE);
            } else if ("CV".equals(payMethod)) {
                cvvLayout.setVisibility(View.VISIBLE);
            } else if ("CP".equals(payMethod)) {
                cardPasswordLayout.setVisibility(View.VISIBLE);
            } else if ("MN".equals(payMethod)) {
                phoneLayout.setVisibility(View.VISIBLE);
            } else if ("CH".equals(payMethod)) {
                nameLayout.setVisibility(View.VISIBLE);
                nameEdit.setText(PayConfig.orderDetail.getIdname());
            } else if ("MP".equals(payMethod)) {
                smsLayout.setVisibility(View.VISIBLE);
            }
        }
        // 订单号
        orderNumberView.setText(PayConfig.orderDetail.getOid());
        // 金额
        orderCountView.setText(CurrencyUtils.getCurrencySymbol(PayConfig.orderDetail.getMoneytype()) + PayConfig.orderDetail.getAmount());
        // 订单名称
        try {
			// A flag of "0" hides the merchant row. Otherwise the site name is preferred and the
			// merchant name is the fallback. A null flag throws here and lands in the catch, which
			// also hides the row.
			if (PayConfig.orderDetail.getIsshowmername().equals("0")) {
				orderNameLayout.setVisibility(View.GONE);
			} else {
				String merName = PayConfig.orderDetail.getSitename();
            	if (null != merName && !merName.isEmpty() && merName.length() > 0) {
					orderNameView.setText(merName);
				} else {
					orderNameView.setText(PayConfig.orderDetail.getMername());
				}
			}
		} catch (Exception e) {
			orderNameLayout.setVisibility(View.GONE);
			e.printStackTrace();
		}
        
// For service types containing "7", name and id number are masked and the real values are saved.
// The watchers are also attached only inside this branch.
if (PayConfig.orderDetail.getServicetype().contains("7")) {
            
            //姓名、证件号蒙版
            nameEdit.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));
            idNumberEdit.setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));
            
            // Kept so that submit can substitute them. For example, if the masked id still
            // contains "*", v_idnumber gets this stored value instead of the displayed text.
            idNumber=PayConfig.orderDetail.getIdnumber();
            idName=PayConfig.orderDetail.getIdname();
            
            
            // Maps codes "01" to "05" onto KeyUtils.getIDS() indices 0 to 4, so "03" shows entry
            // 2. Any other code keeps the text from getIdString set in the loop. A null type
            // throws here.
            String type=PayConfig.orderDetail.getIdtype();
            if (type.equals("01")) {
            	idTypeEdit.setText(KeyUtils.getIDS()[0]);
            } else if (type.equals("02")) {
            	idTypeEdit.setText(KeyUtils.getIDS()[1]);
            } else if (type.equals("03")) {
            	idTypeEdit.setText(KeyUtils.getIDS()[2]);
            } else if (type.equals("04")) {
            	idTypeEdit.setText(KeyUtils.getIDS()[3]);                	
            } else if (type.equals("05")) {
            	idTypeEdit.setText(KeyUtils.getIDS()[4]);                	
            }
        
        // These are added after setText, so the masked prefill does not reach them.
        idNumberWatcher = new UpmpCardNumberWatcher(this);
        idNameWatcher = new UpmpPayInputWatcher(this);
        
        idNumberEdit.addTextChangedListener(idNumberWatcher);
        nameEdit.addTextChangedListener(idNameWatcher);
        }
	}
	
	/**
	 * Every clickable view, including the expiry, CVV and password fields, routes to this
	 * activity's onClick, which switches on the view id.
	 */
	@Override
	protected final void bindListeners() {
		smsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        idTypeEdit.setOnClickListener(this);
        cardExpiryEdit.setOnClickListener(this);
        cvvEdit.setOnClickListener(this);
        cardPasswordEdit.setOnClickListener(this);
	}

	@Override
	protected final void initOther() {
    }

    /**
     * Handles both the picker fields and the two network buttons. Ids not listed fall through to
     * default and do nothing.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peEtID:
			// There are seven id-type labels here, but only five codes are mapped in initViews.
			// The dialog starts on item 0 and cannot be cancelled, so it closes only through
			// UpmpBankListener.
			final String[] items = new String[]{getString(R.string.for_idcard),
					getString(R.string.for_solider_card),
					getString(R.string.for_passport),
					getString(R.string.for_hometown),
					getString(R.string.for_taiwan),
					getString(R.string.for_police),
					getString(R.string.for_soliderer)};
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.selece_card_type))
                    .setSingleChoiceItems(items, 0, new UpmpBankListener(this, items))
                    .setCancelable(false)
                    .show();
			break;
		case R.id.peEtCE:
			// Month choices come from KeyUtils.getMM and the picked item is handled by
			// UpmpMonthListener.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.card_allow_month)) 
					.setItems(KeyUtils.getMM(),
							new UpmpMonthListener(this))
					.show();
			break;
		case R.id.peEtCV:
			// The dialog is given the target field, so CVV and password entry go through it
			// instead of direct typing.
			new PasswordDialog(this, cvvEdit, getString(R.string.import_card_safenum));
			break;
		case R.id.peEtCP:
			new PasswordDialog(this, cardPasswordEdit, getString(R.string.import_bank_pass));
			break;
		case R.id.peBtnMP:
			// Only the phone format is checked before the SMS request. An invalid number shows a
			// toast and sends nothing.
			boolean canSave = true;
			if (! ResourceReader.isValidPhone(phoneEdit.getText().toString().trim())) {
				showToast(getString(R.string.please_import_sms));
				canSave = false;
			}
			
			if (canSave) {
				HttpRequest httpRequest = new HttpRequest();
						
				httpRequest.context = this.context;

				HashMap<String, String> sendParams = new HashMap<String, String>();
				sendParams.put("v_mid", merchantId);
				sendParams.put("v_oid", orderId);
				String phone = phoneEdit.getText().toString().trim();
				sendParams.put("v_phone", phone);
				// The MAC is the MD5 of merchantId, orderId and phone joined with no separators.
				// For example, "100", "A1" and "138" hash as "100A1138".
				sendParams.put("v_mac", KeyUtils.getMD5Str(merchantId + orderId + phone));

				httpRequest.params = sendParams;
				
				// The SMS request uses the backup base URL, while the pay request further down
				// uses payBaseUrl.
				httpRequest.url = PayConfig.backupPayBaseUrl
						.concat(PayConfig.upmpSendPath);

				httpRequest.parser = new UpmpSmsParser();

				// The SMS reply is parsed by UpmpSmsParser and handled by UpmpPayCallback.
				sendRequest(httpRequest, new UpmpPayCallback(this), false);
			}
			
			break;
		case R.id.peBtnSubmit:
			if (validateInputs()) {
				HttpRequest payRequest = new HttpRequest();
				payRequest.context = this.context;
				// When versionFlag is "1", non-empty expiry, CVV and password are RSA-encrypted,
				// and empty ones stay empty without calling encrypt. Any other flag sends them as
				// typed, and the flag itself is sent as v_infoenctype.
				String infoEncType = PayConfig.versionFlag;
				String expire = cardType == null ? "" : cardType;
				String cvv2 = cvvEdit.getText().toString().trim();
				String password = cardPasswordEdit.getText().toString().trim();
				if ("1".equals(infoEncType)) {
					expire = !"".equals(expire) ? RsaUtils.encrypt(this, expire) : "";
					cvv2 = !"".equals(cvv2) ? RsaUtils.encrypt(this, cvv2) : "";
					password = !"".equals(password) ? RsaUtils.encrypt(this, password) : "";
				}
				String smsCode = smsEdit.getText().toString().trim();
				String number = idNumberEdit.getText().toString().trim();
				String name = nameEdit.getText().toString().trim();
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("v_mid", merchantId);
				payParams.put("v_oid", orderId);
				payParams.put("v_cardno", cardInfo.cardNo);
				payParams.put("v_enctype", cardInfo.encType);
				payParams.put("v_card_expire", expire);
				payParams.put("v_card_cvv2", cvv2);
				payParams.put("v_card_pwd", password);
				payParams.put("v_phone", phoneEdit.getText().toString().trim());
				payParams.put("v_idtype", idType);
				// Any "*" in the field means it is still masked, so the stored value is sent. If a
				// user types a value with no asterisk, that typed text is sent instead.
				payParams.put("v_idnumber", number.contains("*") ? idNumber : number);
				payParams.put("v_customername", name.contains("*") ? idName : name);
				payParams.put("v_infoenctype", infoEncType);
				payParams.put("v_smscode", smsCode);
				// The MAC covers only merchantId, orderId, card number, encType and SMS code, in
				// that order. Expiry, CVV, password, phone and identity fields are not part of it.
				payParams.put("v_mac", KeyUtils.getMD5Str(merchantId + orderId + cardInfo.cardNo + cardInfo.encType + smsCode));
				payRequest.params = payParams;
				payRequest.url = PayConfig.payBaseUrl.concat(PayConfig.upmpPayPath);
				payRequest.response = new UpmpPayResponse();
				// On failure the server's description is shown as a toast, and a cancel does
				// nothing. Neither path closes the screen.
				sendRequest(payRequest, new HttpRequest.Callback() {
					@Override
					public void onFail(String code, String desc) {
						showToast(desc);
					}

					@Override
					public void onCancel(String desc) {
					}

					@Override
					public void onSuccess(String desc, Object data) {
						// On success the parsed UpmpPayResponse is broadcast through
						// PEPayCZActivity's instance under the "content" extra, and then this
						// screen finishes.
						PEPayCZActivity.getInstance().sendBroadcast(
								new Intent("com.paysdk.bjjr.result").putExtra("content", (UpmpPayResponse) data));
						finish();
					}
				}, false);
			}
			break;
		default:
			break;
		}
	}
    
	// 验证输入项必填
	private boolean validateInputs() {
		// Walks the codes in the order the server sent them and stops at the first empty shown
		// field, showing its toast. Only emptiness after trim is checked, not format. "CN" is
		// skipped because the card number comes from cardInfo.
		for (String payMethod : payMethods) {
			if ("CN".equals(payMethod)) {
				// 卡号不校验
			} else if ("ID".equals(payMethod)) {
				if (TextUtils.isEmpty(idTypeEdit.getText().toString().trim())) {
					showToast(getString(R.string.paper_typ_no_empty));
					return false;
				}
			} else if ("IN".equals(payMethod)) {
				if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim())) {
					showToast(getString(R.string.paper_number_no_empty));
					return false;
				}
			} else if ("CE".equals(payMethod)) {
				if (TextUtils.isEmpty(cardExpiryEdit.getText().toString().trim())) {
					showToast(getString(R.string.card_date_no_empty));
					return false;
				}
			} else if ("CV".equals(payMethod)) {
				if (TextUtils.isEmpty(cvvEdit.getText().toString().trim())) {
					showToast(getString(R.string.card_cvv2_no_empty));
					return false;
				}
			} else if ("CP".equals(payMethod)) {
				if (TextUtils.isEmpty(cardPasswordEdit.getText().toString().trim())) {
					showToast(getString(R.string.card_password_no_empty));
					return false;
				}
			} else if ("MN".equals(payMethod)) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					showToast(getString(R.string.tel_no_empty));
					return false;
				}
			} else if ("CH".equals(payMethod)) {
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					showToast(getString(R.string.name_no_empty));
					return false;
				}
			} else if ("MP".equals(payMethod)) {
				if (TextUtils.isEmpty(smsEdit.getText().toString().trim())) {
					showToast(getString(R.string.sms_no_empty));
					return false;
				}
			}
		}
		// Returned when every required field is non-empty. It is also returned for an empty code
		// array or for codes this walk does not know.
		return true;
	}

}
