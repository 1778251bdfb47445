// Stand-in for xUtils' HttpRequest: only its HttpMethod enum is used, to pick GET or POST in HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils also lists PUT, DELETE, HEAD and other methods.
		 */
		GET, POST
	}
}
