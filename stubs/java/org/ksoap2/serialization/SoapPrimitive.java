// Stand-in for ksoap2's SoapPrimitive (library not on Maven Central): a text value from a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	/** 服务端放在该元素里的文本 */
	@Override
	public String toString() {
		return value;
	}
}
