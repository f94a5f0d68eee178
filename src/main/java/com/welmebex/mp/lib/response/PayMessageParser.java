/*
 * Parses a paymessage XML reply into a PayMessage, with a pull parser reading the stream directly.
 * Each recognised child element's text is stored when its start tag is met. When the root closes,
 * the signed fields and the received sign go to KeyUtils.getMd5ReStr, and the outcome is kept in
 * signResult.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.PayMessage;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 支付信息(paymessage)的解析器
 */
public final class PayMessageParser extends BaseResponseParser {
	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		// Created only by the paymessage start tag; a reply containing none of the handled
		// elements returns null.
		PayMessage pm = null;
		// -01 创建解析器工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// -02获取pull解析器
		XmlPullParser pullparser = factory.newPullParser();
		//-03关联需要解析的数据
		pullparser.setInput(is, charEncode);
		// -04开始解析
		int event = pullparser.getEventType();// -2.获取解析过程中产生的事件。
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:

				if ("paymessage".equalsIgnoreCase(pullparser.getName())) {
					pm = new PayMessage();
				} else if ("status".equalsIgnoreCase(pullparser.getName())) {
					// nextText leaves the parser on this field's end tag, so the next() at the
					// bottom of the loop moves past it, and field end tags never reach the END_TAG
					// case.
					pm.status = pullparser.nextText();
				} else if ("statusdesc".equalsIgnoreCase(pullparser.getName())) {
					pm.statusDesc = pullparser.nextText();
				} else if ("mid".equalsIgnoreCase(pullparser.getName())) {
					pm.mid = pullparser.nextText();
				} else if ("oid".equalsIgnoreCase(pullparser.getName())) {
					pm.oid = pullparser.nextText();
				} else if ("pstatus".equalsIgnoreCase(pullparser.getName())) {
					pm.pStatus = pullparser.nextText();
				} else if ("pstring".equalsIgnoreCase(pullparser.getName())) {
					pm.pString = pullparser.nextText();
				} else if ("sign".equalsIgnoreCase(pullparser.getName())) {
					pm.sign = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:

				if ("paymessage".equalsIgnoreCase(pullparser.getName())) {
					// statusDesc, pString and sign are left out of the signed text. String.valueOf
					// and append turn a missing field into the text null; for example, status 0,
					// mid M1, oid O1 and no pstatus give 0M1O1null.
					String signStr = new StringBuilder(String.valueOf(pm.status)).append(pm.mid)
							.append(pm.oid).append(pm.pStatus).toString();
					pm.signResult = KeyUtils.getMd5ReStr(signStr, pm.sign);

				}
				break;
			}
			event = pullparser.next();// 进入下一个元素并触发相应事件
		}
		return pm;
	}

}
