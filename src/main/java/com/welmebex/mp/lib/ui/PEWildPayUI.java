/*
 * Card-payment screen. initData inflates the layout and reads the CardInfo extra; when that extra
 * is present it also loads the country list from a raw JSON resource and sorts it. initViews then
 * binds the fields, shows or hides the identity rows by the merchant's idCheck flag, and copies
 * order values from PayConfig.orderDetail into the request fields. On submit, onClick checks
 * expiry and CVV, and buildRequestParams assembles the payment map from the order's optional
 * blocks, the required fields, the identity inputs, a device-profiling session and an MD5 digest.
 * Depending on the merchant payType, the map is either handed to FKPayUI or posted to the
 * international pay path, and the reply goes to WildPayResultHandler.
 */
package com.welmebex.mp.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.domain.Country;
import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.domain.Province;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.StreamUtils;
import com.welmebex.mp.lib.views.PasswordDialog;
import com.welmebex.mp.pay.R;
import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PEWildPayUI extends BaseUI {

	/**
	 * 证件类型
	 */
	EditText idTypeEdit;
	/**
	 * 证件名字
	 */
	EditText idNameEdit;
	/**
	 * 证件号码
	 */
	EditText idNumberEdit;
	/**
	 * 联系电话
	 */
	private EditText idTelEdit;
	/**
	 * 联系地址
	 */
	private EditText idAddressEdit;
	/**
	 * 区域
	 */
	private EditText idCountryEdit;
	/**
	 * 区域类
	 */
	private CountryList countryList;
	/**
	 * Set from the order in initViews when idCheck is "1" and sent as v_idtype; it stays null
	 * otherwise.
	 */
	String idType=null;
	/**
	 * Code of the country picked in CountrySideUI, stored by onActivityResult.
	 */
	private String selectedBranchCode=null;

	private Handler handler = new WildPayHandler(this);

	/**
	 * 是否为MOTO交易
	 */
	private boolean isMoto = false;
	/**
	 * 卡信息
	 */
	private CardInfo cardInfo;

	/**
	 * 卡号输入框
	 */
	private EditText cardNoEdit;
	/**
	 * 卡到期输入框
	 */
	EditText expireDateEdit;
	/**
	 * 卡校验码输入框
	 */
	private EditText cvvEdit;
	/**
	 * 提交按钮
	 */
	private Button btnSubmit;
	/**
	 * 风控设备检测
	 */
	private TrustDefenderMobile trustDefender;

	// 接口所需参数
	private String merchantId;
	/**
	 * The order fields below are filled by initViews from PayConfig and sent by
	 * buildRequestParams; several of them also feed the MD5 digest.
	 */
	private String orderId;
	private String receiverName;
	private String merchantDate;
	private String receiverAddress;
	private String orderStatus;
	private String payMode;
	private String orderName;
	private String orderIp;
	private String moneyType;
	private String amount;
	private String receiverPost;
	private String returnUrl;
	private String receiverTel;
	/**
	 * Unmasked identity values from the order. buildRequestParams sends these instead of the field
	 * text whenever the field still shows a '*' mask.
	 */
	private String idNumber;
	private String idName;
	/**
	 * Trimmed CVV text, captured in onClick just before the request map is built.
	 */
	private String cvv;

	/**
	 * 从raw资源中解析国家数据
	 * @param resourceId 存放数据资源的id
	 * @return 返回CountryList对象
	 */
	private CountryList loadCountryList(int resourceId) {
		// The whole resource is read as one string. The expected shape is an object with a
		// "nation" array whose entries hold optional "country" and "code" and a "branch" array of
		// code/province objects.
		String jsonString = StreamUtils.readString(this.getApplicationContext().getResources()
				.openRawResource(resourceId));
		CountryList countries = new CountryList();
		try {
			JSONObject data = new JSONObject(jsonString);
			JSONArray nations = data.getJSONArray("nation");
			for (int i = 0; i < nations.length(); i++) {
				JSONObject nation = nations.getJSONObject(i);
				Country country = new Country();
				// isNull is true for both a missing key and a JSON null, so either case leaves the
				// field at its default instead of throwing.
				if (!nation.isNull("country")) {
					country.name = nation.getString("country");
				}
				if (!nation.isNull("code")) {

					country.code = nation.getString("code");
				}
				if (!nation.isNull("branch")) {

					JSONArray branchs= nation.getJSONArray("branch");//该branch节点下获取的数据是JSONArray类型;
					for(int j=0;j<branchs.length();j++){
						Province branch=new Province();
						JSONObject branchJson=branchs.getJSONObject(j);
						if (!branchJson.isNull("code")) {
							branch.code = branchJson.getString("code");
						}
						if(!branchJson.isNull("province")){
							branch.province = branchJson.getString("province");
						}
						// Each branch is added even when both of its keys were absent.
						country.addBranch(branch);
					}
				}
				countries.addCountry(country);
			}

		} catch (JSONException e) {
			// A malformed document stops parsing at the failing entry. Countries parsed before it
			// are kept, and a list is still returned, possibly empty but not null.
			e.printStackTrace();
		}
		return countries;
	}


	@SuppressLint("NewApi")
	private static boolean isBlank(String str){
		// True only for null or zero length; a string of spaces counts as non-blank.
		if(str==null || str.isEmpty() || str.length()==0){
			return true;
		}else{
			return false;
		}

	}

	@SuppressLint("NewApi")
	private HashMap buildRequestParams() {
		HashMap params = new HashMap();
		OrderDetail od=PayConfig.orderDetail;

		// Each optional block needs three things: servicetype contains the block's digit string,
		// payType is a substring of the listed set, and the block's first field is non-blank. E.g.
		// servicetype "8,9" with payType "4" and a billing street adds the seven v_bill keys but
		// not the ship block, since "12" does not contain "4".
		String servicetype=od.getServicetype();
		if(servicetype.contains("8")){
			if("2456".contains(PayConfig.merchantInfo.payType)){
				if (!isBlank(od.getBillstreet())) {//非空判断
					params.put("v_billstreet", od.getBillstreet()); /* 账单街道 */
					params.put("v_billcity", od.getBillcity());    /* 账单城 */
					params.put("v_billstate", od.getBillstate());    /* 账单省 */
					params.put("v_billpost", od.getBillpost());    /* 账单邮编*/
					params.put("v_billcountry", od.getBillcountry());  /* 账单国家 */
					params.put("v_billphone", od.getBillphone());    /* 账单电话 */
					params.put("v_billemail", od.getBillemail());    /* 账单邮箱 */
				}
			}
		}
		if(servicetype.contains("9")){
			if("12".contains(PayConfig.merchantInfo.payType)){
				if(!isBlank(od.getShipstreet())){//非空判断
					params.put("v_shipstreet", od.getShipstreet());    /* 送货街*/
					params.put("v_shipcity", od.getShipcity());     /* 送货城*/
					params.put("v_shipstate", od.getShipstate());     /* 送货地区/州*/
					params.put("v_shippost", od.getShippost());     /* 送货邮编*/
					params.put("v_shipcountry", od.getShipcountry());   /* 送货国家*/
					params.put("v_shipphone", od.getShipphone());     /* 送货电话*/
					params.put("v_shipemail", od.getShipemail());     /* 送货邮箱*/
				}
			}
		}
		if(servicetype.contains("10")){
			if("34".contains(PayConfig.merchantInfo.payType)){
				if(!isBlank(od.getTraveltype())){//非空判断
					params.put("v_traveltype", od.getTraveltype());
					params.put("v_traveldeparttime", od.getTraveldeparttime());
					params.put("v_travelroute", od.getTravelroute());
				}
			}
		}
		// This block needs payType to be exactly "6", not a substring match.
		if(servicetype.contains("11")){
			if(PayConfig.merchantInfo.payType.equals("6")){
				if (!isBlank(od.getMerdata1())){
					params.put("v_merdata1", od.getMerdata1()); /* 预留字段*/
					params.put("v_merdata2", od.getMerdata2());   /* 预留字段*/
					params.put("v_merdata3", od.getMerdata3());    /* 预留字段*/
					params.put("v_merdata4", od.getMerdata4());    /* 预留字段*/
					params.put("v_merdata5", od.getMerdata5());   /* 预留字段*/
					params.put("v_merdata6", od.getMerdata6());    /* 预留字段*/
					params.put("v_merdata7", od.getMerdata7());   /* 预留字段*/
					params.put("v_merdata8", od.getMerdata8());   /* 预留字段*/
					params.put("v_merdata9", od.getMerdata9());   /* 预留字段*/
					params.put("v_merdata10", od.getMerdata10());  /* 预留字段*/
					params.put("v_merdata11", od.getMerdata11());   /* 预留字段*/
					params.put("v_merdata12", od.getMerdata12());   /* 预留字段*/
					params.put("v_merdata13", od.getMerdata13());   /* 预留字段*/
					params.put("v_merdata14", od.getMerdata14());   /* 预留字段*/
					params.put("v_merdata15", od.getMerdata15());   /* 预留字段*/
					params.put("v_merdata16", od.getMerdata16());
					params.put("v_merdata17", od.getMerdata17());
					params.put("v_merdata18", od.getMerdata18());
					params.put("v_merdata19", od.getMerdata19());
				}
			}
		}

		//------------------------------必填：	-------------------------------------
		params.put("v_mid", this.merchantId);
		// The required fields are put unconditionally, so a null field becomes a null value in the
		// map.
		params.put("v_oid", this.orderId);
		params.put("v_rcvname", this.receiverName);
		//v_rcvaddr：接收地址
		params.put("v_rcvaddr",this.receiverAddress);
		params.put("v_rcvpost", this.receiverPost);
		params.put("v_amount", this.amount);
		params.put("v_ymd", this.merchantDate);
		params.put("v_orderstatus", this.orderStatus);
		params.put("v_ordername", this.orderName);
		params.put("v_moneytype", this.moneyType);
		params.put("v_url", this.returnUrl);

		//卡参数
		params.put("v_pmode",this.payMode);
		params.put("v_card_holder",PayConfig.orderDetail.getIdname());
		// The card number comes from the intent's CardInfo and is sent twice, as v_card_no and
		// v_cardno, so cardInfo must be non-null by now.
		params.put("v_card_no",this.cardInfo.cardNo);
		// onClick only checks that the expiry field has text; the month and year sent here come
		// from expireMonth and expireYear.
		params.put("v_expire_m",this.expireMonth);
		params.put("v_expire_y",this.expireYear);
		params.put("v_card_cvv2", this.cvv);
		params.put("v_ordip",this.orderIp);

		//选填
		params.put("v_cardno",this.cardInfo.cardNo);

		params.put("v_enctype", "0");

		//订单参数
		params.put("v_userref", PayConfig.orderDetail.getUserref());
		params.put("v_producttype", PayConfig.orderDetail.getProducttype());
		params.put("v_rcvtel",PayConfig.orderDetail.getRcvtel());

		// ---------------------------------必填：	------------------------------------------
		//用户签约国家
		params.put("v_idcountry", PayConfig.orderDetail.getIdcountry());
		//用户签约地址
		params.put("v_idaddress", PayConfig.orderDetail.getIdaddress());
		// These overwrite any v_merdata5 and v_merdata8 put by the block above, using the same
		// order values.
		params.put("v_merdata5", PayConfig.orderDetail.getMerdata5());
		params.put("v_merdata8", PayConfig.orderDetail.getMerdata8());
		//商品数量
		params.put("v_itemquantity", PayConfig.orderDetail.getProductItemCount());
		//商品单价
		params.put("v_itemunitprice", PayConfig.orderDetail.getProductItemPrice());

		//商户要求时提交证件类型、证件姓名、证件号码
		if("1".equals(PayConfig.merchantInfo.idCheck)){
			// When idCheck is "1", each missing value shows the same toast, but the map is still
			// returned, just without that key. The number is only checked once the name is
			// present.
			if(!isBlank(idTypeEdit.getText().toString())){
				params.put("v_idtype",this.idType );
				String idname=idNameEdit.getText().toString();
				if(!isBlank(idname)){
					try {
						if(isMoto){
							// A '*' means the field still shows the mask set in initViews, so the
							// stored idName is sent; edited text is sent as typed. isMoto does not
							// change the result.
							if (idNameEdit.getText().toString() != null && idNameEdit.getText().toString()
									.contains("*")) {
								params.put("v_idname", this.idName);
							} else {
								params.put("v_idname", idname);
							}
						}else{
							if (idNameEdit.getText().toString() != null && idNameEdit.getText().toString()
									.contains("*")) {
								params.put("v_idname", this.idName);
							} else {
								params.put("v_idname", idname);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String idnumber=idNumberEdit.getText().toString();
					if(!isBlank(idnumber)){
						if(idNumberEdit.getText().toString() != null && idNumberEdit.getText().toString().contains("*")){
							params.put("v_idnumber",this.idNumber );
						}else{
							params.put("v_idnumber", idnumber);
						}
					}else {
						Toast.makeText(this.getApplicationContext(), "参数不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this.getApplicationContext(), "参数不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this.getApplicationContext(), "参数不能为空", Toast.LENGTH_SHORT).show();
			}
		}

		//---------------------------------	end ----------------------------------

		//风控参数
		if(trustDefender.doProfileRequest(this.getApplicationContext(), "YOUR_ORG_ID", "h.online-metrix.net")==TrustDefenderMobile.THMStatusCode.THM_OK){
			params.put("v_session", trustDefender.getSessionID());
		}

		// The digest input is moneyType, merchantDate, amount, the key, orderId, merchantId and
		// returnUrl, in that order with no separators. String.valueOf and append turn a null into
		// the text "null", which is then hashed.
		String passDigest = new StringBuilder(String.valueOf(this.moneyType))
				.append(this.merchantDate).append(this.amount)
				.append("YOUR_MD5_KEY").append(this.orderId)
				.append(this.merchantId).append(this.returnUrl).toString();
		params.put("v_md5info", KeyUtils.getMD5Str(passDigest));
		return params;
	}

	@Override
	protected final void initViews() {
		// findViewById needs the layout inflated by initData's setContentView, so initData has to
		// run before this method.
		idAddressEdit=(EditText)findViewById(R.id.peIdAddress);
		idCountryEdit=(EditText)findViewById(R.id.peIdCountry);
		idNameEdit=(EditText)findViewById(R.id.peIdName);
		idNumberEdit=(EditText)findViewById(R.id.peIdNumber);
		idTelEdit=(EditText)findViewById(R.id.peIdTel);
		idTypeEdit=(EditText)findViewById(R.id.peIdType);

		LinearLayout peLyType=(LinearLayout)findViewById(R.id.peLyType);
		LinearLayout peLyAddress=(LinearLayout)findViewById(R.id.peLyAddress);
		LinearLayout peLyCountry=(LinearLayout)findViewById(R.id.peLyCountry);
		LinearLayout peLyName=(LinearLayout)findViewById(R.id.peLyName);
		LinearLayout peLyNumber=(LinearLayout)findViewById(R.id.peLyNumber);
		LinearLayout peLyTel=(LinearLayout)findViewById(R.id.peLyTel);
		//不需要的布局隐藏
		peLyAddress.setVisibility(View.GONE);
		peLyCountry.setVisibility(View.GONE);
		// idCheck "1" shows type, name and number and hides the phone row; any other value hides
		// those three rows instead. idCheck must be non-null for equals here.
		if(PayConfig.merchantInfo.idCheck.equals("1")){
			idType=PayConfig.orderDetail.getIdtype();
			idName=PayConfig.orderDetail.getIdname();
			idNumber=PayConfig.orderDetail.getIdnumber();
			//不需要的布局隐藏
			peLyTel.setVisibility(View.GONE);
			// Prefill happens only when servicetype contains "7": name and number are shown
			// masked, while idName and idNumber keep the raw values for the request.
			if(PayConfig.orderDetail.getServicetype().contains("7")){

				idNameEdit.setText(KeyUtils.getNameMask(PayConfig.orderDetail.getIdname()));
				idNumberEdit.setText(KeyUtils.getNumberMask(PayConfig.orderDetail.getIdnumber()));
				String idtypeString=PayConfig.orderDetail.getIdtype();
				// Codes "01" to "05" select entries 0 to 4 of KeyUtils.getIDS(); any other code
				// leaves the type field empty.
				if(idtypeString.equals("01")){
					idTypeEdit.setText(KeyUtils.getIDS()[0]);
				}else if(idtypeString.equals("02")){
					idTypeEdit.setText(KeyUtils.getIDS()[1]);
				}else if(idtypeString.equals("03")){
					idTypeEdit.setText(KeyUtils.getIDS()[2]);
				}else if(idtypeString.equals("04")){
					idTypeEdit.setText(KeyUtils.getIDS()[3]);
				}else if(idtypeString.equals("05")){
					idTypeEdit.setText(KeyUtils.getIDS()[4]);
				}
				// Watchers are attached only to fields that were given a non-empty masked value.
				idNumberWatcher = new WildPayCardIdWatcher(this);
				idNameWatcher = new WildPayPhoneWatcher(this);
				if (idName != null && idName.length() > 0) {
					idNameEdit.addTextChangedListener(idNameWatcher);
				}
				if (idNumber != null && idNumber.length() > 0) {
					idNumberEdit.addTextChangedListener(idNumberWatcher);
				}
			}
		}else{
			//不需要的布局隐藏
			peLyNumber.setVisibility(View.GONE);
			peLyType.setVisibility(View.GONE);
			peLyName.setVisibility(View.GONE);
		}

		cardNoEdit = (EditText) findViewById(R.id.peEtCN);
		expireDateEdit = (EditText) findViewById(R.id.peEtCE);
		cvvEdit = (EditText) findViewById(R.id.peEtCV);
		//添加密码形式
        cvvEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		btnSubmit = (Button) findViewById(R.id.peBtnSubmit);
		if(PayConfig.secureMode) {
			btnSubmit.setText(R.string.next_step);
		}else{
			btnSubmit.setText(this.getString(R.string.tv_send));
		}

		// Without an order detail only the merchant and order ids are set, from the pending
		// values; every other request field stays null.
		if (PayConfig.orderDetail == null) {
			this.merchantId = PayConfig.pendingToken;
			this.orderId = PayConfig.pendingOrderNo;
		} else {
			this.merchantId = PayConfig.orderDetail.getMid();
			this.orderId = PayConfig.orderDetail.getOid();

		this.receiverName = PayConfig.orderDetail.getCskRcvName();
		this.merchantDate = PayConfig.orderDetail.getMerdate();
		this.receiverAddress = PayConfig.orderDetail.getRcvaddr();
		this.orderStatus = PayConfig.orderDetail.getOrderstatus();
		// payMode depends on cardInfo, which initData reads from the intent, hence the null guard.
		this.payMode = this.cardInfo == null ? null : this.cardInfo.payMode;
		this.orderName = PayConfig.orderDetail.getOrdername();
		this.orderIp="203.0.113.66";
		this.moneyType = PayConfig.orderDetail.getMoneytype();
		this.amount = PayConfig.orderDetail.getAmount();
		this.receiverPost = PayConfig.orderDetail.getRcvpost();
		this.returnUrl = PayConfig.orderDetail.getGotourl();
		this.receiverTel = PayConfig.orderDetail.getRcvtel();
		}

		// buildRequestParams calls into this instance, so submitting depends on initViews having
		// run.
		trustDefender = new TrustDefenderMobile();
		//卡号以*号遮盖显示
		this.cardNoEdit.setText(KeyUtils.getCardNoMask(this.cardInfo == null ? null : this.cardInfo.cardNo));
	}


	@Override
	protected final void initData() {
		// 填充主布局
		setContentView(R.layout.payease_ui_mp_wildpay);

		// The CardInfo extra gates the rest: without it, isMoto stays false and countryList stays
		// null.
		this.cardInfo = ((CardInfo) getIntent().getSerializableExtra("cardInfo"));
		if (this.cardInfo != null){
			String isMotoStr = getIntent().getStringExtra("moto");
			// Only an extra equal to "moto", ignoring case, sets isMoto.
			if (!TextUtils.isEmpty(isMotoStr) && "moto".equalsIgnoreCase(isMotoStr)) {
				isMoto = true;
			}
			this.cardInfo.toString();
			//从文件中解析数据
			this.countryList=loadCountryList(R.raw.national);
			//对解析后的数据进行排序
			List<Country> allCountry=this.countryList.items;
			// This is an in-place exchange sort. Position i is compared with every later j and
			// swapped whenever the later name orders first, giving ascending order by char code,
			// with a prefix placed before the longer name. E.g. "Chile" vs "Chad": at k=2 'i'
			// exceeds 'a', flag is false, and they swap. "Chi" vs "Chile" keeps its order through
			// the length test. Uppercase sorts before lowercase, and equal names never swap.
			for(int i=0;i<allCountry.size()-1;i++){
				for(int j=i+1;j<allCountry.size();j++){
					Country pre=allCountry.get(i);
					String preName=pre.name;
					Country next=allCountry.get(j);
					String nextName=next.name;
					//前者在公共长度内小于后者则true，否则false（公共部分相同时前者不长于后者则为true）
					boolean flag=preName.length()<=nextName.length();
					int len= (preName.length()>=nextName.length())?nextName.length():preName.length();
					for(int k=0;k<len;k++){
						char c1=preName.charAt(k);
						char c2=nextName.charAt(k);
						if(c1>c2){
							flag=false;
							break;
						}else if(c1<c2){
							flag=true;
							break;
						}
					}
					if(flag==false){
						//交换i和j
						Country temp=allCountry.get(i);
						allCountry.set(i, allCountry.get(j));
						allCountry.set(j, temp);
					}
				}
			}


		}
	}

	@Override
	protected final void initOther() {

	}

	@Override
	protected final void setListeners() {
		this.expireDateEdit.setOnClickListener(this);
		this.cvvEdit.setOnClickListener(this);
		this.btnSubmit.setOnClickListener(this);
		idCountryEdit.setOnClickListener(this);
		idTypeEdit.setOnClickListener(this);
	}



	/**
	 * 处理国家选择页返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(data!=null){
			// Any result carrying data is treated as a country pick, whatever the request or
			// result code. A missing position defaults to 0, and the position indexes the sorted
			// list.
			int position=data.getIntExtra("position",0);
			selectedBranchCode=countryList.items.get(position).code;//得出code的值
			idCountryEdit.setText(countryList.items.get(position).name);//获得显示的国家名字
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The month chooser opens with nothing preselected (-1).
		if (viewId == R.id.peEtCE) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.card_allow_month))
					.setSingleChoiceItems(KeyUtils.getMM(), -1,
							new WildPayMonthClickListener(this)).show();
		} else if (viewId == R.id.peEtCV) {
			new PasswordDialog(this,this.cvvEdit,getString(R.string.import_card_safenum));
		} else if (viewId == R.id.peBtnSubmit) {
			// Submit only checks that the expiry and CVV fields are non-empty after trimming; a
			// failure shows a message and nothing is sent.
			if (TextUtils.isEmpty(this.expireDateEdit.getText().toString()
							.trim())) {
				showMessage(getString(R.string.card_allow_date));
			} else if (TextUtils.isEmpty(this.cvvEdit.getText().toString()
							.trim())) {
				showMessage(getString(R.string.card_safecode_no_empty));
			} else {
				this.cvv = this.cvvEdit.getText().toString().trim();
				//商户类型属于"13"时跳转FKPayUI页面
				if("13".contains(PayConfig.merchantInfo.payType)){
					HashMap paramMap = buildRequestParams();
					Intent intent=new Intent(this,FKPayUI.class);
					intent.putExtra("map", paramMap);
					this.startActivity(intent);
				}else{
					HttpRequest request = new HttpRequest();
					request.context = context;
					request.params = buildRequestParams();
					// The map is posted to the backup base URL joined with the i18n path;
					// PayResponseParser parses the reply and WildPayResultHandler handles it.
					request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.i18nPayPath);
					request.parser = new PayResponseParser();
					sendRequest(request, new WildPayResultHandler(this), true);
				}
			}
		} else if (viewId == R.id.peIdCountry) {
			// The country list travels as an intent extra. The returned position is read in
			// onActivityResult, which does not check request code 101.
			Intent intent = new Intent(this, CountrySideUI.class);
			intent.putExtra("form", countryList);
			startActivityForResult(intent, 101);
		}else if(viewId == R.id.peIdType){
			// setCancelable(false) keeps back from dismissing the dialog, and entry 0 is
			// preselected.
			new AlertDialog.Builder(this).setTitle(getString(R.string.selece_card_type))
					// 默认值
					.setSingleChoiceItems(KeyUtils.getIDS(), 0,new WildPayIdTypeClickListener(this)).setCancelable(false)
					.show();
		}

	}

	/**
	 * Not assigned in this class's own methods; buildRequestParams sends them as v_expire_y and
	 * v_expire_m.
	 */
	protected String expireYear;
	protected String expireMonth;
	/**
	 * Created and attached in initViews only for the prefilled name and number fields.
	 */
	TextWatcher idNameWatcher;
	TextWatcher idNumberWatcher;
}
