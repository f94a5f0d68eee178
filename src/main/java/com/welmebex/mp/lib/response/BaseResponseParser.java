package com.welmebex.mp.lib.response;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 网关应答解析器的基类
 */
public abstract class BaseResponseParser {

	/**
	 * @param is 应答内容
	 * @param charEncode 应答的字符编码
	 * @return 解析出的结果对象
	 */
	public abstract Object parse(InputStream is, String charEncode) throws IOException,
			XmlPullParserException;
}
