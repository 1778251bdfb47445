// Stand-in for ksoap2's HttpTransportSE (library not on Maven Central): posts a SOAP 1.1 request over HTTP.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	/**
	 * Never read here; when it is set, ksoap2 keeps requestDump and responseDump of each call.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * POST envelope 到 url, 响应读入 envelope. SOAP fault 抛 SoapFault, 其它 HTTP 错误抛 IOException,
	 * 响应不是 XML 抛 XmlPullParserException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				try {
					envelope.parse(in);
				} finally {
					in.close();
				}
				return;
			}
			// SOAP 1.1 的 fault 以 500 返回, 其 body 是带 soap:Fault 的信封
			InputStream err = connection.getErrorStream();
			if (code == HttpURLConnection.HTTP_INTERNAL_ERROR && err != null) {
				try {
					envelope.parse(err);
				} catch (XmlPullParserException e) {
					// 不是 SOAP 信封: 按 HTTP 错误处理
				} finally {
					err.close();
				}
			}
			throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
		} finally {
			connection.disconnect();
		}
	}
}
