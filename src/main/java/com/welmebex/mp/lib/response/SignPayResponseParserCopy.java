package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.domain.PayMessage;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 签约信息(signmessage)或支付信息(paymessage)的解析器
 */
public final class SignPayResponseParserCopy extends BaseResponseParser {

    @Override
    public Object parse(final InputStream is, final String charEncode)
            throws IOException, XmlPullParserException {
        KcSignMsg kcsm = null;
        PayMessage pm = null;
        int TAG_POS = 0;
        final int TAG_SIGNMSG = 2;// 表示正在解析signmessage部分
        final int TAG_PAYMSG = 3;// 表示正在解析paymessage部分
        final int TAG_UNDECLARE = 1;// 未确定是哪种消息
        TAG_POS = TAG_UNDECLARE;// 一开始并不知道是签约信息还是消息信息

        // -01 创建解析器工厂
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         // -02获取pull解析器
        XmlPullParser pullparser = factory.newPullParser();
         // -03关联需要解析的数据
        pullparser.setInput(is, charEncode);
        // -04开始解析
        int event = pullparser.getEventType();// -2.获取解析过程中产生的事件。
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_TAG:
                 if (TAG_POS == TAG_UNDECLARE) {
                    if ("signmessage".equalsIgnoreCase(pullparser.getName())) {
                        TAG_POS = TAG_SIGNMSG;
                        kcsm = new KcSignMsg();
                    } else if ("paymessage".equalsIgnoreCase(pullparser.getName())) {
                        TAG_POS = TAG_PAYMSG;
                        pm = new PayMessage();
                    }
                }

                if (TAG_POS == TAG_SIGNMSG) {
                     if ("status".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.status = pullparser.nextText();
                    } else if ("statusdesc".equalsIgnoreCase(pullparser
                             .getName())) {
                        kcsm.statusDesc = pullparser.nextText();
                    } else if ("mid".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.mid = pullparser.nextText();
                    } else if ("oid".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.oid = pullparser.nextText();
                    } else if ("cardno".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.cardNo = pullparser.nextText();
                    } else if ("enctype".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.encType = pullparser.nextText();
                    } else if ("signstatus".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.signStatus = pullparser.nextText();
                    } else if ("signdata".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.signData = pullparser.nextText();
                    } else if ("tokenId".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.tokenId = pullparser.nextText();
                    } else if ("sign".equalsIgnoreCase(pullparser.getName())) {
                        kcsm.sign = pullparser.nextText();
                     }
                 }

                if (TAG_POS == TAG_PAYMSG) {
                    if ("status".equalsIgnoreCase(pullparser.getName())) {
                        pm.status = pullparser.nextText();
                    } else if ("statusdesc".equalsIgnoreCase(pullparser
                            .getName())) {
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
                }
                break;
            case XmlPullParser.END_TAG:
                if (TAG_POS == TAG_SIGNMSG) {
                    if ("signmessage".equalsIgnoreCase(pullparser.getName())) {
                        String signStr = new StringBuilder(String.valueOf(kcsm.status)).append(kcsm.mid)
                                .append(kcsm.oid).append(kcsm.cardNo).append(kcsm.encType)
                                .append(kcsm.signStatus).append(kcsm.tokenId).toString();
                        kcsm.signResult = KeyUtils.getMd5ReStr(signStr, kcsm.sign);
                     }
                } else if (TAG_POS == TAG_PAYMSG) {
                    if ("paymessage".equalsIgnoreCase(pullparser.getName())) {
                        String signStr = new StringBuilder(String.valueOf(pm.status)).append(pm.mid)
                                .append(pm.oid).append(pm.pStatus).toString();
                        pm.signResult = KeyUtils.getMd5ReStr(signStr, pm.sign);
                    }
                }
                break;
            }
            event = pullparser.next();// 进入下一个元素并触发相应事件
        }
        return TAG_POS != TAG_SIGNMSG ? pm : kcsm;

    }

}
