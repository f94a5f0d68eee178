/*
 * Reads an SMS reply into a SmsSendResult: status goes to code, statusdesc to message and
 * sendstatus to subCode. The MD5 check runs when the closing sendmessage tag arrives, so all
 * fields are read first whatever their order.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.SmsSendResult;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 银联短信发送结果(sendmessage)的解析器
 */
public final class UpmpSmsParser extends BaseResponseParser {

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		// Stays null until a sendmessage start tag arrives; a reply without one returns null.
		SmsSendResult sm = null;
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(is, charEncode);
		for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
			String name = pullparser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("sendmessage".equalsIgnoreCase(name)) {
					sm = new SmsSendResult();
				} else if ("status".equalsIgnoreCase(name)) {
					sm.code = pullparser.nextText();
				} else if ("statusdesc".equalsIgnoreCase(name)) {
					sm.message = pullparser.nextText();
				} else if ("mid".equalsIgnoreCase(name)) {
					sm.mid = pullparser.nextText();
				} else if ("oid".equalsIgnoreCase(name)) {
					sm.oid = pullparser.nextText();
				} else if ("phone".equalsIgnoreCase(name)) {
					sm.phone = pullparser.nextText();
				} else if ("sendstatus".equalsIgnoreCase(name)) {
					sm.subCode = pullparser.nextText();
				} else if ("sign".equalsIgnoreCase(name)) {
					// Kept raw here; it is only compared when the element closes.
					sm.sign = pullparser.nextText();
				}
			} else if (event == XmlPullParser.END_TAG && "sendmessage".equalsIgnoreCase(name)) {
				// Example: code "0", mid "M1", oid "O1", phone "138", subCode "1" make
				// "0M1O11381", checked against sign; a missing field joins as "null".
				sm.valid = KeyUtils.getMd5ReStr(sm.code + sm.mid + sm.oid + sm.phone + sm.subCode, sm.sign);
			}
		}
		return sm;
	}
}
