/*
 * Parses a reply into its own two fields and returns itself, so the parser and the result are the
 * same object.
 */
package com.welmebex.mp.lib.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 银联应答（respcode/respdesc）：解析到自身，可随 Intent 传递
 */
public class UpmpPayResponse extends BaseResponseParser implements Serializable {
	/**
	 * Both stay null until parse finds their tags; parsing again keeps an old value whenever the
	 * new reply lacks that tag.
	 */
	public String respCode;
	public String respDesc;

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(is, charEncode);
		for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
			// Only start tags are handled; text and end tags are skipped.
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("respcode".equalsIgnoreCase(pullparser.getName())) {
				respCode = pullparser.nextText();
			} else if ("respdesc".equalsIgnoreCase(pullparser.getName())) {
				respDesc = pullparser.nextText();
			}
		}
		// Returns this object, not a copy.
		return this;
	}
}
