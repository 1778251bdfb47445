// Stand-in back end: test.asmx TestOrder, the UnionPay test order that hands out a transaction number (tn).
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestPayService extends Service {
	public TestPayService(Store store) {
		super(store);
		// 没有参数; 回复新的 tn (纯文本)
		on("TestOrder", p -> newTn(store));
	}

	/** 新的交易流水号: 时间加序号, 记入表 tns */
	static String newTn(Store store) {
		int id = store.nextId("tns", "id");
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", id);
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("tn", tn);
		store.insert("tns", row);
		return tn;
	}
}
