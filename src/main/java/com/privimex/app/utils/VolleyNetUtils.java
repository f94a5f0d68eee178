/*
 * Builds JSON request bodies for the app's server calls, one static method per endpoint, each
 * copying its arguments into a HashMap under the field names the server expects and wrapping it in
 * a JSONObject. Methods taking an ArrayList read values by position, so callers must pass them in
 * the listed order and at least as many as are read, or get throws IndexOutOfBoundsException. The
 * static base URLs and request method are shared settings that callers combine with these bodies
 * when sending a Volley request.
 */
package com.privimex.app.utils;

import android.text.TextUtils;

import com.android.volley.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyNetUtils {
	// 请求的服务器地址
	public static String image_url_start = "http://api.server.example:8090/app/";
	/**
	 * Prefix for API calls; image_url_start holds the same value separately for image paths.
	 */
	public static String url_start = "http://api.server.example:8090/app/";
	// 请求方式设置
	public static int requestMethod = Request.Method.POST;
	// 请求的内容设置
	public static JSONObject getVeriyCodeParams(ArrayList<String> param) {
		// Index 0 must be the mobile number; any further entries are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", param.get(0));
		return new JSONObject(params);
	}
	// 请求的内容设置
		public static JSONObject signon(ArrayList<String> param) {
			// Index 0 is the mobile number and index 1 the verification code.
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", param.get(0));
			params.put("code", param.get(1));
			return new JSONObject(params);
		}

	public static JSONObject sendCallee(ArrayList<String> param) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("caller", param.get(0));
		params.put("callee", param.get(1));
		return new JSONObject(params);
	}

	public static JSONObject makeOrder(ArrayList<String> param) {
		// Object values let the numeric fields below go out as JSON numbers rather than strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", param.get(0));
		params.put("packageNo", param.get(1));
		params.put("service_time", param.get(2));
		params.put("service_end_time", param.get(3));
		// parseInt throws NumberFormatException on non-numeric text, so indexes 4 and 6 must hold
		// plain integers.
		params.put("use_date", Integer.parseInt(param.get(4)));
		float price = Float.parseFloat(param.get(5));
		// Rounds to two decimals: 19.999 becomes 1999.9, rounds to 2000, then divides back to
		// 20.0.
		params.put("price", Math.round(price * 100) / 100f);
		params.put("pay_way", Integer.parseInt(param.get(6)));
		params.put("remark", param.get(7));
		// Index 8 is optional; with only eight entries no orderNo key is sent.
		if (param.size() > 8) {
			params.put("orderNo", param.get(8));
		}
		return new JSONObject(params);
	}

	public static JSONObject suitRecord(String uno) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		return new JSONObject(params);
	}

	public static JSONObject suitItems(String packageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("packageNo", packageNo);
		return new JSONObject(params);
	}

	public static JSONObject suit() {
		// An empty map yields an empty JSON object, {}.
		Map<String, String> params = new HashMap<String, String>();
		return new JSONObject(params);
	}

	public static JSONObject getMsgData(String commonType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commonType", commonType);
		return new JSONObject(params);
	}

	public static JSONObject getVersion(String os) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("os", os);
		return new JSONObject(params);
	}

	public static JSONObject cancleOrder(String orderNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		return new JSONObject(params);
	}

	public static JSONObject sendLocation(ArrayList<Object> param) {
		// Values keep the types the caller put in the list, so numeric coordinates are sent as
		// numbers.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("caller", param.get(0));
		params.put("longitude", param.get(1));
		params.put("latitude", param.get(2));
		params.put("location", param.get(3));
		return new JSONObject(params);
	}

	public static JSONObject cdKey(String uno, String cdKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		params.put("code", cdKey);
		return new JSONObject(params);
	}

	public static JSONObject showImages(int size) {
		Map<String, Integer> params = new HashMap<String, Integer>();
		return new JSONObject(params);
	}

	public static JSONObject getTabulation(Long id) {
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("indexId", id);
		return new JSONObject(params);
	}

	public static JSONObject editPwd(ArrayList<String> param) {
		Map<String, String> params = new HashMap<String, String>();
		// Order is mobile, verification code, then the new password.
		params.put("mobile", param.get(0));
		params.put("code", param.get(1));
		params.put("pwd", param.get(2));
		return new JSONObject(params);
	}

	public static JSONObject login(ArrayList<String> param) {
		Map<String, String> params = new HashMap<String, String>();
		// Index 0 is the mobile number, index 1 the password.
		params.put("mobile", param.get(0));
		params.put("pwd", param.get(1));
		return new JSONObject(params);
	}

	public static JSONObject checkRegist(ArrayList<String> param) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", param.get(0));
		return new JSONObject(params);
	}

	public static JSONObject getProductDetail(String productNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productNo", productNo);
		return new JSONObject(params);
	}

	public static JSONObject getAvailableRecord(String uno) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		return new JSONObject(params);
	}

	public static JSONObject getPreOrder(String productNo, String uno,
			String startTime, String endTime, float price,
			int buySeconds, int payWay) {
		// Keys here are camelCase, unlike makeOrder's snake_case fields, and price goes out as
		// given with no rounding.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productNo", productNo);
		params.put("uno", uno);
		params.put("price", price);
		params.put("payWay", payWay);
		params.put("orderStartTime", startTime);
		params.put("orderEndTime", endTime);
		params.put("buySeconds", buySeconds);
		return new JSONObject(params);
	}

	public static JSONObject isCanCall(String uno, long bizId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", uno);
		// bizId is boxed to a Long and sent as a JSON number.
		params.put("bizId", bizId);
		return new JSONObject(params);
	}

	public static JSONObject editInfo(ArrayList<String> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", param.get(0));
		String nickname = param.get(1);
		// Each optional field is added only when its entry is not the empty string, so the server
		// receives just the filled-in fields; all seven indexes must still be present in the list.
		if (!TextUtils.equals("", nickname)) {
			params.put("nickName", nickname);
		}

		String realname = param.get(2);
		if (!TextUtils.equals("", realname)) {
			params.put("realName", realname);
		}

		String gender = param.get(3);
		if (!TextUtils.equals("", gender)) {
			params.put("gender", gender);
		}

		String nationality = param.get(4);
		if (!TextUtils.equals("", nationality)) {
			params.put("nationality", nationality);
		}

		String passport = param.get(5);
		if (!TextUtils.equals("", passport)) {
			params.put("passport", passport);
		}

		String email = param.get(6);
		if (!TextUtils.equals("", email)) {
			params.put("email", email);
		}
		return new JSONObject(params);
	}

	public static JSONObject getUserSimpleInfo(String uno) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		return new JSONObject(params);
	}

	public static JSONObject getFeiyuAccount(String uno) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		return new JSONObject(params);
	}

	public static JSONObject uploadUserHead(String uno, File headFile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", uno);
		params.put("imgFile", headFile);
		return new JSONObject(params);
	}

	public static JSONObject sendOpinion(String uno, String email, String text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", uno);
		params.put("opiEmail", email);
		params.put("opiContent", text);
		return new JSONObject(params);
	}

	public static JSONObject isCdKeyTrue(String salesCode, String uno) {
		// salesCode goes out as the given string here, while activeCdKey sends the same key as a
		// number.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", uno);
		params.put("salesCode", salesCode);
		return new JSONObject(params);
	}

	public static JSONObject activeCdKey(long salesCode, String uno,
			Date salesStartTime, Date salesEndTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", uno);
		params.put("salesCode", salesCode);
		params.put("bizStartTime", salesStartTime);
		params.put("bizEndTime", salesEndTime);
		return new JSONObject(params);
	}

	public static JSONObject activeCdKeyTrue(String cdKey, String uno,
			String startTime, String endTime) {
		// Same keys as activeCdKey, but every value here is a string, so the times go out in
		// whatever text form the caller built.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uno", uno);
		params.put("salesCode", cdKey);
		params.put("bizStartTime", startTime);
		params.put("bizEndTime", endTime);
		return new JSONObject(params);
	}
}
