/*
 * Holds one shared instance that keeps a DBUtils reference; it has no other state or behavior.
 */
package jz.nfej.data;

import jz.nfej.utils.DBUtils;

class GetNewsDataService {
	private DBUtils mDbUtils = DBUtils.getInstance();
	private static GetNewsDataService mDataService = new GetNewsDataService();

	public GetNewsDataService() {}

	static GetNewsDataService getInstance() {
		if (mDataService == null) {
			mDataService = new GetNewsDataService();
		}
		return mDataService;
	}
}
