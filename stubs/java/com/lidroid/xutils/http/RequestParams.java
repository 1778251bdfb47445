// Stand-in for xUtils' RequestParams: the callers pass one to HttpUtils.send but add nothing to it.
package com.lidroid.xutils.http;

/**
 * Empty here, unlike xUtils, which holds headers, query and body parameters.
 */
public class RequestParams {
}
