/*
 * Exercises the shop screens under Robolectric against StubServer, building each activity from an
 * Intent. Because network answers arrive asynchronously, each test polls with waitFor until a
 * view's text, a visibility or an adapter's count reaches the expected value. Private fields such
 * as mAdapter, viewLeft, viewMiddle and popupWindow are read through ReflectionHelpers, so the
 * tests drive the screens' own adapters and menus. Local state lives in DBUtils (cart rows, browse
 * history) and the GalobalData singleton. StubServer.login must run before building any screen
 * whose requests carry a userId. Where a flow continues, the next activity is built from the
 * Intent that the previous screen started, so it receives exactly those extras.
 */
package jz.nfej.shop;

import static jz.nfej.Screens.clickRow;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.pullList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.rows;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jz.nfej.StubServer;
import jz.nfej.activity.BrowseHistoryActivity;
import jz.nfej.activity.EvaluateActivity;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.FavoritesActivity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.ParPicTextDetailActivity;
import jz.nfej.activity.ParticularGuiGeActivity;
import jz.nfej.activity.SearchActivity;
import jz.nfej.activity.SendAddressActivity;
import jz.nfej.activity.ServiceFeedBackActivity;
import jz.nfej.activity.ShopDetailActivity;
import jz.nfej.activity.SupplierServerActivity;
import jz.nfej.adapter.SupplierServerAdapter;
import jz.nfej.data.ProductListData;
import jz.nfej.entity.Cityinfo;
import jz.nfej.entity.ProductEntity;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.activity.ParticularActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.R;
import jz.nfej.adapter.ProductListAdapter;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.ViewLeft;
import jz.nfej.entity.BrowsinghistoryEntity;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.fragment.CartBuyFragment;
import jz.nfej.fragment.DiyMainFragment;
import jz.nfej.fragment.MyTheNewsFragment;
import jz.nfej.fragment.PersonalCenterFragment;
import jz.nfej.utils.DBUtils;

/**
 * The shop area against the stand-in back end: the family-100 tabs, the product list,
 * a product's page, suppliers and shops, the personal centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		// The shared singleton keeps this field across tests, so it is reset to 0 before each one
		// to stop a value set in an earlier test from leaking in.
		GalobalData.getInstance().menu_which_show = 0;
	}

	@Test
	public void family100SwitchesTabsAndCountsTheCart() {
		// Two cart rows are seeded before the activity is built. The seventh constructor
		// arguments, 2 and 3, are the quantities, so the badge is expected to show their sum, 2 +
		// 3 = 5.
		DBUtils.getInstance().insert(new BuyCartEntity(901, 2, "", "李四粮油店", "花生油", 10f, 2, "5L", 0f));
		DBUtils.getInstance().insert(new BuyCartEntity(902, 2, "", "李四粮油店", "大米", 20f, 3, "5kg", 0f));
		FragmentActivity activity = Robolectric.buildActivity(Family100Activity.class,
				new Intent().putExtra("page", 0)).setup().get();
		TextView badge = (TextView) activity.findViewById(R.id.tv_cart_number);
		// The badge is filled in after the activity starts, so the test waits for it to become
		// visible before reading its text.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("5", badge.getText().toString());
		assertTrue(shown(activity) instanceof DiyMainFragment);
		// 家庭生活 (左边一块) 打开商品列表
		View pieces = activity.findViewById(R.id.gossipview);
		// The x is the view's centre minus 0.4 times its shorter side, the left edge of a centred
		// region 0.8 of that side wide. On a 480 by 800 view that gives 240 - 192 = 48, tapped at
		// half the height.
		float left = pieces.getWidth() / 2f - 0.8f * Math.min(pieces.getWidth(), pieces.getHeight()) / 2f;
		// Only an ACTION_UP is dispatched, with down and event times 0. The test expects that up
		// event alone to open the product list.
		pieces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left, pieces.getHeight() / 2f, 0));
		Intent products = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductMainActivity.class.getName(), products.getComponent().getClassName());
		// The left piece passes menuId 56, the same value the product-list tests below start
		// ProductMainActivity with.
		assertEquals("56", products.getStringExtra("menuId"));

		activity.findViewById(R.id.myInfo).performClick();
		// Each tab click is followed by idle() so the fragment transaction has committed before
		// shown() reads the container.
		idle();
		assertTrue(shown(activity) instanceof PersonalCenterFragment);
		activity.findViewById(R.id.shopping_card).performClick();
		idle();
		assertTrue(shown(activity) instanceof CartBuyFragment);
		activity.findViewById(R.id.classification).performClick();
		idle();
		assertTrue(shown(activity) instanceof MyTheNewsFragment);
		activity.findViewById(R.id.homePage).performClick();
		idle();
		assertTrue(shown(activity) instanceof DiyMainFragment);
	}

	@Test
	public void productListFiltersByCategoryPriceAndSortAddsToCartAndOpensAProduct() {
		ProductMainActivity activity = Robolectric.buildActivity(ProductMainActivity.class,
				new Intent().putExtra("menuId", "56").putExtra("typeName", "家庭生活")).setup().get();
		ListView list = refreshableList(activity, R.id.product_list_listview);
		// The test reads the screen's own adapter, so the counts below are what the list actually
		// holds.
		ProductListAdapter adapter = ReflectionHelpers.getField(activity, "mAdapter");
		// The first page is expected to hold 20 products.
		waitFor(() -> adapter.getCount() == 20);
		assertEquals("家庭生活", text(activity, R.id.main_type_tv));
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.product_list_listview);
		// The pull appends rows rather than replacing them: the count grows from 20 to 24, so the
		// next page adds 4.
		pullList(pull, false);
		waitFor(() -> adapter.getCount() == 24);

		// 全部分类: 粮油副食 -> 食用油; 智能筛选 50-100元; 排序 价格最低
		ViewLeft left = ReflectionHelpers.getField(activity, "viewLeft");
		// The left menu holds two list levels as its first two children. The second level is
		// filled from data, so the test waits for its 3 rows before clicking.
		ListView firstMenu = (ListView) left.getChildAt(0);
		ListView secondMenu = (ListView) left.getChildAt(1);
		waitFor(() -> secondMenu.getAdapter().getCount() == 3);
		clickRow(firstMenu, 0);
		clickRow(secondMenu, 1);
		// Category row 0 and then sub-category row 1 narrow the list to 4 products.
		waitFor(() -> adapter.getCount() == 4);
		clickRow(ReflectionHelpers.getField(activity, "viewRight"), 1);
		// Row 1 of the right menu, the 50-100 price range, leaves 2 of those 4.
		waitFor(() -> adapter.getCount() == 2);
		clickRow(ReflectionHelpers.getField(activity, "viewMiddle"), 3);
		// Row 3 of the middle menu re-sorts by price. The test waits until the first item is
		// cheaper than the second, so the ascending order is observed before names are checked.
		waitFor(() -> adapter.getItem(0).getItemPrice() < adapter.getItem(1).getItemPrice());
		assertEquals("福临门大豆油 5L", adapter.getItem(0).getItemName());
		assertEquals("农家自榨花生油 2.5L", adapter.getItem(1).getItemName());

		// 加入购物车两次: 一行, 数量 2
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.listitem_shopping_cart).performClick();
		// Three seconds are idled between the clicks so any delayed work from the first click
		// finishes. The second click then raises the quantity of the same row instead of inserting
		// another, giving num 2 with a row count of 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		row.findViewById(R.id.listitem_shopping_cart).performClick();
		// The cart row is looked up by its itemId column using the product's id from the adapter.
		BuyCartEntity inCart = DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", adapter.getItem(0).getItemId());
		assertEquals(2, inCart.getNum());
		assertEquals(1, DBUtils.getInstance().count(BuyCartEntity.class));
		TextView badge = (TextView) activity.findViewById(R.id.titlebar_number_tv);
		// The title-bar badge is updated after a delay, so time is advanced before waiting for it
		// to read 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> "2".equals(badge.getText().toString()));

		// 打开商品: 商品页带上 id, 浏览记录记下它
		list.getOnItemClickListener().onItemClick(list, row, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParticularActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(adapter.getItem(0).getItemId(), next.getIntExtra("productId", 0));
		// Opening the product also records exactly one browse-history row.
		assertEquals(1, DBUtils.getInstance().count(BrowsinghistoryEntity.class));
	}

	@Test
	public void searchingForNothingShowsTheEmptyView() {
		ProductMainActivity activity = Robolectric.buildActivity(ProductMainActivity.class,
				new Intent().putExtra("menuId", "56").putExtra("typeName", "家庭生活")).setup().get();
		ProductListAdapter adapter = ReflectionHelpers.getField(activity, "mAdapter");
		// The first load must finish first, so the EMPTY state can only come from the search and
		// not from a list that never loaded.
		waitFor(() -> adapter.getCount() > 0);
		((EditText) activity.findViewById(R.id.head_Search)).setText("没有这种商品");
		activity.findViewById(R.id.search_ico).performClick();
		MultiStateView state = (MultiStateView) activity.findViewById(R.id.multistateview_product);
		waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
		assertEquals("无相关产品数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productPageShowsTheProductItsDetailsAndAddsToCartAndFavourites() {
		// Logged in as user 1, so the favourite requests below carry userId=1, as the log lines
		// show.
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		Activity page = Robolectric.buildActivity(ParticularActivity.class, new Intent().putExtra("productId", 9)).setup().get();
		TextView name = (TextView) page.findViewById(R.id.par_tv_intor);
		// The product's fields arrive asynchronously; the name is the signal that the rest of the
		// page is filled.
		waitFor(() -> "增城荔枝 2.5kg".equals(name.getText().toString()));
		assertEquals("¥59.00", text(page, R.id.par_tv_price));
		assertEquals("邮费: 12.00", text(page, R.id.par_tv_postege));
		assertEquals("南粤农家果园", text(page, R.id.tv_par_shopname));
		// The product has two pictures in the pager.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.particular_viewpage)).getAdapter().getCount());
		// Before favouriting, the label reads 收藏.
		assertEquals("收藏", text(page, R.id.particul_second));

		// 规格参数, 图文详情, 评价
		page.findViewById(R.id.rl_par_parameter).performClick();
		// The spec screen is built from the Intent the page started, so it shows the page's
		// product data.
		Activity spec = Robolectric.buildActivity(ParticularGuiGeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("2.5kg/箱", text(spec, R.id.par_guige));
		assertEquals("2.5kg", text(spec, R.id.par_zhongliang));
		page.findViewById(R.id.rl_par_imgtext).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertTrue(detail.getStringExtra("html").startsWith("<p>增城荔枝 2.5kg</p>"));
		// The detail screen is only built, to check that it starts from the html extra without
		// failing.
		Robolectric.buildActivity(ParPicTextDetailActivity.class, detail).setup();
		page.findViewById(R.id.rl_par_reviews).performClick();
		Activity reviews = Robolectric.buildActivity(EvaluateActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals(10, ((ListView) reviews.findViewById(R.id.lv_evaluate)).getAdapter().getCount());

		// 数量 2 加入购物车; 立即购买带上商品和数量
		page.findViewById(R.id.tv_par_add).performClick();
		page.findViewById(R.id.bt_add_cart).performClick();
		assertEquals(2, DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 9).getNum());
		assertEquals("2.5kg/箱", DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 9).getTypeSize());
		// The badge is updated after a delay, so three seconds are advanced before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("2", text(page, R.id.titlebar_number_tv));
		page.findViewById(R.id.bt_now_buy).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		// Buy-now passes the quantity as a String extra and the whole product as a Serializable.
		assertEquals("2", buy.getStringExtra("buyNum"));
		assertEquals(9, ((ProductEntity) buy.getSerializableExtra("product")).getItemId());

		page.findViewById(R.id.titlebar_share).performClick();
		page.findViewById(R.id.tv_par_gostore).performClick();
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The shop link carries the shop owner's userId, 5, the same shop the supplier test
		// reaches.
		assertEquals(5, shop.getIntExtra("userId", 0));

		// 收藏: 再打开时商品页显示已收藏
		page.findViewById(R.id.particul_second).performClick();
		// The label change is not asserted here; the server log shows the add request went out and
		// succeeded.
		waitFor(() -> logHas("AddFavorites {sign=YOUR_APP_SIGN, userId=1, id=9, table=商品} -> [{\"method\":\"SUCCESS\"}]"));
		// A fresh page reads the favourite state again, so 已收藏 shows the add was kept on the
		// server side.
		Activity again = Robolectric.buildActivity(ParticularActivity.class, new Intent().putExtra("productId", 9)).setup().get();
		TextView favourite = (TextView) again.findViewById(R.id.particul_second);
		waitFor(() -> "已收藏".equals(favourite.getText().toString()));
		favourite.performClick();
		// A click on 已收藏 removes the favourite, sent as FavoritesDelete with the id in ids.
		waitFor(() -> logHas("FavoritesDelete {sign=YOUR_APP_SIGN, userId=1, ids=9, table=商品} -> [{\"method\":\"SUCCESS\"}]"));
	}

	@Test
	public void aProductThatDoesNotLoadLeavesItsShopDetailsAndShareInert() {
		// The product id is one the test expects not to load. The test waits until the request is
		// logged, then idles so the answer is handled before tapping.
		Activity page = Robolectric.buildActivity(ParticularActivity.class, new Intent().putExtra("productId", 99999)).setup().get();
		waitFor(() -> logHas("itemId=99999"));
		idle();
		for (int id : new int[] {R.id.goto_shop_layout, R.id.tv_par_gostore, R.id.rl_par_imgtext, R.id.titlebar_share}) {
			page.findViewById(id).performClick();
		}
		// None of the four taps may start an activity while the product data is missing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void browseHistoryListsOpensAndClears() {
		ProductEntity seen = new ProductEntity();
		seen.setItemId(5);
		seen.setItemName("东北大米 10kg");
		seen.setItemPrice(79f);
		// Saving the same product twice must still leave a single history row, as the count of 1
		// below shows.
		ProductListData.getInstance().savaBrowsHistory(seen);
		ProductListData.getInstance().savaBrowsHistory(seen);
		Activity history = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.browse_history_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The row view is built straight from the adapter so its click target can be used without
		// laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("东北大米 10kg", text(row, R.id.listitem_multiple_title));
		row.findViewById(R.id.BrowseHistory_RelativeLayout).performClick();
		assertEquals(5, shadowOf(history).getNextStartedActivity().getIntExtra("productId", 0));

		// Clearing hides the list, empties the history table and switches the state view to EMPTY.
		history.findViewById(R.id.head_right).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, DBUtils.getInstance().count(BrowsinghistoryEntity.class));
		assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) history.findViewById(R.id.mlstview)).getViewState());
	}

	@Test
	public void suppliersFilterByKeywordAndCityAndAShopShowsItsProductsAndCanBeFollowed() throws IOException {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		Activity suppliers = Robolectric.buildActivity(SupplierServerActivity.class).setup().get();
		ListView list = refreshableList(suppliers, R.id.priduct_trade_listview);
		// With no filter the supplier list shows 4 rows.
		waitFor(() -> rows(list) == 4);

		((EditText) suppliers.findViewById(R.id.head_Search)).setText("粮油");
		// Searching with the keyword 粮油 leaves 1 row.
		suppliers.findViewById(R.id.titlebar_right).performClick();
		waitFor(() -> rows(list) == 1);
		((EditText) suppliers.findViewById(R.id.head_Search)).setText("");
		ListView provinces = ReflectionHelpers.getField(suppliers, "mPopListView");
		List<Cityinfo> info = ReflectionHelpers.getField(suppliers, "info");
		// The province's index is found by name in the activity's own list, since clicks go by
		// position. If the name is missing, get throws and fails the test.
		int guangdong = 0;
		while (!"广东省".equals(info.get(guangdong).getCity_name())) {
			guangdong++;
		}
		// performItemClick is given a null view, so the listener is expected to use only the
		// position.
		provinces.performItemClick(null, guangdong, guangdong);
		ListView cities = ReflectionHelpers.getField(suppliers, "mCityListView");
		List<Cityinfo> city = ReflectionHelpers.getField(suppliers, "city");
		int shenzhen = 0;
		while (!"深圳市".equals(city.get(shenzhen).getCity_name())) {
			shenzhen++;
		}
		cities.performItemClick(null, shenzhen, shenzhen);
		// The logged request carries the empty keyword, the chosen city and the sort 最新.
		waitFor(() -> logHas("sort=&深圳市&最新}"));
		// each page-1 answer builds a new adapter
		waitFor(() -> {
			// The field is read inside the lambda on every poll, so the replacement adapter is
			// seen.
			SupplierServerAdapter shops = ReflectionHelpers.getField(suppliers, "mAdapter");
			return shops.getCount() == 1 && shops.getItem(0).getUserId() == 5;
		});

		// The first data row sits after any header views, and the opened shop is expected to be
		// user 5.
		list.getOnItemClickListener().onItemClick(list, null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(suppliers).getNextStartedActivity();
		assertEquals(5, open.getIntExtra("userId", 0));
		Activity shop = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
		TextView shopName = (TextView) shop.findViewById(R.id.tv_shop_name);
		waitFor(() -> "南粤农家果园".equals(shopName.getText().toString()));
		GridView grid = (GridView) shop.findViewById(R.id.gv_shop_list);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("6", text(shop, R.id.tv_shopall_num));

		TextView follow = (TextView) shop.findViewById(R.id.shop_detail_sc);
		TextView followers = (TextView) shop.findViewById(R.id.tv_shop_attnum);
		// The follower count is parsed from text such as "12人关注", giving 12; after following,
		// "13人关注" is expected.
		int before = Integer.parseInt(followers.getText().toString().replace("人关注", ""));
		shop.findViewById(R.id.ll_shop_collect).performClick();
		waitFor(() -> "已收藏".equals(follow.getText().toString()));
		assertEquals((before + 1) + "人关注", followers.getText().toString());
		// A second screen built from the same Intent reads the followed state again and is then
		// used to unfollow.
		Activity again = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
		TextView followAgain = (TextView) again.findViewById(R.id.shop_detail_sc);
		waitFor(() -> "已收藏".equals(followAgain.getText().toString()));
		again.findViewById(R.id.ll_shop_collect).performClick();
		waitFor(() -> "收藏".equals(followAgain.getText().toString()));

		// 店内搜索: 空的搜索框不发请求
		int searches = StubServer.log().split("ShopItemList").length;
		again.findViewById(R.id.search_ico).performClick();
		idle();
		assertEquals(searches, StubServer.log().split("ShopItemList").length);
		((EditText) again.findViewById(R.id.head_Search)).setText("荔枝");
		again.findViewById(R.id.search_ico).performClick();
		GridView found = (GridView) again.findViewById(R.id.gv_shop_list);
		// The keyword 荔枝 narrows the shop's 6 products to 1.
		waitFor(() -> found.getAdapter().getCount() == 1);
	}

	@Test
	public void aShopIsFollowedOnceEvenFromAScreenOpenedBeforeTheFirstFollow() {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		Intent open = new Intent().putExtra("userId", 4);
		Activity first = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
		// This screen loads before any follow exists, so it still shows the shop as not followed.
		Activity stale = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
		TextView firstLabel = (TextView) first.findViewById(R.id.shop_detail_sc);
		TextView staleCount = (TextView) stale.findViewById(R.id.tv_shop_attnum);
		// Both screens must finish loading before the first click, or a late answer could
		// overwrite the labels.
		waitFor(() -> "收藏".equals(firstLabel.getText().toString()) && staleCount.getText().toString().endsWith("人关注"));
		String count = staleCount.getText().toString();
		first.findViewById(R.id.ll_shop_collect).performClick();
		waitFor(() -> "已收藏".equals(firstLabel.getText().toString()));
		stale.findViewById(R.id.ll_shop_collect).performClick();
		// The stale screen's follow reaches the server, which answers 已经收藏过了. The test expects
		// that answer to leave both the count and the 收藏 label unchanged, with no second
		// increment.
		waitFor(() -> logHas("userId=1, id=4, table=店铺} -> [{\"method\":\"已经收藏过了\"}]"));
		idle();
		assertEquals(count, staleCount.getText().toString());
		assertEquals("收藏", text(stale, R.id.shop_detail_sc));
		first.findViewById(R.id.ll_shop_collect).performClick();
		waitFor(() -> "收藏".equals(firstLabel.getText().toString()));
	}

	@Test
	public void personalCentreOffersLoginThenOpensOrdersFavouritesHistoryAddressesFeedback() {
		// No user is logged in yet, so the centre shows 未登录.
		FragmentActivity activity = Robolectric.buildActivity(Family100Activity.class, new Intent().putExtra("page", 0)).setup().get();
		activity.findViewById(R.id.myInfo).performClick();
		idle();
		View centre = shown(activity).getView();
		assertEquals("未登录", text(centre, R.id.listitem_comment_name));
		// While logged out, both the avatar and favourites open LoginActivity.
		centre.findViewById(R.id.circleImageview1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.favorites_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Login happens after the fragment is built, so the taps below must read the login state
		// at click time.
		StubServer.login(activity, "1", "zhangsan");
		int[] orders = { R.id.ll_person_allorder, R.id.ll_person_nonorder, R.id.ll_person_paidorder, R.id.ll_person_reviorder };
		for (int tab = 0; tab < orders.length; tab++) {
			centre.findViewById(orders[tab]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
			// The four order entries pass flag 0 to 3, in the order of the array.
			assertEquals(tab, next.getIntExtra("flag", -1));
		}
		centre.findViewById(R.id.favorites_layout).performClick();
		assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.browse_history_layout).performClick();
		assertEquals(BrowseHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.reciver_address_layout).performClick();
		assertEquals(SendAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.service_feedback_layout).performClick();
		assertEquals(ServiceFeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchScreenShowsTagsHistoryAndSuggestions() {
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		HorizontalScrollView tags = (HorizontalScrollView) search.findViewById(R.id.mFlowLayout);
		// The tag row's first child holds the 6 tags.
		assertEquals(6, ((ViewGroup) tags.getChildAt(0)).getChildCount());
		ListView history = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(5, history.getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_content)).setText("花生油");
		// Setting the text is expected to show the suggestion popup at once, with no idling.
		PopupWindow suggestions = ReflectionHelpers.getField(search, "popupWindow");
		assertTrue(suggestions.isShowing());
		search.findViewById(R.id.ll_clean_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	private static android.support.v4.app.Fragment shown(FragmentActivity activity) {
		// Returns the fragment now placed in pageContent, or null if none has been added.
		return activity.getSupportFragmentManager().findFragmentById(R.id.pageContent);
	}
}
