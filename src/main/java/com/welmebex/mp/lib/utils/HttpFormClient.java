/*
 * Posts a map of string parameters as a GBK URL-encoded form and returns the raw HttpResponse. The
 * target URL travels in the same map under the key ACCESS_NETWORK; getAccessNetwork extracts it,
 * and both builders skip it, so it never reaches the server. Each call builds a fresh client with
 * createHttpClient. rethrow lets checked exceptions escape postForm unwrapped, including the
 * validation errors and I/O failures from execute.
 */
package com.welmebex.mp.lib.utils;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Needed because the map is raw and its entries are cast to String keys and values; a non-String
 * key or value fails with ClassCastException.
 */
@SuppressWarnings("unchecked")
public class HttpFormClient {

	private static final String logTag = HttpFormClient.class.getName()
			.toUpperCase();

	/**
	 * 功能：发送请求并获得回应。
	 * 
	 * @param postParam
	 *            请求参数集合，其中 ACCESS_NETWORK 项为访问网址
	 * @return Response.
	 */
	public static HttpResponse postForm(Map postParam) {
		// A null or empty map, or a missing or empty ACCESS_NETWORK entry, ends the call with a
		// plain Exception before any connection is made.
		try {
			// 验证传入参数
			if (postParam == null || postParam.size() == 0)
				throw new Exception("请求参数集合不可为空");
			// 从postParam中获取待连接的网址
			String request = getAccessNetwork(postParam);
			if (request == null || "".equals(request))
				throw new Exception("访问网址不可为空！");

			// 构建Get请求网址
			buildGetUrl(postParam);

			// 生成HTTP客户端
			HttpClient client = createHttpClient();

			// Post请求
			HttpPost post = new HttpPost(request);
			// 构建查询参数集合
			UrlEncodedFormEntity postData = buildFormEntity(postParam);
			post.setEntity(postData);
			// 发送并返回请求结果
			return client.execute(post);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 生成HTTP客户端
	 * 
	 * @return
	 */
	private static HttpClient createHttpClient() {
		HttpClient httpclient;
		// 生成https模拟客户端
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null streams creates an empty key store in memory for
			// KeyStoreSocketFactory; nothing is read from a file.
			trustStore.load(null, null);

			SSLSocketFactory sf = new KeyStoreSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "gbk");

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			// The thread-safe connection manager routes http to port 80 and https, through the
			// custom socket factory, to port 443.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			httpclient = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// Any exception above falls back to a DefaultHttpClient with library defaults.
			httpclient = new DefaultHttpClient();
		}
		return httpclient;
	}

	/**
	 * 功能：构建Get连接请求字符串。
	 * 
	 * @param params
	 *            普通参数放入集合。
	 * @return 构建完成的请求字符串。
	 */
	private static String buildGetUrl(Map params) throws Exception {
		// 验证传入参数
		if (params == null || params.size() == 0)
			throw new Exception("请求数据集合为空");
		// 从集合中获取访问网址
		String request = getAccessNetwork(params);
		// Produces url?k1=v1&k2=v2 without URL-encoding, with pairs in the map's iteration order
		// and the trailing '&' removed. For {ACCESS_NETWORK=u, a=1, b=2} it gives u?a=1&b=2.
		StringBuffer result = new StringBuffer();
		// 遍历所有参数
		for (Entry entry : (Set<Entry>) params.entrySet())
			// 跳过访问网址"ACCESS_NETWORK"字段，不把这个字段传递到服务器
			if (!"ACCESS_NETWORK".equals(entry.getKey()))
				result.append((String) entry.getKey()).append("=").append(
						(String) entry.getValue()).append("&");
		// 组合成未编码的网址
		if (result.length() > 0)
			result.deleteCharAt(result.length() - 1);
		return request + "?" + result.toString();
	}

	/**
	 * 功能：构建Form表单序列。
	 * 
	 * @param params
	 *            普通参数放入集合。
	 * @return 构建完成的表单序列。
	 */
	private static UrlEncodedFormEntity buildFormEntity(Map params) {
		try {
			// 验证传入参数
			if (params == null || params.size() == 0)
				throw new Exception("请求数据集合为空");
			// Filters the same way as buildGetUrl, but UrlEncodedFormEntity encodes the values in
			// GBK. A map holding only ACCESS_NETWORK yields an empty form body.
			List formparams = new ArrayList();
			// 遍历所有参数
			for (Entry entry : (Set<Entry>) params.entrySet())
				// 跳过访问网址"ACCESS_NETWORK"字段，不把这个字段传递到服务器
				if (!"ACCESS_NETWORK".equals(entry.getKey()))
					formparams.add(new BasicNameValuePair((String) entry
							.getKey(), (String) entry.getValue()));
			// 构建查询参数集合
			return new UrlEncodedFormEntity(formparams, "GBK");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 从传递进来的map集合中遍历获取其访问网址的内容
	 * 
	 * @return
	 */
	private static String getAccessNetwork(Map params) {
		// 遍历集合获得访问网址的数据内容
		for (Entry entry : (Set<Entry>) params.entrySet())
			if ("ACCESS_NETWORK".equals(entry.getKey()))
				return (String) entry.getValue();
		// Scans the entries with equals instead of calling get. Returns an empty string when the
		// key is absent, which postForm treats as an error.
		return "";
	}

	/**
	 * 不经包装地重新抛出异常（含受检异常）
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged. At the call
		// site T is inferred as unchecked, so no throws clause is required. The RuntimeException
		// return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
