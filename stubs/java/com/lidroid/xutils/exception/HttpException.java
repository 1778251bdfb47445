// Stand-in for xUtils' HttpException: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * No exception code is kept, unlike xUtils, whose getExceptionCode gives the HTTP status of a
	 * failed request.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
