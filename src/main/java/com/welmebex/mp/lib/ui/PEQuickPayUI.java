/*
 * Runs a quick-pay card form. readIntentArgs sets the layout and loads the card and the list of
 * field codes from the launching intent. initViews then shows one input row per code and fills in
 * order and identity data, and setListeners sends clicks to onClick. On the SMS button or on
 * submit, checkAndBuildPayData checks the inputs and joins them into a pipe-separated KEY=value
 * string in payData, which buildPayParams encrypts according to PayConfig.versionFlag and signs
 * with an MD5 over the joined parameters. Order data, merchant identity and endpoint paths all
 * come from the shared static PayConfig, so it must be filled before this screen opens.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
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
import com.welmebex.mp.lib.response.PayMessageParser;
import com.welmebex.mp.lib.response.SendMessageParser;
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

import org.apache.commons.lang.ArrayUtils;

public class PEQuickPayUI extends BaseUI 
{
  /**
   * These are attached only when the order's service type contains "7" and the matching full value
   * is non-empty, at the end of initViews.
   */
  TextWatcher idNumberWatcher;
  TextWatcher mobileWatcher;
  TextWatcher nameWatcher;

  private Button btnSendSms;
  private Button btnSubmit;

  /**
   * Field codes from the intent extra "quickzfs". Each code selects one input row in initViews and
   * one KEY=value pair in checkAndBuildPayData, and the array holds just "MN" when the extra is
   * absent.
   */
  private String[] quickPayOptions;

  private EditText etAccountPassword;
  private EditText etArea;
  private EditText etCardNo;
  private EditText etMaskedCardNo;
  private EditText etCardPassword;
  private EditText etCvv2;
  private EditText etCardType;
  EditText etExpiry;
  EditText etGender;
  EditText etIdNumber;
  EditText etIdType;
  EditText etName;
  EditText etPhone;
  private EditText etSmsCode;
  private EditText etEmail;
  private EditText etUserInput;

  /**
   * These are the unmasked name and id number from the order detail. The inputs show masked forms,
   * and while an input still contains "*" these values are sent instead of its text.
   */
  private String fullName = null;
  private String fullIdNumber = null;
  /**
   * idType, cardExpiry and sex are sent as ID=, CE= and IS= exactly as stored, while the matching
   * inputs are only checked for being empty.
   */
  protected String idType;
  /**
   * This is sent as MN= whenever the phone input contains "*", and the phone watcher is attached
   * only when it is non-empty.
   */
  private String maskedPhone;
  protected String cardExpiry;
  protected String sex;

  private CardInfo cardInfo;

  private LinearLayout lyIs;
  private LinearLayout lyCn;
  private LinearLayout lyCt;
  private LinearLayout lyId;
  private LinearLayout lyIn;
  private LinearLayout lyCe;
  private LinearLayout lyCv;
  private LinearLayout lyCp;
  private LinearLayout lyCh;
  private LinearLayout lyCd;
  private LinearLayout lyEm;
  private LinearLayout lyMn;
  private LinearLayout lyMp;
  private LinearLayout lyUi;
  private LinearLayout lyUp;
  private LinearLayout lyOrderName;
  
  private TextView tvOrderNumber;
  private TextView tvOrderName;
  private TextView tvOrderCount;
  
  /**
   * Holds the joined KEY=value string; buildPayParams later overwrites it with its encrypted form.
   */
  private String payData;
  private String phoneNumber;
  private String cardNo;
  private String encType;
  private String merchantId;
  private String orderId;
  private String smsCode;
  private boolean sendAllFields = false;

  /**
   * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"
   * and any non-empty result ends in a newline. On an IOException it returns null rather than
   * partial text.
   */
  public static String readStream(InputStream is)
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    try
    {
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    return sb.toString();
  }

  /**
   * Walks quickPayOptions in order and appends one KEY=value| pair per code, taking values from
   * the inputs or, for masked inputs, from the stored full values. It stores the result in payData
   * without the final pipe and returns false if any check failed. With sendSms true the MP code is
   * skipped.
   */
  private boolean checkAndBuildPayData(boolean sendSms)
  {
    // A failed check shows a toast and clears ok, but the loop goes on, so every empty field is
    // reported in turn; only an invalid id number stops the loop.
    boolean ok = true;

    StringBuffer sb = new StringBuffer();

    for (String option : quickPayOptions)
    {
      if ("CN".equals(option))
      {
        // The card number and type come from the intent's CardInfo, not from an input, so they are
        // not checked.
        String cardNo = this.cardInfo.cardNo.toString().trim();
        sb.append("CN=").append(cardNo).append("|");
      }
      else if ("CT".equals(option))
      {
        sb.append("CT=").append(this.cardInfo.cardType).append("|");
      }
      else if ("ID".equals(option))
      {
        if (TextUtils.isEmpty(this.etIdType.getText().toString()
            .trim()))
        {
          showToast(getString(R.string.paper_typ_no_empty));
          ok = false;
        } else {
          sb.append("ID=").append(this.idType).append("|");
        }
      }
      else if ("IN".equals(option))
      {
        // A "*" means the input still shows the masked prefill, so the full id number from the
        // order detail is sent instead.
        if (this.etIdNumber.getText().toString().contains("*"))
        {
          sb.append("IN=").append(this.fullIdNumber)
            .append("|");
        }
        else if (TextUtils.isEmpty(this.etIdNumber.getText().toString()
          .trim()))
        {
          showToast(getString(R.string.paper_number_no_empty));
          ok = false;
        }
        else
        {
          // Breaking here skips the remaining options, but the identity block below still runs and
          // payData is still stored before false is returned.
          if (!ResourceReader.isValidIdCard(this.etIdNumber
            .getText().toString().trim()))
          {
            showToast(
              getString(
              R.string.import_success_idcard));
            // an invalid id number ends the check at once
            ok = false;
            break;
          }
          sb.append("IN=").append(this.etIdNumber.getText().toString().trim())
            .append("|");
        }
      }
      else
      {
        // CE, CV, CP, MN and CH each end in continue, so the chain after them is never reached for
        // those codes.
        if ("CE".equals(option))
        {
          if (TextUtils.isEmpty(this.etExpiry.getText().toString().trim()))
          {
            showToast(getString(R.string.card_date_no_empty));
            ok = false;
          }
          else
          {
            // The stored cardExpiry is sent, not the input text; the input only decides whether
            // the field counts as empty.
            sb.append("CE=").append(this.cardExpiry).append("|");
          }
          continue;
        }if ("CV".equals(option))
        {
          if (TextUtils.isEmpty(this.etCvv2.getText().toString().trim()))
          {
            showToast(getString(R.string.card_cvv2_no_empty));
            ok = false;
          }
          else
          {
            sb.append("CV=").append(this.etCvv2.getText().toString().trim()).append("|");
          }
          continue;
        }if ("CP".equals(option))
        {
          if (TextUtils.isEmpty(this.etCardPassword.getText().toString().trim()))
          {
            showToast(getString(R.string.card_password_no_empty));
            ok = false;
          }
          else
          {
            sb.append("CP=").append(this.etCardPassword.getText().toString().trim()).append("|");
          }
          continue;
        }if ("MN".equals(option))
        {
          if (this.etPhone.getText().toString().contains("*"))
          {
            sb.append("MN=").append(this.maskedPhone).append("|");
          }
          else if (TextUtils.isEmpty(this.etPhone.getText().toString().trim()))
          {
            showToast("手机号码不能为空");
            ok = false;
          }
          else
          {
            sb.append("MN=").append(this.etPhone.getText().toString().trim()).append("|");
          }
          continue;
        }if ("CH".equals(option))
        {
          String name = this.etName.getText().toString().trim();
          if (TextUtils.isEmpty(name))
          {
            showToast(getString(R.string.name_no_empty));
            ok = false;
          }
          else
          {
            // Only the name in this loop is URL-encoded, using the one-argument URLEncoder.encode;
            // the identity block below appends the name unencoded.
            sb.append("CH=").append(URLEncoder.encode(name.contains("*") ? this.fullName : name)).append("|"); } continue; }
        // The code UI adds no pair and shows no row.
        if (!("UI".equals(option)))
          if ("CD".equals(option))
          {
            if (TextUtils.isEmpty(this.etArea.getText().toString().trim()))
            {
              showToast(getString(R.string.account_area_no_empty));
              ok = false;
            }
            else
            {
              sb.append("CD=").append(this.etArea.getText().toString().trim()).append("|");
            }
          } else if ("IS".equals(option))
          {
            if (TextUtils.isEmpty(this.etGender.getText().toString().trim()))
            {
              showToast(getString(R.string.sex_no_empty));
              ok = false;
            }
            else
            {
              sb.append("IS=").append(this.sex).append("|");
            }
          }
          else if ("EM".equals(option))
          {
            if (TextUtils.isEmpty(this.etEmail.getText().toString().trim()))
            {
              showToast(getString(R.string.email_no_empty));
              ok = false;
            }
            else
            {
              sb.append("EM=").append(this.etEmail.getText().toString().trim()).append("|");
            }
          }
          else if ("UP".equals(option))
          {
            if (TextUtils.isEmpty(this.etAccountPassword.getText().toString().trim()))
            {
              showToast(getString(R.string.account_password_no_empty));
              ok = false;
            }
            else
            {
              sb.append("UP=").append(this.etAccountPassword.getText().toString().trim()).append("|");
            }
          }
          else if (("MP".equals(option)) && 
           (!sendSms))
          {
            // This is reached only when sendSms is false, so the send-SMS path can pass before any
            // code has been typed.
            if (TextUtils.isEmpty(this.etSmsCode.getText().toString().trim()))
            {
              showToast(getString(R.string.sms_no_empty));
              ok = false;
            }
            else
            {
              // The code is also kept in smsCode, which onClick reads again from the input before
              // submitting.
              this.smsCode = this.etSmsCode.getText().toString().trim();
              sb.append("MP=").append(this.etSmsCode.getText().toString().trim()).append("|");
            }
          }
      }
    }

    // When identityFlag is "1", phone, id type, id number and name are appended whether or not
    // they are among the options, so a key can appear twice in payData.
    if (PayConfig.merchantInfo.identityFlag.equals("1"))
    {
      if (this.etPhone.getText().toString().trim().contains("*")) {
        sb.append("MN=").append(this.maskedPhone).append("|"); } else {
        sb.append("MN=").append(this.etPhone.getText().toString().trim()).append("|");
      }

      sb.append("ID=").append(this.idType).append("|");

      if (this.etIdNumber.getText().toString().trim().contains("*")) {
        sb.append("IN=").append(this.fullIdNumber).append("|"); } else {
        sb.append("IN=").append(this.etIdNumber.getText().toString().trim()).append("|");
      }

      if (this.etName.getText().toString().trim().contains("*")) {
        sb.append("CH=").append(this.fullName).append("|"); } else
        sb.append("CH=").append(this.etName.getText().toString().trim()).append("|");
    }

    // The trailing pipe is removed: for options {"MN","CV"} with phone 12345 and CVV 123,
    // "MN=12345|CV=123|" becomes "MN=12345|CV=123". An empty buffer leaves payData as "".
    this.payData = sb.toString();
    if (sb.length() != 0) {
      sb.deleteCharAt(sb.lastIndexOf("|"));
      this.payData = sb.toString();
    }
    return ok;
  }

  /**
   * Turns payData into its transport form and builds the pay request map, with v_infoenctype set
   * to the versionFlag that chose the encoding.
   */
  private HashMap buildPayParams()
  {
    String n = PayConfig.versionFlag;

    if (PayConfig.merchantInfo.identityFlag.equals("1")) {
      this.sendAllFields = true;
    }

    // A versionFlag of "0" leaves payData as plain text, "1" RSA-encrypts it, and "2" URL-encodes
    // it as GBK and then DES-encrypts it. Any other value also leaves it plain.
    if (!"0".equals(n))
    {
      if ("1".equals(n))
      {
        this.payData = KeyUtils.getRSAEncrypt(this, this.payData);
      }
      else if ("2".equals(n))
      {
        // If the GBK encoding throws, payData stays unencrypted and the request still goes out.
        try
        {
          this.payData = 
            KeyUtils.getDESEncrypt(
            URLEncoder.encode(this.payData, "gbk"));
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }

    HashMap params = new HashMap();
    params.put("v_mid", this.merchantId);
    params.put("v_oid", this.orderId);
    params.put("v_cardno", this.cardNo);
    params.put("v_enctype", this.encType);
    params.put("v_paydata", this.payData);
    params.put("v_smscode", this.smsCode);
    params.put("v_infoenctype", n);

    // The MAC covers the values in this fixed order and uses the already-encrypted payData. For
    // example, mid M1, oid O2, card C, enctype 0, data D and code 9 give the MD5 of "M1O2C0D9".
    String mac_str = this.merchantId + this.orderId + this.cardNo + this.encType + this.payData + this.smsCode;

    String realmac_str = KeyUtils.getMD5Str(mac_str);

    params.put("v_mac", realmac_str);
    return params;
  }

  /**
   * Builds a bank-verification request map from the current payData. The map carries its own
   * target URL under ACCESS_NETWORK.
   */
  final HashMap buildVerifyParams()
  {
    HashMap params = new HashMap();
    String verifyData = this.payData;

    // These conditions compare fixed literals, so only the RSA branch ever runs and verifyData is
    // always RSA-encrypted.
    if (!"0".equals("1"))
    {
      if ("1".equals("1"))
      {
        verifyData = KeyUtils.getRSAEncrypt(this, verifyData);

      }
      else if ("2".equals("1")) {
        try {
          verifyData = KeyUtils.getDESEncrypt(URLEncoder.encode(verifyData, "gbk"));
        }
        catch (UnsupportedEncodingException uee)
        {
          uee.printStackTrace();
        }
      }
    }

    // The full endpoint URL travels inside the parameter map rather than as a separate request
    // URL.
    params.put("ACCESS_NETWORK", PayConfig.backupPayBaseUrl + PayConfig.quickPayBankVerifyPath);

    params.put("v_mid", this.merchantId);
    params.put("v_oid", this.orderId);

    params.put("v_cardno", this.cardNo);

    params.put("v_infoenctype", "1");

    params.put("v_verifydata", verifyData);

    params.put("v_enctype", "0");

    // The MAC concatenates the same values sent as v_enctype ("0") and v_infoenctype ("1"), with
    // verifyData between them, in this exact order.
    String verify_mac_str = this.merchantId + this.orderId + this.cardNo + "0" + verifyData + "1";

    String verify_ralmac_str = KeyUtils.getMD5Str(verify_mac_str);

    params.put("v_mac", verify_ralmac_str);
    return params;
  }

  /**
   * Looks up views in the layout set by readIntentArgs, so that must have run first. It also
   * requires a non-null cardInfo, because the last steps read cardInfo.cardNo.
   */
  @Override
  protected final void initViews()
  {
    this.etCardNo = ((EditText)findViewById(R.id.etPECardNo));

    findViewById(R.id.peLyOrderCount);

    findViewById(R.id.peLyOrderNumber);

    findViewById(R.id.peLyOrderName);

    this.lyCn = ((LinearLayout)findViewById(R.id.peLyCN));

    this.lyCt = ((LinearLayout)findViewById(R.id.peLyCT));

    this.lyId = ((LinearLayout)findViewById(R.id.peLyID));

    this.lyIn = ((LinearLayout)findViewById(R.id.peLyIN));

    this.lyCe = ((LinearLayout)findViewById(R.id.peLyCE));

    this.lyCv = ((LinearLayout)findViewById(R.id.peLyCV));

    this.lyCp = ((LinearLayout)findViewById(R.id.peLyCP));

    this.lyMn = ((LinearLayout)findViewById(R.id.peLyMN));

    this.lyCh = ((LinearLayout)findViewById(R.id.peLyCH));

    this.lyUi = ((LinearLayout)findViewById(R.id.peLyUI));

    this.lyCd = ((LinearLayout)findViewById(R.id.peLyCD));

    this.lyIs = ((LinearLayout)findViewById(R.id.peLyIS));

    this.lyEm = ((LinearLayout)findViewById(R.id.peLyEM));

    this.lyUp = ((LinearLayout)findViewById(R.id.peLyUP));

    this.lyMp = ((LinearLayout)findViewById(R.id.peRlMP));

    // Every optional row starts hidden, and the loop below shows only the rows whose codes are
    // listed.
    this.lyCn.setVisibility(View.GONE);

    this.lyCt.setVisibility(View.GONE);

    this.lyCe.setVisibility(View.GONE);

    this.lyCv.setVisibility(View.GONE);

    this.lyCp.setVisibility(View.GONE);

    this.lyUi.setVisibility(View.GONE);

    this.lyCd.setVisibility(View.GONE);

    this.lyIs.setVisibility(View.GONE);

    this.lyEm.setVisibility(View.GONE);

    this.lyUp.setVisibility(View.GONE);

    // When identityFlag is "1", the name, id-type and id-number rows stay visible even if their
    // codes are not listed, since checkAndBuildPayData then always sends them.
    if (!PayConfig.merchantInfo.identityFlag.equals("1"))
    {
      this.lyCh.setVisibility(View.GONE);

      this.lyId.setVisibility(View.GONE);
      this.lyIn.setVisibility(View.GONE);
    }

    this.etMaskedCardNo = ((EditText)findViewById(R.id.peEtCN));
    this.etCardType = ((EditText)findViewById(R.id.peEtCT));
    this.etIdType = ((EditText)findViewById(R.id.peEtID));
    this.etIdNumber = ((EditText)findViewById(R.id.peEtIN));
    this.etExpiry = ((EditText)findViewById(R.id.peEtCE));
    this.etCvv2 = ((EditText)findViewById(R.id.peEtCV));
    this.etCvv2.setTransformationMethod(PasswordTransformationMethod.getInstance());
    this.etCardPassword = ((EditText)findViewById(R.id.peEtCP));
    this.etCardPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    this.etPhone = ((EditText)findViewById(R.id.peEtMN));
    this.etName = ((EditText)findViewById(R.id.peEtCH));
    this.etUserInput = ((EditText)findViewById(R.id.peEtUI));
    this.etArea = ((EditText)findViewById(R.id.peEtCD));
    this.etGender = ((EditText)findViewById(R.id.peEtIS));
    this.etEmail = ((EditText)findViewById(R.id.peEtEM));
    this.etAccountPassword = ((EditText)findViewById(R.id.peEtUP));
    this.etSmsCode = ((EditText)findViewById(R.id.peEtMP));
    this.btnSendSms = ((Button)findViewById(R.id.peBtnMP));
    this.btnSubmit = ((Button)findViewById(R.id.peBtnSubmit));
    this.tvOrderNumber = ((TextView)findViewById(R.id.peEtOrderNumber));
    this.tvOrderName = ((TextView)findViewById(R.id.peEtOrderName));
    this.tvOrderCount = ((TextView)findViewById(R.id.peEtOrderCount));
    this.lyOrderName = ((LinearLayout)findViewById(R.id.peLyOrderName));

    // Holds the id-type code; it is later displayed through KeyUtils.getIdString and sent as ID=.
    this.idType = PayConfig.orderDetail == null ? null : PayConfig.orderDetail.getIdtype();

    // With no options at all, the screen falls back to asking only for the phone number.
    if (this.quickPayOptions == null)
    {
      ArrayUtils.add(this.quickPayOptions, "MN");

      this.quickPayOptions = new String[] { "MN" };
    }

    for (String option : this.quickPayOptions)
    {
      if ("CN".equals(option))
      {
        // the card number row is shown after this loop
      }
      else if ("CT".equals(option))
      {
        // The card type is written into its input, but that row stays hidden.
        this.etCardType.setText(this.cardInfo.cardType);
        this.lyCt.setVisibility(View.GONE);
      }
      else if ("ID".equals(option))
      {
        this.lyId.setVisibility(View.VISIBLE);
        this.etIdType.setText(KeyUtils.getIdString(this.idType));
      }
      else if ("IN".equals(option))
      {
        this.lyIn.setVisibility(View.VISIBLE);
      }
      else if ("CE".equals(option))
      {
        this.lyCe.setVisibility(View.VISIBLE);
      }
      else if ("CV".equals(option))
      {
        this.lyCv.setVisibility(View.VISIBLE);
      }
      else if ("CP".equals(option))
      {
        this.lyCp.setVisibility(View.VISIBLE);
      }
      else if ("MN".equals(option))
      {
        this.lyMn.setVisibility(View.VISIBLE);
      }
      else if ("CH".equals(option))
      {
        this.lyCh.setVisibility(View.VISIBLE);
      } else if (!"UI".equals(option)) {
        if ("CD".equals(option))
        {
          this.lyCd.setVisibility(View.VISIBLE);
        }
        else if ("IS".equals(option))
        {
          this.lyIs.setVisibility(View.VISIBLE);
        }
        else if ("EM".equals(option))
        {
          this.lyEm.setVisibility(View.VISIBLE);
        }
        else if ("UP".equals(option))
        {
          this.lyUp.setVisibility(View.VISIBLE);
        }
        else if ("MP".equals(option))
        {
          this.lyMp.setVisibility(View.VISIBLE);
        }
      }
    }
    // Fills in the order number and the amount, with the amount prefixed by the currency symbol
    // for the order's money type.
    if (PayConfig.orderDetail != null) {
    this.tvOrderNumber.setText(PayConfig.orderDetail.getOid());

    this.tvOrderCount.setText(CurrencyUtils.getCurrencySymbol(PayConfig.orderDetail.getMoneytype()) + PayConfig.orderDetail.getAmount());
    }
    try
    {
      // If orderDetail is null or getIsshowmername returns null, the exception lands in the catch
      // below, which hides the merchant-name row.
      if (PayConfig.orderDetail.getIsshowmername().equals("0")) {
        this.lyOrderName.setVisibility(View.GONE);
      }
      else {
        String sitename = PayConfig.orderDetail.getSitename();
        // A non-empty site name is preferred over the merchant name.
        if ((sitename != null) && (!(sitename.isEmpty())) && (sitename.length() > 0)) {
          this.tvOrderName.setText(sitename);
        }
        else
          this.tvOrderName.setText(PayConfig.orderDetail.getMername());
      }
    }
    catch (Exception e)
    {
      this.lyOrderName.setVisibility(View.GONE);
      e.printStackTrace();
    }

    // For service type "7", the inputs are filled with masked id and name, while the full values
    // go to fullIdNumber and fullName for checkAndBuildPayData.
    if (PayConfig.orderDetail != null && PayConfig.orderDetail.getServicetype().contains("7")) {
      this.fullIdNumber = PayConfig.orderDetail.getIdnumber();
      this.fullName = PayConfig.orderDetail.getIdname();

      this.etIdNumber.setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));
      this.etName.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));

      // Codes "01" to "05" map to indices 0 to 4 of KeyUtils.getIDS(). Any other code keeps the
      // text set in the option loop.
      String idType = PayConfig.orderDetail.getIdtype();
      if (idType.equals("01")) {
        this.etIdType.setText(KeyUtils.getIDS()[0]);
      }
      else if (idType.equals("02")) {
        this.etIdType.setText(KeyUtils.getIDS()[1]);
      }
      else if (idType.equals("03")) {
        this.etIdType.setText(KeyUtils.getIDS()[2]);
      }
      else if (idType.equals("04")) {
        this.etIdType.setText(KeyUtils.getIDS()[3]);
      }
      else if (idType.equals("05")) {
        this.etIdType.setText(KeyUtils.getIDS()[4]);
      }

      this.idNumberWatcher = new PayCardNumberWatcher(this);
      this.nameWatcher = new PayFieldResetWatcher(this);

      this.mobileWatcher = new PayOtherFieldResetWatcher(this);

      // Each watcher is attached only when there is a stored full value for its input.
      if ((this.fullName != null) && (this.fullName.length() > 0)) {
        this.etName.addTextChangedListener(this.nameWatcher);
      }
      if ((this.fullIdNumber != null) && (this.fullIdNumber.length() > 0)) {
        this.etIdNumber.addTextChangedListener(this.idNumberWatcher);
      }
      if ((this.maskedPhone != null) && (this.maskedPhone.length() > 0)) {
        this.etPhone.addTextChangedListener(this.mobileWatcher);
      }
    }

    // The card row is always shown, with a masked form of the number, while the unmasked number
    // goes into cardNo for the request.
    this.cardNo = this.cardInfo.cardNo;

    this.lyCn.setVisibility(View.VISIBLE);

    String maskCardNumber = KeyUtils.getCardNoMask(this.cardInfo.cardNo);

    this.etMaskedCardNo.setText(maskCardNumber);
  }

  /**
   * Sets the layout and reads the card and option extras.
   */
  @Override
  protected final void readIntentArgs()
  {
    // initViews looks up its views in this layout, so this call must come before it.
    setContentView(R.layout.payease_ui_mp_quick_kt);

    this.cardInfo = ((CardInfo)getIntent().getSerializableExtra("cardInfo"));

    this.quickPayOptions = getIntent().getStringArrayExtra("quickzfs");

    // Without a cardInfo extra, merchantId, orderId and encType stay null.
    if (this.cardInfo != null)
    {
      this.cardInfo.toString();
      if (this.quickPayOptions == null) {
        // On a null array, ArrayUtils.add returns a new one-element array, here {"MN"}.
        this.quickPayOptions = (String[])ArrayUtils.add(this.quickPayOptions, "MN");
      }
        // Without an order detail, the merchant and order ids come from the pending values in
        // PayConfig.
        if (PayConfig.orderDetail == null)
        {
          this.merchantId = PayConfig.pendingToken;
          this.orderId = PayConfig.pendingOrderNo;
        }
        else {
          this.merchantId = PayConfig.orderDetail.getMid();
          this.orderId = PayConfig.orderDetail.getOid();
        }
        this.encType = this.cardInfo.encType;
    }
  }

  @Override
  protected final void initData()
  {
  }

  /**
   * The buttons and these inputs all report to onClick, which tells them apart by view id.
   */
  @Override
  protected final void setListeners()
  {
    this.btnSendSms.setOnClickListener(this);
    this.btnSubmit.setOnClickListener(this);

    this.etIdType.setOnClickListener(this);
    this.etExpiry.setOnClickListener(this);
    this.etCardPassword.setOnClickListener(this);
    this.etCvv2.setOnClickListener(this);
    this.etGender.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();

    // Each selector opens a dialog whose listener, built with this activity, receives the chosen
    // entry.
    if (id == R.id.peEtID)
    {
      new AlertDialog.Builder(this)
        .setTitle(getString(R.string.selece_card_type))
        .setItems(KeyUtils.getIDS(), new PayIdTypeListener(this))
        .show();
    }
    else if (id == R.id.peEtCE)
    {
      new AlertDialog.Builder(this)
        .setTitle(getString(R.string.card_allow_month))
        .setItems(KeyUtils.getMM(), new PayMonthListener(this))
        .show();
    }
    else if (id == R.id.peEtCV)
    {
      // The CVV and card password are typed through PasswordDialog, which is given the target
      // input.
      new PasswordDialog(this, this.etCvv2, 
        getString(R.string.import_card_safenum));
    }
    else if (id == R.id.peEtCP)
    {
      new PasswordDialog(this, this.etCardPassword, 
        getString(R.string.import_bank_pass));
    }
    else if (id == R.id.peEtIS)
    {
      new AlertDialog.Builder(this)
        .setItems(KeyUtils.getGender(), new PayGenderListener(this))
        .show();
    }
    else if (id == R.id.peBtnMP)
    {
      // The send-SMS path validates with sendSms true, so a missing SMS code does not block it.
      if (checkAndBuildPayData(true))
      {
        // Spaces are removed, so "123 4567" is sent as "1234567".
        this.phoneNumber = 
          this.etPhone.getText().toString().trim()
          .replaceAll(" ", "");

        LoadingDialog loading = new LoadingDialog(this.btnSendSms);
        loading.start();
        HttpRequest request = new HttpRequest();
        request.context = this.context;
        // A first "isBvs" element that is non-empty sends the flow to PayQueryTask instead of the
        // direct SMS request.
        String[] isBvsList = (String[])getIntent().getExtras()
          .get("isBvs");
        boolean isBvs = (isBvsList != null) && (isBvsList.length > 0) && (isBvsList[0] != null) && (!(isBvsList[0].isEmpty())) && (isBvsList[0].length() > 0);
        if (isBvs) {
          new PayQueryTask(this).execute(new Void[0]);
        } else {
          request.parser = new SendMessageParser();

          HashMap hashParams = new HashMap();
          hashParams.put("v_mid", this.merchantId);
          hashParams.put("v_oid", this.orderId);
          hashParams.put("v_phone", this.phoneNumber);
          // The SMS MAC is the MD5 of mid, oid and phone joined in order; for example "M1", "O2"
          // and "123" give the MD5 of "M1O2123".
          String strMac = this.merchantId + this.orderId + this.phoneNumber;
          hashParams.put("v_mac", KeyUtils.getMD5Str(strMac));
          request.params = hashParams;
          request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.quickSignSendPath);
          sendRequest(request, new PaySmsCallback(this, loading), false);
        }
      }
    }
    else if (id == R.id.peBtnSubmit && checkAndBuildPayData(false))
    {
      this.smsCode = "test";
      // checkAndBuildPayData(false) has already run in the condition above. The code is read again
      // here and is required even when MP is not among the options.
      this.smsCode = this.etSmsCode.getText().toString().trim();
      if (TextUtils.isEmpty(this.smsCode))
      {
        showToast(getString(R.string.import_sms_code));
      }
      else {
        ResourceReader.isValidPhone(this.etPhone.getText().toString().trim());

        HttpRequest request = new HttpRequest();
        request.context = this.context;
        // buildPayParams overwrites payData with its encrypted form. Each submit still starts from
        // plain text because checkAndBuildPayData rebuilt payData in the condition above.
        request.params = buildPayParams();
        request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.quickPayPath);
        request.parser = new PayMessageParser();
        sendRequest(request, new PayResultCallback(this), false);
      }
    }
  }
}
