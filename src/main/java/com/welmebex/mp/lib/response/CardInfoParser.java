/*
 * Reads a card query reply with an XML pull parser into one CardInfo. Tags match
 * case-insensitively, and each known tag's text goes into its field, a repeated tag overwriting
 * the earlier value. The sign tag triggers the MD5 check at once over fields already read, so the
 * reply's element order matters.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 卡查询结果(cardmessage)的解析器
 */
public final class CardInfoParser extends BaseResponseParser {

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		// Stays null until a cardmessage start tag arrives; a reply without one returns null.
		CardInfo ci = null;
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(is, charEncode);
		for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
			// Read before the event type is checked; for text events it is null, which no
			// comparison below matches.
			String name = pullparser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("cardmessage".equalsIgnoreCase(name)) {
					ci = new CardInfo();
				} else if ("status".equalsIgnoreCase(name)) {
					// nextText reads the element's text and moves to its end tag.
					ci.status = pullparser.nextText();
				} else if ("statusdesc".equalsIgnoreCase(name)) {
					ci.message = pullparser.nextText();
				} else if ("mid".equalsIgnoreCase(name)) {
					ci.merchantId = pullparser.nextText();
				} else if ("oid".equalsIgnoreCase(name)) {
					ci.orderId = pullparser.nextText();
				} else if ("cardno".equalsIgnoreCase(name)) {
					ci.cardNo = pullparser.nextText();
				} else if ("enctype".equalsIgnoreCase(name)) {
					ci.encType = pullparser.nextText();
				} else if ("cardtype".equalsIgnoreCase(name)) {
					ci.cardType = pullparser.nextText();
				} else if ("bankname".equalsIgnoreCase(name)) {
					ci.bankName = pullparser.nextText();
				} else if ("pmode".equalsIgnoreCase(name)) {
					ci.payMode = pullparser.nextText();
				} else if ("servicetype".equalsIgnoreCase(name)) {
					ci.serviceType = pullparser.nextText();
				} else if ("paydata".equalsIgnoreCase(name)) {
					ci.payData = pullparser.nextText();
				} else if ("code".equalsIgnoreCase(name)) {
					ci.code = pullparser.nextText();
				} else if ("sign".equalsIgnoreCase(name)) {
					// Uses only fields read before the sign tag; any later or missing one joins as
					// "null". Example: status "0", mid "M1", oid "O1", cardNo "6222", serviceType
					// "1" make "0M1O162221", checked with KeyUtils.getMd5ReStr against the sign
					// text.
					ci.verified = KeyUtils.getMd5ReStr(ci.status + ci.merchantId + ci.orderId + ci.cardNo
							+ ci.serviceType, pullparser.nextText());
				}
			}
		}
		return ci;
	}
}
