// Stand-in for xUtils' ResponseInfo: the answer of a request; the callers read its result field.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result is kept; xUtils' ResponseInfo also carries the status code, headers and
	 * content details.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
