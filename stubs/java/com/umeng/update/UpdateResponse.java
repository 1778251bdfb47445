// Stand-in for UMeng's UpdateResponse: the details of a new version; the stand-in never finds one, so none is made.
package com.umeng.update;

public class UpdateResponse {
}
