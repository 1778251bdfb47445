// Stand-in for ksoap2's SoapFault (library not on Maven Central): a SOAP fault reply as an IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message joins code and text; ksoap2's getMessage gives faultstring alone.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
