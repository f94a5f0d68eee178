/*
 * Drives a quick-payment card binding screen. It reads card info, a sign message and two bundles
 * from the launching Intent, then shows only the input rows that the sign message requires and the
 * prefill bundle does not supply. The user can request an SMS code and then submit. initData must
 * run before initViews, because initViews reads requiredFields, presentKeys and cardInfo, which
 * initData fills, and uses the layout that initData sets. On submit, validateInputs joins the
 * required keys into a pipe-separated signData string, buildRequestMap encrypts it according to
 * PayConfig.versionFlag and adds an MD5 MAC, and the result is posted; the two result handlers
 * then route to the pay or result screen.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.domain.PayMessage;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.SignPayResponseParser;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.views.LoadingDialog;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 快捷支付快通绑定界面
 * 
 */
public class PEQuickBankUI extends BaseUI {

	private Button sendSmsButton;
	private Button submitButton;

	private EditText cardNoEdit;
	private EditText cardTypeEdit;
	/**
	 * Package-private, like cardExpiryEdit and sexEdit, so other classes in this package can reach
	 * it. For these three rows the value submitted comes from idNo, cardExpiry and sex, not from
	 * the text shown.
	 */
	EditText paperTypeEdit;
	private EditText paperNumberEdit;
	EditText cardExpiryEdit;
	private EditText cvv2Edit;
	private EditText cardPasswordEdit;
	private EditText phoneEdit;
	private EditText nameEdit;
	private EditText uiEdit;
	private EditText regionEdit;
	EditText sexEdit;
	private EditText emailEdit;
	private EditText accountPasswordEdit;
	private EditText smsCodeEdit;

	private LinearLayout cardNoLayout;
	private LinearLayout cardTypeLayout;
	private LinearLayout idLayout;
	private LinearLayout paperNumberLayout;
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
	private RelativeLayout smsLayout;

	// Intent传来的参数
	private CardInfo cardInfo;
	/**
	 * Copy of the bundle stored under smsMapKey, with every value cast to String. It is posted
	 * unchanged as the SMS request parameters.
	 */
	private HashMap extraParams;
	private KcSignMsg kcSignMsg;
	/**
	 * Values already known for sign-data keys. A required key found here is prefilled, and its row
	 * stays hidden.
	 */
	private Bundle signDataBundle;

	// 从签约消息中得到的需填写字段
	private String[] requiredFields;

	// 由界面的填写生成
	protected String idNo;
	/**
	 * Like idNo and sex, this holds the value actually sent for its key. validateInputs only
	 * checks that the matching edit text is non-empty, so whatever fills that text must set this
	 * field as well.
	 */
	protected String cardExpiry;
	protected String sex;
	private String cardType;
	/**
	 * Built by validateInputs, then overwritten in place with its encrypted form by
	 * buildRequestMap, so the two must run as a pair on every submit.
	 */
	private String signData;
	private String merchantId;
	private String orderId;
	private String encryptType;
	private String cardNo;
	private String tokenId;
	/**
	 * Keys of signDataBundle, collected in initData and used to decide between prefilling and
	 * showing a row.
	 */
	private ArrayList presentKeys;

	/**
	 * Intent extra key of the bundle that becomes extraParams.
	 */
	String smsMapKey = "quickSignSmsMap";

	@Override
	protected final void initViews() {
		cardNoLayout = (LinearLayout) findViewById(R.id.peLyCN);
		cardTypeLayout = (LinearLayout) findViewById(R.id.peLyCT);
		idLayout = (LinearLayout) findViewById(R.id.peLyID);
		paperNumberLayout = (LinearLayout) findViewById(R.id.peLyIN);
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
		smsLayout = (RelativeLayout) findViewById(R.id.peRlMP);

		// Every row starts hidden. The loop below reveals only the rows that the sign message
		// requires and signDataBundle does not already supply.
		cardNoLayout.setVisibility(View.GONE);
		cardTypeLayout.setVisibility(View.GONE);
		idLayout.setVisibility(View.GONE);
		paperNumberLayout.setVisibility(View.GONE);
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
		smsLayout.setVisibility(View.GONE);

		cardNoEdit = (EditText) findViewById(R.id.peEtCN);
		cardTypeEdit = (EditText) findViewById(R.id.peEtCT);
		paperTypeEdit = (EditText) findViewById(R.id.peEtID);
		paperNumberEdit = (EditText) findViewById(R.id.peEtIN);
		cardExpiryEdit = (EditText) findViewById(R.id.peEtCE);
		cvv2Edit = (EditText) findViewById(R.id.peEtCV);
		// The CVV2 and card password fields both mask their text.
		cvv2Edit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		cardPasswordEdit = (EditText) findViewById(R.id.peEtCP);
		cardPasswordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		phoneEdit = (EditText) findViewById(R.id.peEtMN);
		nameEdit = (EditText) findViewById(R.id.peEtCH);
		uiEdit = (EditText) findViewById(R.id.peEtUI);
		regionEdit = (EditText) findViewById(R.id.peEtCD);
		sexEdit = (EditText) findViewById(R.id.peEtIS);
		emailEdit = (EditText) findViewById(R.id.peEtEM);
		accountPasswordEdit = (EditText) findViewById(R.id.peEtUP);
		smsCodeEdit = (EditText) findViewById(R.id.peEtMP);
		sendSmsButton = (Button) findViewById(R.id.peBtnMP);
		submitButton = (Button) findViewById(R.id.peBtnSubmit);

		// Example: signData "CN,IN,MP" with IN present in signDataBundle shows the card-number row
		// with a masked number, prefills the paper number while keeping its row hidden, and shows
		// the SMS row.
		for (String key : requiredFields) {
			if ("CN".equals(key)) {
				cardNoLayout.setVisibility(View.VISIBLE);
				String cardNoMask = KeyUtils.getCardNoMask(cardInfo.cardNo);
				cardNoEdit.setText(cardNoMask);
			} else if ("CT".equals(key)) {
				// The card-type row stays hidden even when required; its text is filled from
				// cardInfo so the non-empty check in validateInputs passes.
				boolean debitcard = presentKeys.contains("KC");
				cardTypeLayout.setVisibility(View.GONE);
				cardTypeEdit.setText(cardInfo.cardType);
			} else if ("ID".equals(key)) {
				boolean idpresent = presentKeys.contains("ID");
				if (idpresent) {
					// Both the shown text and idNo come from the bundle, so the emptiness check
					// and the value sent agree.
					paperTypeEdit.setText(signDataBundle.getString("ID"));
					idNo = signDataBundle.getString("ID");
				} else {
					idLayout.setVisibility(View.VISIBLE);
				}
			} else if ("IN".equals(key)) {
				boolean inpresent = presentKeys.contains("IN");
				if (inpresent) {
					paperNumberEdit.setText(signDataBundle.getString("IN"));
				} else {
					paperNumberLayout.setVisibility(View.VISIBLE);
				}
			} else if ("CE".equals(key)) {
				boolean cepresent = presentKeys.contains("CE");
				if (cepresent) {
					cardExpiryEdit.setText(signDataBundle.getString("CE"));
					cardExpiry = signDataBundle.getString("CE");
				} else {
					expiryLayout.setVisibility(View.VISIBLE);
				}
			} else if ("CV".equals(key)) {
				boolean cvpresent = presentKeys.contains("CV");
				if (cvpresent) {
					cvv2Edit.setText(signDataBundle.getString("CV"));
				} else {
					cvv2Layout.setVisibility(View.VISIBLE);
				}
			} else if ("CP".equals(key)) {
				boolean cppresent = presentKeys.contains("CP");
				if (cppresent) {
					cardPasswordEdit.setText(signDataBundle.getString("CP"));
				} else {
					cardPasswordLayout.setVisibility(View.VISIBLE);
				}
			} else if ("MN".equals(key)) {
				boolean mnpresent = presentKeys.contains("MN");
				if (mnpresent) {
					phoneEdit.setText(signDataBundle.getString("MN"));
				} else {
					phoneLayout.setVisibility(View.VISIBLE);
				}
			} else if ("CH".equals(key)) {
				boolean chpresent = presentKeys.contains("CH");
				if (chpresent) {
					String name = signDataBundle.getString("CH");
					nameEdit.setText(name);
				} else {
					nameLayout.setVisibility(View.VISIBLE);
				}
			} else if ("UI".equals(key)) {
				// UI 字段不在界面上显示
			} else if ("CD".equals(key)) {
				boolean cdpresent = presentKeys.contains("CD");
				if (cdpresent) {
					regionEdit.setText(signDataBundle.getString("CD"));
				} else {
					regionLayout.setVisibility(View.VISIBLE);
				}
			} else if ("IS".equals(key)) {
				boolean ispresent = presentKeys.contains("IS");
				if (ispresent) {
					sexEdit.setText(signDataBundle.getString("IS"));
					sex = signDataBundle.getString("IS");
				} else {
					sexLayout.setVisibility(View.VISIBLE);
				}
			} else if ("EM".equals(key)) {
				boolean empresent = presentKeys.contains("EM");
				if (empresent) {
					emailEdit.setText(signDataBundle.getString("EM"));
				} else {
					emailLayout.setVisibility(View.VISIBLE);
				}
			} else if ("UP".equals(key)) {
				boolean uppresent = presentKeys.contains("UP");
				if (uppresent) {
					accountPasswordEdit.setText(signDataBundle.getString("UP"));
				} else {
					accountPasswordLayout.setVisibility(View.VISIBLE);
				}
			} else if ("MP".equals(key)) {
				// The SMS row is shown whenever MP is required; there is never a prefilled code.
				smsLayout.setVisibility(View.VISIBLE);
			}
		}
		new LoadingDialog(sendSmsButton).start();
	}

	@Override
	protected final void initData() {
		// The layout is set here, so every findViewById in initViews depends on initData having
		// run first.
		setContentView(R.layout.payease_ui_mp_quick_bank);
		cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
		// A missing extra stops initialisation early, leaving requiredFields, presentKeys and the
		// request fields null.
		if (cardInfo == null) {
			return;
		}
		cardInfo.toString();

		kcSignMsg = (KcSignMsg) getIntent().getSerializableExtra(
				"QuickKCSignMsg");
		if (kcSignMsg == null) {
			return;
		}
		new StringBuilder("ksSignMsg.toString()").append(
				kcSignMsg.toString());

		Bundle bundle = getIntent().getBundleExtra(smsMapKey);
		if (bundle == null) {
			return;
		}
		this.extraParams = new HashMap();
		for (String key : bundle.keySet()) {
			// Throws ClassCastException if any value in the bundle is not a String.
			this.extraParams.put(key, (String) bundle.get(key));
		}
		// Splits a comma-separated key list, so "CN,MN,MP" becomes [CN, MN, MP]. This order fixes
		// both the row handling and the order of pairs in signData.
		this.requiredFields = kcSignMsg.signData.split(",");
		// Must be present in the Intent, because the next lines use it without a null check.
		signDataBundle = getIntent().getBundleExtra("signDataBundle");
		signDataBundle.size();
		presentKeys = new ArrayList<String>();
		for (String key : signDataBundle.keySet()) {
			presentKeys.add(key);
		}

		// Merchant and order ids come from the order detail when one is set; otherwise they come
		// from the pending token and the pending order number.
		if (PayConfig.orderDetail == null) {
			this.merchantId = PayConfig.pendingToken;
			this.orderId = PayConfig.pendingOrderNo;
		} else {
			this.merchantId = PayConfig.orderDetail.getMid();
			this.orderId = PayConfig.orderDetail.getOid();
		}
		this.encryptType = cardInfo.encType;
		this.cardNo = cardInfo.cardNo;
		this.tokenId = kcSignMsg.tokenId;
	}

	@Override
	protected final void initExtra() {

	}

	@Override
	protected final void setListeners() {
		sendSmsButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// These rows open dialogs when tapped instead of taking free typing.
		paperTypeEdit.setOnClickListener(this);
		sexEdit.setOnClickListener(this);
		cvv2Edit.setOnClickListener(this);
		cardPasswordEdit.setOnClickListener(this);
		cardExpiryEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The ID type is picked from a list; BankIdTypeListener receives this screen so it can
		// apply the choice.
		if (id == R.id.peEtID) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.selece_card_type)
					.setItems(KeyUtils.getIDS(),
							new BankIdTypeListener(PEQuickBankUI.this)).show();
		} else if (id == R.id.peEtCE) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.card_allow_month)
					.setItems(KeyUtils.getMM(),
							new BankMonthListener(PEQuickBankUI.this)).show();
		} else if (id == R.id.peEtCV) {
			// The CVV2 and card password are entered through a PasswordDialog that is given the
			// target edit field.
			new PasswordDialog(this, cvv2Edit,
					getString(R.string.import_card_safenum));
		} else if (id == R.id.peEtCP) {
			new PasswordDialog(this, cardPasswordEdit,
					getString(R.string.import_bank_pass));
		} else if (id == R.id.peEtIS) {
			new AlertDialog.Builder(this).setItems(KeyUtils.getGender(),
					new BankGenderListener(PEQuickBankUI.this)).show();
		} else if (id == R.id.peBtnMP) {
			// This dialog is handed to BankSmsCallback together with this screen.
			LoadingDialog dialog = new LoadingDialog(sendSmsButton);
			dialog.start();

			HttpRequest request = new HttpRequest();
			request.context = context;
			// The SMS request sends the Intent's SMS parameters as they are; nothing typed on this
			// screen is included.
			request.params = extraParams;
			request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.quickSignPath);
			request.parser = new SignPayResponseParser();

			sendRequest(request, new BankSmsCallback(this, dialog), false);
		} else if (id == R.id.peBtnSubmit) {
			// validateInputs must succeed first. It refreshes signData, which buildRequestMap then
			// encrypts in place.
			if (validateInputs()) {
				HttpRequest request = new HttpRequest();
				request.context = context;
				request.params = buildRequestMap();
				request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.quickPayReverifyPath);
				request.parser = new SignPayResponseParser();

				sendRequest(request, new QuickBankCallback(this), false);
			}
		}
	}

	private HashMap buildRequestMap() {
		String INFS_FLAG = PayConfig.versionFlag;
		// A versionFlag of "0" sends signData as plain text, "1" RSA-encrypts it, and "2"
		// URL-encodes it as GBK and then DES-encrypts it. Any other value leaves signData plain
		// but still sends the flag as v_infoenctype.
		if (!"0".equals(INFS_FLAG)) {
			if ("1".equals(INFS_FLAG)) {
				signData = KeyUtils.getRSAEncrypt(this, signData);
			} else if ("2".equals(INFS_FLAG)) {
				try {
					signData = KeyUtils.getDESEncrypt(URLEncoder.encode(
							signData, "gbk"));
				} catch (UnsupportedEncodingException e) {
					// On this exception, signData keeps its plain value.
					e.printStackTrace();
				}
			}
		}
		HashMap params = new HashMap();
		params.put("v_mid", merchantId);
		params.put("v_oid", orderId);
		params.put("v_cardno", cardNo);
		params.put("v_enctype", encryptType);
		params.put("v_signdata", signData);
		params.put("v_infoenctype", INFS_FLAG);
		params.put("v_tokenid", tokenId);

		// The MAC is MD5 over the values joined without separators in this fixed order, using
		// signData after encryption. A null field is joined as the text "null".
		String V_mac = KeyUtils.getMD5Str(merchantId + orderId + cardNo
				+ encryptType + tokenId + signData);

		params.put("v_mac", V_mac);
		return params;
	}

	private boolean validateInputs() {
		// Example: keys [CN, MN, MP], card number 1234, phone 5550100 and SMS code 888 give
		// "CN=1234|MN=5550100|MP=888" once the trailing pipe is removed below. The first empty
		// required field shows its message and returns false, leaving signData unchanged.
		StringBuffer signDataBuffer = new StringBuffer();
		for (String key : requiredFields) {
			if ("CN".equals(key)) {
				// Uses the full card number from cardInfo, not the masked text shown in
				// cardNoEdit.
				signDataBuffer.append("CN=").append(cardInfo.cardNo.toString().trim())
						.append("|");
			} else if ("CT".equals(key)) {
				cardType = cardTypeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(cardTypeEdit.getText().toString().trim())) {
					showMessage(getString(R.string.card_typ_no_empty));
					return false;
				}
				signDataBuffer.append("CT=").append(cardType).append("|");
			} else if ("ID".equals(key)) {
				if (TextUtils
						.isEmpty(paperTypeEdit.getText().toString().trim())) {
					showMessage(getString(R.string.paper_typ_no_empty));
					return false;
				}
				// Checks the visible ID type text but sends idNo, so the two must be set together.
				signDataBuffer.append("ID=").append(idNo).append("|");
			} else if ("IN".equals(key)) {
				if (TextUtils.isEmpty(paperNumberEdit.getText().toString()
						.trim())) {
					showMessage(getString(R.string.paper_number_no_empty));
					return false;
				}
				signDataBuffer.append("IN=")
						.append(paperNumberEdit.getText().toString().trim())
						.append("|");
			} else if ("CE".equals(key)) {
				if (TextUtils.isEmpty(cardExpiryEdit.getText().toString()
						.trim())) {
					showMessage(getString(R.string.card_date_no_empty));
					return false;
				}
				// Checks the expiry text but sends the cardExpiry field.
				signDataBuffer.append("CE=").append(cardExpiry).append("|");
			} else if ("CV".equals(key)) {
				if (TextUtils.isEmpty(cvv2Edit.getText().toString().trim())) {
					showMessage(getString(R.string.card_cvv2_no_empty));
					return false;
				}
				signDataBuffer.append("CV=").append(
						cvv2Edit.getText().toString().trim()).append("|");
			} else if ("CP".equals(key)) {
				if (TextUtils
						.isEmpty(cardPasswordEdit.getText().toString().trim())) {
					showMessage(getString(R.string.card_password_no_empty));
					return false;
				}
				signDataBuffer
						.append("CP=")
						.append(cardPasswordEdit.getText().toString().trim())
						.append("|");
			} else if ("MN".equals(key)) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					showMessage(getString(R.string.tel_no_empty));
					return false;
				}
				signDataBuffer.append("MN=")
						.append(phoneEdit.getText().toString().trim())
						.append("|");
			} else if ("CH".equals(key)) {
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					showMessage(getString(R.string.name_no_empty));
					return false;
				}
				String name = nameEdit.getText().toString().trim();
				signDataBuffer.append("CH=").append(name).append("|");
			} else if ("UI".equals(key)) {
				// UI 字段不参与签约数据
			} else if ("CD".equals(key)) {
				if (TextUtils.isEmpty(regionEdit.getText().toString().trim())) {
					showMessage(getString(R.string.account_area_no_empty));
					return false;
				}
				signDataBuffer.append("CD=")
						.append(regionEdit.getText().toString().trim())
						.append("|");
			} else if ("IS".equals(key)) {
				if (TextUtils.isEmpty(sexEdit.getText().toString().trim())) {
					showMessage(getString(R.string.sex_no_empty));
					return false;
				}
				// Checks the sex text but sends the sex field.
				signDataBuffer.append("IS=").append(sex).append("|");
			} else if ("EM".equals(key)) {
				if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
					showMessage(getString(R.string.email_no_empty));
					return false;
				}
				signDataBuffer.append("EM=")
						.append(emailEdit.getText().toString().trim())
						.append("|");
			} else if ("UP".equals(key)) {
				if (TextUtils.isEmpty(accountPasswordEdit.getText().toString()
						.trim())) {
					showMessage(getString(R.string.account_password_no_empty));
					return false;
				}
				signDataBuffer.append("UP=")
						.append(accountPasswordEdit.getText().toString().trim())
						.append("|");
			} else if ("MP".equals(key)) {
				// The code typed by the user is required whenever MP is listed; no prefill
				// applies.
				if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
					showMessage(getString(R.string.sms_no_empty));
					return false;
				}
				signDataBuffer.append("MP=")
						.append(smsCodeEdit.getText().toString().trim())
						.append("|");
			}
		}
		signData = signDataBuffer.toString();
		// Every pair ends with a pipe, so only the final one is removed. With no required keys,
		// signData stays the empty string.
		if (signDataBuffer.length() != 0) {
			signDataBuffer.deleteCharAt(signDataBuffer.lastIndexOf("|"));
			signData = signDataBuffer.toString();
		}
		return true;
	}

	/**
	 * Accepts a pay response only when it is non-null, its status is "0" and signResult is true.
	 * It then opens PEPayResultUI carrying the message, and this screen stays on the stack.
	 */
	protected final void handlePayResult(PayMessage message) {
		if (message == null) {
			showMessage(getString(R.string.server_error));
			return;
		}
		message.toString();
		if (!"0".equals(message.status)) {
			showMessage(message.statusDesc);
			return;
		}

		if (!message.signResult) {
			showMessage(getString(R.string.data_verify_error));
			return;
		}

		Intent intent = new Intent(PEQuickBankUI.this, PEPayResultUI.class);
		intent.putExtra("peQuickPayMsg", message);
		startActivity(intent);
	}

	/**
	 * Applies the same null, status and signResult checks as handlePayResult. A signStatus of "1"
	 * opens PEQuickPayUI with cardInfo, the secondOptions taken from payData and the forwarded
	 * isBvs array, then finishes this screen. "3" shows the binding-failure message, and any other
	 * status shows the undefined-service message.
	 */
	protected final void handleKcSignResult(KcSignMsg message) {
		if (message == null) {
			showMessage(getString(R.string.server_error));
			return;
		}
		message.toString();
		if (!"0".equals(message.status)) {
			showMessage(message.statusDesc);
			return;
		}
		if (!message.signResult) {
			showMessage(getString(R.string.data_verify_error));
			return;
		}

		if ("1".equals(message.signStatus)) {
			Intent intent = new Intent(PEQuickBankUI.this, PEQuickPayUI.class);
			intent.putExtra("cardInfo", cardInfo);

			String[] quickzfs = KeyUtils.getSignData(cardInfo.payData).secondOptions;
			intent.putExtra("quickzfs", quickzfs);
			intent.putExtra("isBvs", getIntent().getStringArrayExtra("isBvs"));

			startActivity(intent);
			finish();
		} else if ("3".equals(message.signStatus)) {
			showMessage(getString(R.string.kaitong_failed));
		} else {
			showMessage(getString(R.string.undefined_service));
		}
	}
}
