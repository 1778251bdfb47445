// Stand-in for ksoap2's SoapEnvelope (library not on Maven Central): only what the app uses.
package org.ksoap2;

/**
 * SOAP 信封的公共部分: 请求和响应的 body.
 */
public class SoapEnvelope {
	/** SOAP 1.1 (应用只用这一种, 信封命名空间为 ENV) */
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** 要发送的 body 内容 */
	public Object bodyOut;
	/** 收到的 body 内容 (响应元素) */
	public Object bodyIn;

	/**
	 * version is ignored, so only the SOAP 1.1 namespace ENV is used; ksoap2 picks the envelope
	 * namespace from it.
	 */
	public SoapEnvelope(int version) {
	}
}
