// Stand-in for ksoap2's PropertyInfo (library not on Maven Central): filled by SoapObject.getPropertyInfo.
package org.ksoap2.serialization;

/**
 * Only name is here; ksoap2's PropertyInfo also carries namespace, type and value.
 */
public class PropertyInfo {
	/** 属性名 */
	public String name;
}
