/*
 * Parses a sendymessage XML reply into an EmailSendResult. The whole stream is first read into
 * memory. Every & in the decoded text is then turned into @, and the text is re-encoded and handed
 * to a pull parser. Child elements fill the result as their start tags are met. When the root
 * element closes, the signed fields are joined and passed with the received sign to
 * KeyUtils.getMd5ReStr, whose result is kept in signResult.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.EmailSendResult;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 邮件发送结果(sendymessage)的解析器，解析前先把文本中的&替换为@
 */

public final class MailMessageParser extends BaseResponseParser {

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		EmailSendResult esr = null;
		
		byte[] bytes=new byte[1024];
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		int len=0;
		// Reads to the end of the stream in 1024-byte chunks; the stream is not closed here.
		while((len=is.read(bytes))!=-1){
			buffer.write(bytes,0,len);
		}
		
		// A bare & is not well-formed XML, so replacing it with @ lets the parser accept the text.
		// The stored fields and the signed text then carry @ where the reply had &; for example, a
		// mail value a&b is read as a@b.
		String xmlText = buffer.toString(charEncode).replaceAll("&", "@");
		byte[] xmlTextBytes = xmlText.getBytes(charEncode);
		ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(xmlTextBytes);
		
		
		// -01 创建解析器工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// -02获取pull解析器
		XmlPullParser pullparser = factory.newPullParser();
		// -03关联需要解析的数据
		pullparser.setInput(xmlInputStream, charEncode);
		// -04开始解析
		int event = pullparser.getEventType();// -2.获取解析过程中产生的事件。
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				// Names match without regard to case. The result object exists only after the root
				// start tag, so the field elements are expected inside it.
				if ("sendymessage".equalsIgnoreCase(pullparser.getName())) {
					esr = new EmailSendResult();
				} else if ("status".equalsIgnoreCase(pullparser.getName())) {
					esr.status = pullparser.nextText();
				} else if ("statusdesc".equalsIgnoreCase(pullparser.getName())) {
					esr.statusDesc = pullparser.nextText();
				} else if ("mid".equalsIgnoreCase(pullparser.getName())) {
					esr.mid = pullparser.nextText();
				} else if ("oid".equalsIgnoreCase(pullparser.getName())) {
					esr.oid = pullparser.nextText();
				} else if ("cardno".equalsIgnoreCase(pullparser.getName())) {
					esr.cardNo = pullparser.nextText();
				} else if ("mail".equalsIgnoreCase(pullparser.getName())) {
					esr.mail = pullparser.nextText();
				} else if ("sendstatus".equalsIgnoreCase(pullparser.getName())) {
					esr.sendStatus = pullparser.nextText();
				} else if ("sign".equalsIgnoreCase(pullparser.getName())) {
					esr.sign = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if ("sendymessage".equalsIgnoreCase(pullparser.getName())) {
					String signStr = new StringBuilder(String.valueOf(esr.status)).append(esr.mid)
							.append(esr.oid).append(esr.cardNo).append(esr.mail)
							.append(esr.sendStatus).toString();
					esr.signResult = KeyUtils.getMd5ReStr(signStr, esr.sign);
				}
				break;
			}
			event = pullparser.next();// 进入下一个元素并触发相应事件
		}
		return esr;
	}
}
