/*
 * Calls a SOAP web service through ksoap2 and maps the reply onto plain Java objects.
 * callWebservice sends one operation with name/value parameters and returns the raw response, or
 * null on a transport or XML error. toObject copies a SoapObject's properties into public fields
 * of a given class by matching names, and toObjects and toObjectList apply it to every child of a
 * response to produce an array or a list.
 */
package jz.nfej.utils;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * description  an utility class for webservice
 *
 */
public class WebServiceUtil {
	/**
	 * 
	 * @param WebServiceUrl WebService服务器地址
	 * @param method WebService的调用方法名
	 * @return 调用的结果
	 */
	public static Object callWebservice(String WebServiceUrl, String method,List<NameValuePair> mParamList) {
		Object result = null;
		// The request element and the SOAPAction header both use the tempuri.org namespace plus
		// the method name; parameters are added in list order, and a null list sends none.
		SoapObject rpc = new SoapObject("http://tempuri.org/" , method);
		if(mParamList!=null){
			for(int i=0; i<mParamList.size();i++){
				rpc.addProperty(mParamList.get(i).getName(), mParamList.get(i).getValue());				
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		envelope.bodyOut = rpc;
		// The dotNet flag switches ksoap2 to the encoding that .NET services expect.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(rpc);

		
		
		
		 HttpTransportSE ht = new HttpTransportSE(WebServiceUrl);  
	        ht.debug =  true ;
		String SOAP_ACTION = "http://tempuri.org/" + method;
		try {
			 ht.debug =  true ; 
			ht.call(SOAP_ACTION, envelope);

			result = envelope.getResponse();
			LogUtils.d("返回结果"+result);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d("返回结果1"+e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			LogUtils.d("返回结果2"+e.getMessage());
		}

		return result;

	}

	/**
	 * description ：将String，SoapObject等类型的返回值转换成Java对象
	 * 
	 * @param result
	 * @param c
	 * @return
	 */
	public static Object toObject(Object result, Class<?> c) {

		// Strings pass through unchanged, and anything that is neither a String nor a SoapObject
		// yields null. c needs a public no-argument constructor, otherwise the exception is caught
		// and null is returned.
		if (result == null) {
			return null;
		}
		if (result instanceof String)
			return result;

		if ((result instanceof SoapObject) == false) {
			return null;
		}

		Object me = null;
		try {
			me = c.newInstance();
			SoapObject so = (SoapObject) result;
			System.out.println(so.getNamespace());
			for (int i = 0; i < so.getPropertyCount(); i++) {
				PropertyInfo pinfo = new PropertyInfo();
				so.getPropertyInfo(i, pinfo); // 通过此方法获取属性信息
				System.out.println(pinfo.name); // 这儿获取到的是属性名

				Object p = so.getProperty(i); // 这儿是让你获取你当前对象里面的指定的属性值对象
				if (p != null) { // 判断该属性值是否为空，如果为空时跳过
					Field field = null;
					try {
						// Only public fields, inherited ones included, are matched by exact
						// property name; properties without such a field are skipped.
						field = c.getField(pinfo.name);
					} catch (NoSuchFieldException e) {// 目标类中没有该名称的公有字段时跳过
						continue;
					}
					// The value is rebuilt from its text by the field's type name, e.g. property
					// text 42 for an int field becomes Integer 42, which reflection unboxes on
					// set; unlisted types get the raw property object.
					String objectType = field.getType().getName();
					System.out.println(objectType);
					if (objectType.equals("int")) {
						p = Integer.valueOf(p.toString());
					} else if (objectType.equals("short")) {
						p = Short.valueOf(p.toString());
					} else if (objectType.equals("long")) {
						p = Long.valueOf(p.toString());
					} else if (objectType.equals("byte")) {
						p = Byte.valueOf(p.toString());
					} else if (objectType.equals("float")) {
						p = Float.valueOf(p.toString());
					} else if (objectType.equals("double")) {
						p = Double.valueOf(p.toString());
					} else if (objectType.equals("java.math.BigInteger")) {
						p = new BigInteger(p.toString());
					} else if (objectType.equals("boolean")) {
						p = Boolean.valueOf(p.toString());
					} else if (objectType.equals("char")) {
						p = Character.valueOf(p.toString().charAt(0));
					} else if (objectType.equals("java.util.Date")) {
						p = new Date(Date.parse(p.toString()));
					} else if (objectType.equals("java.lang.String")) {
						p = p.toString();
					}
					c.getField(pinfo.name).set(me, p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return me;
	}

	/**
	 * description ：将SoapObject对象中的属性转换到对应属性名的Java对象中
	 * 
	 * @param result
	 * @param c
	 * @return
	 */
	public static Object[] toObjects(Object result, Class<?> c) {
		if (!(result != null && result instanceof SoapObject)) {
			return null;
		}

		SoapObject so = (SoapObject) result;
		Object[] objs = new Object[so.getPropertyCount()];
		for (int i = 0; i < objs.length; i++) {
			// Each child is converted on its own; children that are neither SoapObjects nor
			// Strings become null entries, so the length equals the property count.
			objs[i] = toObject(so.getProperty(i), c);
		}
		return objs;
	}
	
	/**
	 * description ：将SoapObject对象中的内容转换到对应属性名的Java对象中
	 * 
	 * @param result
	 * @param c
	 * @return
	 */
	public static ArrayList<Object> toObjectList(Object result,Class<?> c) {
		if (!(result != null && result instanceof SoapObject)) {
			return null;
		}

	SoapObject so = (SoapObject) result;
	ArrayList<Object> objs = new ArrayList<Object>();
	for (int i = 0; i < so.getPropertyCount(); i++) {
		// Same per-child conversion as toObjects, collected into a growable list.
		objs.add(toObject(so.getProperty(i), c));
	}
		return objs;
	}
}
