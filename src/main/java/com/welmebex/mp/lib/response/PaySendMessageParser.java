package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.PaySendMessage;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 支付短信发送结果(sendmessage)的解析器
 */

public final class PaySendMessageParser extends BaseResponseParser {

	@Override
	public Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException {
		PaySendMessage sm=null;
		 // -01 创建解析器工厂
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         // -02获取pull解析器
        XmlPullParser pullparser = factory.newPullParser();
         // -03关联需要解析的数据
        pullparser.setInput(is,charEncode);
        // -04开始解析
        int event = pullparser.getEventType();// -2.获取解析过程中产生的事件。
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("sendmessage".equalsIgnoreCase(pullparser.getName())) {
                    sm = new PaySendMessage();
                } else if ("status".equalsIgnoreCase(pullparser.getName())) {
                    sm.status = pullparser.nextText();
                } else if ("statusdesc".equalsIgnoreCase(pullparser.getName())) {
                    sm.statusDesc = pullparser.nextText();
                } else if ("mid".equalsIgnoreCase(pullparser.getName())) {
                    sm.mid = pullparser.nextText();
                } else if ("oid".equalsIgnoreCase(pullparser.getName())) {
                    sm.oid = pullparser.nextText();
                } else if ("phone".equalsIgnoreCase(pullparser.getName())) {
                    sm.phone = pullparser.nextText();
                } else if ("sendstatus".equalsIgnoreCase(pullparser.getName())) {
                    sm.sendStatus = pullparser.nextText();
                } else if ("sign".equalsIgnoreCase(pullparser.getName())) {
                    sm.sign = pullparser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                if ("sendmessage".equalsIgnoreCase(pullparser.getName())) {
					String signStr = new StringBuilder(String.valueOf(sm.status)).append(sm.mid)
							.append(sm.oid).append(sm.phone).append(sm.sendStatus).toString();
					sm.signResult = KeyUtils.getMd5ReStr(signStr, sm.sign);

				}
                break;
			}
			event = pullparser.next();// 进入下一个元素并触发相应事件
		}
		return sm;
	}
}
