// Stand-in for ksoap2's SoapSerializationEnvelope (library not on Maven Central): writes a SOAP 1.1 request, reads the reply.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: 参数元素与方法元素同在其命名空间内 (.NET 服务的写法); false: 参数不带命名空间 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** 响应元素里的第一个结果: 文本为 SoapPrimitive, 有子元素为 SoapObject; 没有结果为 null */
	public Object getResponse() {
		// Only the first of several results comes back here; ksoap2 returns a Vector of them all
		// when there is more than one.
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}

	/** 请求的完整 XML 文本 */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		SoapObject rpc = (SoapObject) bodyOut;
		if (dotNet) {
			sb.append('<').append(rpc.getName()).append(" xmlns=\"").append(escape(rpc.getNamespace())).append("\">");
			writeProperties(sb, rpc);
			sb.append("</").append(rpc.getName()).append('>');
		} else {
			// No xsi:type attributes are written on the parameters here, while ksoap2 types each
			// one unless implicitTypes is set.
			sb.append("<n0:").append(rpc.getName()).append(" xmlns:n0=\"").append(escape(rpc.getNamespace())).append("\">");
			writeProperties(sb, rpc);
			sb.append("</n0:").append(rpc.getName()).append('>');
		}
		return sb.append("</soap:Body></soap:Envelope>").toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			Object value = object.getProperty(i);
			sb.append('<').append(info.name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(sb, (SoapObject) value);
			} else if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(info.name).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 读响应信封: body 的第一个元素放入 bodyIn; soap:Fault 抛出 SoapFault */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			readElement(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
			return;
		}
		boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
		Object body = readElement(parser);
		if (fault) {
			String code = null, text = null;
			if (body instanceof SoapObject) {
				SoapObject f = (SoapObject) body;
				PropertyInfo info = new PropertyInfo();
				for (int i = 0; i < f.getPropertyCount(); i++) {
					f.getPropertyInfo(i, info);
					if ("faultcode".equals(info.name)) {
						code = String.valueOf(f.getProperty(i));
					} else if ("faultstring".equals(info.name)) {
						text = String.valueOf(f.getProperty(i));
					}
				}
			}
			// Thrown during parse here; ksoap2 stores the fault in bodyIn and throws it from
			// getResponse.
			throw new SoapFault(code, text);
		}
		bodyIn = body;
	}

	/** 从开始标签读到对应的结束标签 */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		String namespace = parser.getNamespace();
		String name = parser.getName();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document in <" + name + ">");
			}
		}
		// Attributes are never read, so an element marked xsi:nil gives an empty SoapPrimitive
		// here, where ksoap2 gives null.
		return object != null ? object : new SoapPrimitive(text.toString());
	}
}
