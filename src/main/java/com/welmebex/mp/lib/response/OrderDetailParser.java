/*
 * Reads an order query reply into a new OrderDetail, keeping only status, mid, oid, pstatus and
 * pstring; every other field stays at its "" default. No signature check is made here.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.OrderDetail;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 订单查询结果(ordermessage)的解析器
 */
public final class OrderDetailParser extends BaseResponseParser {

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		// Stays null until an ordermessage start tag arrives; a reply without one returns null.
		OrderDetail od = null;
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(is, charEncode);
		for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
			String name = pullparser.getName();
			// Only start tags are handled; text and end tags are skipped.
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("ordermessage".equalsIgnoreCase(name)) {
				// A later ordermessage tag starts a fresh object, dropping values read before it.
				od = new OrderDetail();
			} else if ("status".equalsIgnoreCase(name)) {
				od.status = pullparser.nextText();
			} else if ("mid".equalsIgnoreCase(name)) {
				od.mid = pullparser.nextText();
			} else if ("oid".equalsIgnoreCase(name)) {
				od.oid = pullparser.nextText();
			} else if ("pstatus".equalsIgnoreCase(name)) {
				od.pstatus = pullparser.nextText();
			} else if ("pstring".equalsIgnoreCase(name)) {
				od.pstring = pullparser.nextText();
			}
		}
		return od;
	}
}
