/*
 * A flattened order row for a list whose row types differ. Each constructor sets only the fields
 * its row type uses; the rest stay null or 0. Rows of one order share orderId and state, and state
 * has a setter so the whole order's status can be changed in place.
 */
package jz.nfej.entity;

/**
 * 订单列表的一行：layout 1 为订单头（状态），2 为订单中的一件商品，3 为订单尾（总价、时间、按钮）。
 * topPosition 为这张订单的商品行数，用来找到同一订单的其它行
 */
public class OrderEntity {

	private String orderId;// 订单号
	private String state;// 订单状态
	private String itemId;// 商品ID
	private String img;// 商品图片
	private String name;// 商品名称
	private float price;// 商品单价
	private int num;// 商品数量
	private float totalPrice;// 订单总价
	private String date;// 下单时间
	/**
	 * Set only on header and footer rows; product rows leave it 0.
	 */
	private int topPosition;// 订单的商品行数
	/**
	 * Picks the row view type: 1 header, 2 product, 3 footer.
	 */
	private int layout;// 行的类型

	/** 订单头 */
	public OrderEntity(String orderId, String state, int layout, int topPosition) {
		// Header rows carry no product data or totals.
		this.orderId = orderId;
		this.state = state;
		this.layout = layout;
		this.topPosition = topPosition;
	}

	/** 订单中的商品 */
	public OrderEntity(String orderId, String state, String itemId, String img, String name, float price, int num,
			int layout) {
		// Product rows leave totalPrice, date and topPosition at 0 or null.
		this.orderId = orderId;
		this.state = state;
		this.itemId = itemId;
		this.img = img;
		this.name = name;
		this.price = price;
		this.num = num;
		this.layout = layout;
	}

	/** 订单尾 */
	public OrderEntity(String orderId, String state, float totalPrice, String date, int topPosition, int layout) {
		this.orderId = orderId;
		this.state = state;
		this.totalPrice = totalPrice;
		this.date = date;
		this.topPosition = topPosition;
		this.layout = layout;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public String getDate() {
		return date;
	}

	public int getTopPosition() {
		return topPosition;
	}

	public int getLayout() {
		return layout;
	}
}
