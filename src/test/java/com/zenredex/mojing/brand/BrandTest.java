/*
 * Drives the brand screens against Backend's seeded brand 1. It covers the brand page with its
 * spread, new product, all product and dealer tabs; a dealer row's call and map buttons; a
 * product's dealer button opening BrandDealerActivity; and the Baidu map's marker, its not-found
 * toast and its teardown. Each test starts from a fresh HomeActivity whose start-up load fills
 * BrandMediator. Screens are opened by taking the next started intent from the application's
 * shadow and building that activity from it. Static helpers read ListView rows through the adapter
 * behind any header or footer wrapper, and search view trees for spread tiles.
 */
package com.zenredex.mojing.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.DealerVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.baiduModule.view.BaiduMapActivity;
import com.zenredex.mojing.modules.brandModule.mediator.BrandDealerMediator;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.mediator.AllProductModuleMediator;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.view.ProductTypeItemLayout;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.mediator.DealerLayoutMediator;
import com.zenredex.mojing.modules.brandModule.modules.newProductModule.mediator.NewProductModuleMediator;
import com.zenredex.mojing.modules.brandModule.modules.spreadModule.view.SpreadItemLayout;
import com.zenredex.mojing.modules.brandModule.view.BrandActivity;
import com.zenredex.mojing.modules.brandModule.view.BrandDealerActivity;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;
import com.zenredex.mojing.global.model.WorksVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26-29: brand page, dealer rows, dealer list, dealer map (seed brand 1 "北欧森林"). */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

	/**
	 * Built in startHome and used as the context from which GlobalMediator starts screens.
	 */
	private HomeActivity home;

	@Before
	public void startHome() throws Exception {
		// singletons keep their state between tests: start each test from none
		for (Class<?> c : new Class<?>[] { BrandMediator.class, com.zenredex.mojing.modules.brandModule.mediator.BrandMediator.class,
				BrandDealerMediator.class, DealerLayoutMediator.class, NewProductModuleMediator.class, AllProductModuleMediator.class }) {
			// Each listed class keeps its instance in a static field named mediator; setting it to
			// null by reflection drops the instance left by the previous test.
			Field f = c.getDeclaredField("mediator");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Backend starts before HomeActivity so the app's start-up requests have a server to
		// answer them.
		Backend.start();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the brand page reads the brand list loaded at start
		Backend.waitFor(() -> BrandMediator.getInstance().getBrandVOByID(1L) != null);
		while (next() != null) ;
	}

	/** Job 26: the brand page from its "brandID": name, logo, spread tiles (works, product), the three other tabs. */
	@Test
	public void brandPageShowsItsTabs() {
		BrandActivity brand = openBrandPage(1L);
		assertEquals("北欧森林", ((TextView) brand.findViewById(R.id.brandName)).getText().toString());
		ImageView logo = brand.findViewById(R.id.brandLogo);
		// a miss sets a null bitmap: wait for the image cache's download
		Backend.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);

		// spread tiles: works 1, product 1, product 2 (the two products share a row)
		ViewGroup container = brand.findViewById(R.id.containerLayout);
		// Works 1, product 1 and product 2 make three tiles, found by walking the whole container
		// tree because the two products share one row.
		Backend.waitFor(() -> tiles(container).size() == 3);
		// Tiles come in spread order, works first, then products; each click starts an activity
		// whose intent carries the item as a serializable extra.
		tiles(container).get(0).performClick();
		Intent works = next();
		assertEquals(WorksDetailActivity.class.getName(), works.getComponent().getClassName());
		assertEquals(1L, ((WorksVO) works.getSerializableExtra("worksVO")).getId().longValue());
		tiles(container).get(1).performClick();
		Intent product = next();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1L, ((ProductVO) product.getSerializableExtra("productVO")).getId().longValue());

		// new products (type "3"): only 云朵三人沙发 of this brand is new
		brand.findViewById(R.id.newProductButton).performClick();
		// Both product tabs hold a view with id productListView, so each list is looked up inside
		// its own module layout.
		ListView newList = brand.findViewById(R.id.newProductModuleLayout).findViewById(R.id.productListView);
		Backend.waitFor(() -> count(newList) == 1);
		assertEquals("云朵三人沙发", text(row(newList, 0), R.id.productNameFirst));

		// all products: the brand's product types, "椅子" narrows the list to 橡木单椅
		brand.findViewById(R.id.allProductButton).performClick();
		ViewGroup types = brand.findViewById(R.id.productTypeListLayout);
		List<String> typeNames = new ArrayList<>();
		ProductTypeItemLayout chairs = null;
		// Collects every type label in order and keeps the chairs item for the tap below.
		for (int i = 0; i < types.getChildCount(); i++) {
			ProductTypeItemLayout item = (ProductTypeItemLayout) types.getChildAt(i);
			typeNames.add(item.productTypeName.getText().toString());
			if (typeNames.get(i).equals("椅子")) chairs = item;
		}
		assertEquals(List.of("全部", "沙发", "椅子", "桌子", "灯具"), typeNames);
		// the tab first asks for "全部" (twice): let those answers land before the tap
		ListView allList = brand.findViewById(R.id.allProductModuleLayout).findViewById(R.id.productListView);
		// A late reply to the first all-products requests could otherwise replace the filtered
		// list after the chairs tap.
		Backend.waitFor(() -> count(allList) > 1);
		Backend.settle(500);
		chairs.performClick();
		// Filtering by 椅子 must leave exactly one row, the oak chair.
		Backend.waitFor(() -> count(allList) == 1 && "橡木单椅".equals(text(row(allList, 0), R.id.productNameFirst)));

		// dealers
		brand.findViewById(R.id.dealerButton).performClick();
		ListView dealers = brand.findViewById(R.id.dealerListView);
		// Brand 1 has three dealers, and the first row is the Beijing flagship shop.
		Backend.waitFor(() -> count(dealers) == 3);
		assertEquals("北欧森林北京旗舰店", text(row(dealers, 0), R.id.dealerShopName));
	}

	/** Job 27: on the brand page's dealer tab, phone -> alert -> "拨打" calls; address -> the map. */
	@Test
	public void dealerRowCallsAndOpensTheMap() {
		BrandActivity brand = openBrandPage(1L);
		brand.findViewById(R.id.dealerButton).performClick();
		ListView dealers = brand.findViewById(R.id.dealerListView);
		Backend.waitFor(() -> count(dealers) == 3);
		// The same fresh row view from the adapter is used for both buttons below.
		View row = row(dealers, 0);

		row.findViewById(R.id.phoneButton).performClick();
		ViewGroup root = brand.findViewById(R.id.rootLayout);
		// The alert is added as the last child of rootLayout, so it is found by position.
		View last = root.getChildAt(root.getChildCount() - 1);
		assertTrue("the alert shows on the brand page", last instanceof AlertLayout);
		AlertLayout alert = (AlertLayout) last;
		assertEquals("您确定给该经销商拨打电话吗？", text(alert, R.id.alertTip));
		assertEquals("拨打", text(alert, R.id.firstButtonText));
		// The first button starts ACTION_CALL to the dealer's number and removes the alert from
		// rootLayout, which indexOfChild returning -1 confirms.
		alert.firstButton.performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-88886666", call.getDataString());
		assertEquals(-1, root.indexOfChild(alert));

		// The address button starts BaiduMapActivity with the whole DealerVO as an extra.
		row.findViewById(R.id.addressButton).performClick();
		Intent map = next();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("北欧森林北京旗舰店", ((DealerVO) map.getSerializableExtra("dealerVO")).getShopName());
	}

	/** Job 28: a product's dealer button opens that brand's dealer list. */
	@Test
	public void productDealerButtonListsTheBrandsDealers() {
		// Only the id is set; the detail screen loads the rest, and the wait on brandName shows
		// that load has arrived.
		ProductVO productVO = new ProductVO();
		productVO.setId(2L);
		Bundle bundle = new Bundle();
		bundle.putSerializable("productVO", productVO);
		GlobalMediator.getInstance().showProductDetail(home, bundle);
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, next()).setup().get();
		TextView brandName = detail.findViewById(R.id.brandName);
		Backend.waitFor(() -> brandName.getText().length() > 0);

		detail.findViewById(R.id.dealerButton).performClick();
		Intent intent = next();
		assertEquals(BrandDealerActivity.class.getName(), intent.getComponent().getClassName());
		// The dealer page is built from the intent the product screen started, so it takes its
		// brand from that intent.
		BrandDealerActivity dealerPage = Robolectric.buildActivity(BrandDealerActivity.class, intent).setup().get();
		ListView dealers = dealerPage.findViewById(R.id.dealerListView);
		Backend.waitFor(() -> count(dealers) == 3);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 3; i++) names.add(text(row(dealers, i), R.id.dealerShopName));
		// The list keeps the server's order: Beijing, Shanghai, then Urumqi.
		assertEquals(List.of("北欧森林北京旗舰店", "北欧森林上海店", "北欧森林乌鲁木齐店"), names);
	}

	/** Job 29: the map geocodes the dealer's city and address; a tap on the marker shows address and shop. */
	@Test
	public void mapMarksTheDealerOrSaysNotFound() {
		BrandActivity brand = openBrandPage(1L);
		brand.findViewById(R.id.dealerButton).performClick();
		ListView dealers = brand.findViewById(R.id.dealerListView);
		Backend.waitFor(() -> count(dealers) == 3);

		row(dealers, 0).findViewById(R.id.addressButton).performClick();
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, next()).setup().get();
		MapView mapView = map.findViewById(R.id.baiduMapView);
		// Idling the main looper lets the geocode answer and the map layout run before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		// the map centres on the marker, whose icon stands on that point
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2 - 4);
		// The tap on the marker adds one child to the MapView: a TextView with the address, a
		// newline, and the shop name in full-width parentheses.
		assertEquals(1, mapView.getChildCount());
		assertEquals("北京朝阳区建国路88号\n（北欧森林北京旗舰店）", ((TextView) mapView.getChildAt(0)).getText().toString());

		// 乌鲁木齐 is not known to the geocoder
		row(dealers, 2).findViewById(R.id.addressButton).performClick();
		Robolectric.buildActivity(BaiduMapActivity.class, next()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The third dealer's city cannot be geocoded, which shows as a toast.
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());

		// the map closed before the geocoder answers: its released search tells the gone screen nothing
		ShadowToast.reset();
		row(dealers, 2).findViewById(R.id.addressButton).performClick();
		// create then destroy, with no setup, releases the search before the looper runs its
		// answer; the earlier ShadowToast.reset means a null toast proves nothing was shown.
		Robolectric.buildActivity(BaiduMapActivity.class, next()).create().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down and an up at one point, 10 ms apart, which the MapView takes as a tap on
	 * whatever lies there.
	 */
	private static void tap(View view, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	// the brand page as the app opens it (QR scan / product detail's brand button)
	private BrandActivity openBrandPage(long brandID) {
		// GlobalMediator starts the brand screen from home; the started intent, carrying brandID,
		// is then built into a real BrandActivity.
		GlobalMediator.getInstance().showBrandDetailByID(home, brandID);
		return Robolectric.buildActivity(BrandActivity.class, next()).setup().get();
	}

	private static Intent next() {
		// Takes the oldest intent started on the application and not yet taken, or null when none
		// is left; startHome relies on that null to drain the intents from start-up.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns spread tiles in layout order and does not look inside a
	 * tile.
	 */
	private static List<SpreadItemLayout> tiles(View view) {
		List<SpreadItemLayout> found = new ArrayList<>();
		if (view instanceof SpreadItemLayout) {
			found.add((SpreadItemLayout) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(tiles(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with headers or footers wraps its adapter, so the wrapped adapter is returned
		// to count only data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		// A missing adapter or a list that is not visible counts as 0, so a wait on a count passes
		// only once the list is both filled and shown.
		return adapter(list) == null || list.getVisibility() != View.VISIBLE ? 0 : adapter(list).getCount();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh view for position i through getView with nothing to recycle, instead of
		// reading a child on screen.
		return adapter(list).getView(i, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
