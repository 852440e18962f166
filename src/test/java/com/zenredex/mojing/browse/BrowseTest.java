/*
 * Runs the browsing features end to end against Backend under Robolectric: inspiration works and
 * scenes, the paged and filtered shop list, product detail with favourite, brand and model
 * download, the 3D model screen, works detail, and the user's own works and favourites. setUp
 * clears each listed mediator singleton and GlobalValue.userVO and starts Backend. A test may log
 * in through Backend and change GlobalValue.PAGE_SIZE, and tearDown puts PAGE_SIZE back to 16.
 * Screens are reached as a user would, by tapping the bottom bar or list rows, then building the
 * activity from the next started intent. Helpers read rows through the adapter, unwrapping any
 * header or footer wrapper, and treat a hidden list as empty.
 */
package com.zenredex.mojing.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.component.CircleProgressBar;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.layout.NoDataLayout;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.mediator.SpaceTypeMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.brandModule.view.BrandActivity;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteMediator;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleProductMediator;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleWorksMediator;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteActivity;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksMediator;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksModuleWorksMediator;
import com.zenredex.mojing.modules.myWorksModule.view.MyWorksActivity;
import com.zenredex.mojing.modules.productDetailModule.mediator.ProductDetailMediator;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductModelActivity;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;
import com.zenredex.mojing.modules.worksDetailModule.mediator.WorksDetailMediator;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;
import com.zenredex.mojing.util.AssetsExtracterUtil;
import com.zenredex.mojing.util.DownloadTask;
import com.zenredex.mojing.util.FileUtil;
import com.metaio.sdk.jni.IGeometry;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 18-24: inspiration, shop, product detail, works detail, my works, my favourites (seed: stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Built by startHome; bottom and the open helpers act on it, so each test that uses them calls
	 * startHome first.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// singletons keep lists, searches and views between tests: start each test from none
		for (Class<?> c : new Class<?>[] { BrandMediator.class, ProductTypeMediator.class, SpaceTypeMediator.class,
				ShopModuleMediator.class, InspirationModuleWorksMediator.class, InspirationModuleSceneMediator.class,
				ProductDetailMediator.class, WorksDetailMediator.class, MyWorksMediator.class, MyWorksModuleWorksMediator.class,
				MyFavoriteMediator.class, MyFavoriteModuleProductMediator.class, MyFavoriteModuleWorksMediator.class }) {
			// Each listed class keeps its instance in a static field named mediator; setting it to
			// null drops the state left by the previous test.
			java.lang.reflect.Field f = c.getDeclaredField("mediator");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Every test starts logged out; those that need a user log in through Backend.
		GlobalValue.userVO = null;
		Backend.start();
	}

	@After
	public void tearDown() {
		// PAGE_SIZE is static, so a test's smaller page size would otherwise carry into later
		// tests.
		GlobalValue.PAGE_SIZE = 16;
	}

	private HomeActivity startHome() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return home;
	}

	/** Job 18: logged out -> the login tip; logged in -> the user's works, page by page; the filter narrows them. */
	@Test
	public void job18_inspirationWorks() {
		GlobalValue.PAGE_SIZE = 1; // lily's two works then take two pages
		// PAGE_SIZE is set before HomeActivity is built, so the first request already asks for one
		// item.
		startHome();
		bottom(R.id.inspirationButton);
		View insp = home.findViewById(R.id.inspirationModuleLayout);
		NoDataLayout noData = insp.findViewById(R.id.worksLayout).findViewById(R.id.noDataLayout);
		// Logged out, the works tab shows the no-data layout with this tip and a login button that
		// starts LoginActivity.
		assertEquals("您还没有登录，无法读取您的灵感！", noData.tipTextView.getText().toString());
		assertEquals(View.VISIBLE, noData.loginButton.getVisibility());
		noData.loginButton.performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		// lily owns works 2 (卧室) and 3 (餐厅)
		Backend.login("lily", "abcdef");
		// Switching to shop and back makes the inspiration tab load again now that lily is logged
		// in.
		bottom(R.id.shopButton);
		bottom(R.id.inspirationButton);
		ListView works = insp.findViewById(R.id.worksListView);
		// One work per page: the first page gives one row, and the footer's button adds the
		// second.
		Backend.waitFor(() -> count(works) == 1);
		footer(works).performClick();
		Backend.waitFor(() -> count(works) == 2);
		// Sorted because the server's order is not part of the check.
		assertEquals(List.of("原木餐厅", "温馨卧室"), sorted(names(works, R.id.worksName)));

		ViewGroup filter = HomeMediator.getInstance().filterModuleInspirationWorks;
		// The filter's space types load later; selectedSpaceTypeVO being set shows they have
		// arrived.
		Backend.waitFor(() -> HomeMediator.getInstance().filterModuleInspirationWorks.selectedSpaceTypeVO != null);
		insp.findViewById(R.id.topLayout).findViewById(R.id.filterButton).performClick();
		filter.findViewById(R.id.spaceTypeButton).performClick();
		pick(filter.findViewById(R.id.spaceTypeListView), R.id.spaceTypeName, "卧室");
		assertEquals("卧室", text(filter, R.id.selectedSpaceTypeName));
		filter.findViewById(R.id.okButton).performClick();
		// The 卧室 search leaves only 温馨卧室.
		Backend.waitFor(() -> count(works) == 1);
		assertEquals("温馨卧室", text(row(works, 0), R.id.worksName));

		filter.findViewById(R.id.spaceTypeButton).performClick();
		// Space type back to 全部, plus the search text 餐厅, narrows by name instead, leaving 原木餐厅.
		pick(filter.findViewById(R.id.spaceTypeListView), R.id.spaceTypeName, "全部");
		((EditText) filter.findViewById(R.id.searchText)).setText("餐厅");
		filter.findViewById(R.id.okButton).performClick();
		Backend.waitFor(() -> count(works) == 1 && text(row(works, 0), R.id.worksName).equals("原木餐厅"));
	}

	/** Job 19: the scenes, the space type filter, a tap opens collocation in scene mode. */
	@Test
	public void job19_inspirationScenes() {
		startHome();
		bottom(R.id.inspirationButton);
		View insp = home.findViewById(R.id.inspirationModuleLayout);
		insp.findViewById(R.id.sceneButton).performClick();
		ListView scenes = insp.findViewById(R.id.sceneListView);
		// Three seeded scenes; the 客厅 filter then leaves one.
		Backend.waitFor(() -> count(scenes) == 3);

		ViewGroup filter = HomeMediator.getInstance().filterModuleInspirationScene;
		Backend.waitFor(() -> HomeMediator.getInstance().filterModuleInspirationScene.selectedSpaceTypeVO != null);
		filter.findViewById(R.id.spaceTypeButton).performClick();
		pick(filter.findViewById(R.id.spaceTypeListView), R.id.spaceTypeName, "客厅");
		filter.findViewById(R.id.okButton).performClick();
		Backend.waitFor(() -> count(scenes) == 1);

		// Tapping a scene image starts CollocationActivity with type collocationTypeScene and the
		// SceneVO as extras.
		row(scenes, 0).findViewById(R.id.sceneImage).performClick();
		Intent intent = next();
		assertEquals(CollocationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("collocationTypeScene", intent.getStringExtra("type"));
		assertEquals("阳光客厅", ((SceneVO) intent.getSerializableExtra("sceneVO")).getName());
	}

	/** Job 20: two products a row, "查看更多" brings page 2, the filter (brand + type) narrows. */
	@Test
	public void job20_shop() {
		GlobalValue.PAGE_SIZE = 8; // the 12 seeded products then take two pages
		startHome();
		bottom(R.id.shopButton);
		View shop = home.findViewById(R.id.shopModuleLayout);
		ListView products = shop.findViewById(R.id.productListView);
		// Two products a row: the first page of 8 fills 4 rows, and both pages of the 12 products
		// fill 6.
		Backend.waitFor(() -> count(products) == 4);
		// the shop tab asks for page 1 twice: let both answers land before paging
		Backend.settle(500);
		View first = row(products, 0);
		// A full row has text in both name fields.
		assertTrue(text(first, R.id.productNameFirst).length() > 0 && text(first, R.id.productNameSecond).length() > 0);

		footer(products).performClick();
		Backend.waitFor(() -> count(products) == 6);

		ViewGroup filter = HomeMediator.getInstance().filterModuleShop;
		Backend.waitFor(() -> HomeMediator.getInstance().filterModuleShop.selectedBrandVO != null
				&& HomeMediator.getInstance().filterModuleShop.selectedProductTypeVO != null);
		// a search from the filter starts again at page 1, so "查看更多" brings its page 2
		filter.findViewById(R.id.okButton).performClick();
		Backend.waitFor(() -> count(products) == 4);
		assertEquals(View.VISIBLE, footer(products).getVisibility());
		footer(products).performClick();
		Backend.waitFor(() -> count(products) == 6);
		// Brand 北欧森林 with type 椅子 leaves one product, so the row's second slot is INVISIBLE and
		// still takes its space.
		filter.findViewById(R.id.allBrandButton).performClick();
		pick(filter.findViewById(R.id.brandListView), R.id.brandName, "北欧森林");
		filter.findViewById(R.id.allProductTypeButton).performClick();
		pick(filter.findViewById(R.id.productTypeListView), R.id.productTypeName, "椅子");
		assertEquals("北欧森林", text(filter, R.id.selectedBrandName));
		filter.findViewById(R.id.okButton).performClick();
		Backend.waitFor(() -> count(products) == 1);
		View only = row(products, 0);
		assertEquals("橡木单椅", text(only, R.id.productNameFirst));
		assertEquals(View.INVISIBLE, only.findViewById(R.id.secondProductLayout).getVisibility());
	}

	/** Job 21 (from a shop row): name, price, brand; favourite (logged out: the alert; logged in: kept by the stand-in); brand; download. */
	@Test
	public void job21_productDetail() throws Exception {
		startHome();
		Activity detail = openProduct("白橡木餐桌");
		assertEquals("白橡木餐桌", text(detail, R.id.productName));
		// compareTo ignores scale, so the check passes for 2680.5 or 2680.50 on screen.
		assertEquals(0, new BigDecimal(text(detail, R.id.productPrice)).compareTo(new BigDecimal("2680.5")));
		assertEquals("北欧森林", text(detail, R.id.brandName));

		// Logged out, the favourite button shows an alert whose first button, 马上登录, starts
		// LoginActivity.
		detail.findViewById(R.id.favoriteButton).performClick();
		AlertLayout alert = lastAlert(detail);
		assertEquals("马上登录", text(alert, R.id.firstButtonText));
		alert.firstButton.performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		Backend.login("lily", "abcdef");
		Activity again = openProduct("白橡木餐桌");
		ImageView favorite = again.findViewById(R.id.favoriteButton);
		// Logged in, the button starts as detail_favorite4, turns to detail_favorite5 once the
		// server accepts the tap, and a newly opened detail also shows detail_favorite5, so the
		// server kept it.
		assertEquals(R.drawable.detail_favorite4, resId(favorite));
		favorite.performClick();
		Backend.waitFor(() -> resId(favorite) == R.drawable.detail_favorite5);
		assertEquals(R.drawable.detail_favorite5, resId(openProduct("白橡木餐桌").findViewById(R.id.favoriteButton)));

		Activity last = openProduct("白橡木餐桌");
		last.findViewById(R.id.brandButton).performClick();
		Intent brand = next();
		assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
		// The brand button starts BrandActivity with brandID 1 as a Long extra.
		assertEquals(Long.valueOf(1), brand.getSerializableExtra("brandID"));

		last.findViewById(R.id.downButton).performClick();
		// Download hides its button and shows the progress ring.
		assertEquals(View.GONE, last.findViewById(R.id.downButton).getVisibility());
		CircleProgressBar ring = last.findViewById(R.id.circleProgressBar);
		assertEquals(View.VISIBLE, ring.getVisibility());
		// the task's last message embeds ProductModelActivity through LocalActivityManager, which this
		// host cannot run (PLAN.md): wait for the task, then run the main looper only up to the full ring
		AsyncTask<?, ?, ?> task = GlobalValue.taskList.get(GlobalValue.taskList.size() - 1);
		// The download is the last entry in GlobalValue.taskList; get blocks up to 10 s for its
		// result, and then the unzipped model must be on disk.
		assertEquals(Boolean.TRUE, task.get(10, TimeUnit.SECONDS));
		assertTrue(new File(FileUtil.getPhotoARPath("model/unZip", last), "model_3_1/1.obj").isFile());
		// Runs main-looper tasks one at a time until the ring reads 100, and fails after 1000
		// tasks instead of looping forever.
		for (int i = 0; ring.getProgress() < 100; i++) {
			assertTrue("the ring fills", i < 1000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Job 21: ProductModelActivity, started on its own with the downloaded product (see above), shows the model. */
	@Test
	public void job21_productModelShowsTheModel() throws Exception {
		// model_3_1 below matches the folder the zip unpacks into, as the 1.obj check in the
		// product detail test shows.
		ProductVO product = new ProductVO();
		product.setId(3L);
		product.setModelName("model_3");
		product.setModelSuffix("zip");
		Context context = RuntimeEnvironment.getApplication();
		// the start's task extracts the assets in the background, not while it is made
		File background = new File(context.getFilesDir(), "metaio_assets/white_bg.png");
		// A first run extracts the assets; after white_bg.png is deleted, a second extracter must
		// not rewrite it when merely built, only when executed.
		new AssetsExtracterUtil(context).execute().get(10, TimeUnit.SECONDS);
		background.delete();
		AssetsExtracterUtil extracter = new AssetsExtracterUtil(context);
		assertFalse(background.exists());
		assertEquals(Boolean.TRUE, extracter.execute().get(10, TimeUnit.SECONDS));
		DownloadTask task = new DownloadTask(context, product.getModelURL(), true, null, "model/zip", "model/unZip", null, 0, null);
		// The model is downloaded and unzipped into model/zip and model/unZip on
		// GlobalValue.TASK_EXECUTOR_5 before the screen is built, so it is on disk when
		// ProductModelActivity starts.
		assertEquals(Boolean.TRUE, task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5).get(10, TimeUnit.SECONDS));
		product.setModelZipURL("model_3_1");

		Intent intent = new Intent(context, ProductModelActivity.class).putExtra("productVO", product);
		// visible() attaches the window so the surface view gets a size; the wait needs a non-zero
		// width and a geometry under the centre.
		ProductModelActivity model = Robolectric.buildActivity(ProductModelActivity.class, intent).setup().visible().get();
		int x = model.mSurfaceView.getWidth() / 2, y = model.mSurfaceView.getHeight() / 2;
		Backend.waitFor(() -> x > 0 && model.metaioSDK.getGeometryFromViewportCoordinates(x, y, true) != null);
		// the white background: white_bg.png extracted at start (MojingApplication)
		assertNotNull(model.metaioSDK.getBackground());

		// one finger dragged 45 px to the right turns the model a quarter of pi about y
		IGeometry geometry = model.metaioSDK.getGeometryFromViewportCoordinates(x, y, true);
		// Down at the centre, move 45 px right, up, all at the same y; the y Euler angle must then
		// be pi/4, about 0.785 rad, within 0.001.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x + 45 }, { MotionEvent.ACTION_UP, x + 45 } }) {
			model.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
		}
		assertEquals(Math.PI / 4, geometry.getRotation().getEulerAngleRadians().getY(), 1e-3);
	}

	/** Job 22 (from an inspiration works row): the works' products with counts, the total, the creator's nickname; favourite toggles. */
	@Test
	public void job22_worksDetail() {
		// demo logs in before HomeActivity is built, so the inspiration tab lists demo's works at
		// once.
		Backend.login("demo", "123456");
		startHome();
		Activity detail = openWorks("我的北欧客厅");
		assertEquals("我的北欧客厅", text(detail, R.id.worksName));
		assertEquals("魔镜小达人", text(detail, R.id.userNickName));
		// 8159 is the total for one sofa and two coffee tables in the seed, compared with
		// compareTo so the scale does not matter.
		assertEquals(0, new BigDecimal(text(detail, R.id.totalPrice)).compareTo(new BigDecimal("8159")));
		ViewGroup products = detail.findViewById(R.id.productContainer);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < products.getChildCount(); i++) {
			lines.add(text(products.getChildAt(i), R.id.productName) + " x" + text(products.getChildAt(i), R.id.productCount));
		}
		// Each line is the product name, " x" and its count, sorted because the order is not
		// checked.
		assertEquals(List.of("云朵三人沙发 x1", "胡桃木茶几 x2"), sorted(lines));

		ImageView favorite = detail.findViewById(R.id.favoriteButton);
		// detail_favorite turns to detail_favorite3 after the tap, and a newly opened detail also
		// shows detail_favorite3.
		assertEquals(R.drawable.detail_favorite, resId(favorite));
		favorite.performClick();
		Backend.waitFor(() -> resId(favorite) == R.drawable.detail_favorite3);
		assertEquals(R.drawable.detail_favorite3, resId(openWorks("我的北欧客厅").findViewById(R.id.favoriteButton)));

		// until the detail answers, the favourite button takes no tap
		Activity waiting = Robolectric.buildActivity(WorksDetailActivity.class, detail.getIntent()).create().get();
		// Only create has run, so the detail request is still unanswered and the button is not
		// clickable; it becomes clickable once the answer arrives.
		assertFalse(waiting.findViewById(R.id.favoriteButton).isClickable());
		Backend.waitFor(() -> waiting.findViewById(R.id.favoriteButton).isClickable());
	}

	/** Job 23: my works (Mine -> manageInspirationButton); delete + "确定" removes it on the stand-in. */
	@Test
	public void job23_myWorks() {
		Backend.login("lily", "abcdef");
		startHome();
		Activity page = openFromMine(R.id.manageInspirationButton, MyWorksActivity.class);
		ListView works = page.findViewById(R.id.worksListView);
		// lily owns two works.
		Backend.waitFor(() -> count(works) == 2);
		// The second row's name is kept to check that it is the one left after the first is
		// deleted.
		String kept = text(row(works, 1), R.id.worksName);

		row(works, 0).findViewById(R.id.deleteButton).performClick();
		AlertLayout alert = lastAlert(page);
		assertEquals("确认要删除该作品吗？", text(alert, R.id.alertTip));
		// The alert's first button confirms; the list drops to one row, and a newly opened page
		// shows the same single work, so the server deleted it.
		alert.firstButton.performClick();
		Backend.waitFor(() -> count(works) == 1);
		assertEquals(kept, text(row(works, 0), R.id.worksName));

		ListView reopened = openFromMine(R.id.manageInspirationButton, MyWorksActivity.class).findViewById(R.id.worksListView);
		Backend.waitFor(() -> count(reopened) == 1 && text(row(reopened, 0), R.id.worksName).equals(kept));
	}

	/** Job 24: my favourites (Mine -> manageFavoriteButton): demo's product 3 and works 2; a tap opens the detail; delete removes them. */
	@Test
	public void job24_myFavorites() {
		Backend.login("demo", "123456");
		startHome();
		Activity page = openFromMine(R.id.manageFavoriteButton, MyFavoriteActivity.class);
		ListView products = page.findViewById(R.id.productListView);
		Backend.waitFor(() -> count(products) == 1);
		assertEquals("白橡木餐桌", text(row(products, 0), R.id.productName));
		row(products, 0).findViewById(R.id.contentLayout).performClick();
		Intent product = next();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(3L, ((ProductVO) product.getSerializableExtra("productVO")).getId().longValue());
		row(products, 0).findViewById(R.id.deleteButton).performClick();
		// Delete empties the product list at once, with no wait; the server side is checked by
		// reopening the page below.
		assertEquals(0, count(products));

		page.findViewById(R.id.worksButton).performClick();
		ListView works = page.findViewById(R.id.worksListView);
		Backend.waitFor(() -> count(works) == 1);
		assertEquals("温馨卧室", text(row(works, 0), R.id.worksName));
		row(works, 0).findViewById(R.id.contentLayout).performClick();
		Intent detail = next();
		assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2L, ((WorksVO) detail.getSerializableExtra("worksVO")).getId().longValue());
		row(works, 0).findViewById(R.id.deleteButton).performClick();
		assertEquals(0, count(works));

		// the stand-in no longer lists them
		Activity reopened = openFromMine(R.id.manageFavoriteButton, MyFavoriteActivity.class);
		NoDataLayout noProducts = reopened.findViewById(R.id.productLayout).findViewById(R.id.noDataLayout);
		// Each tab's no-data layout shows once its empty answer arrives.
		Backend.waitFor(() -> noProducts.getVisibility() == View.VISIBLE);
		reopened.findViewById(R.id.worksButton).performClick();
		NoDataLayout noWorks = reopened.findViewById(R.id.worksLayout).findViewById(R.id.noDataLayout);
		Backend.waitFor(() -> noWorks.getVisibility() == View.VISIBLE);
	}

	// ---- the app's paths to its screens

	private void bottom(int button) {
		// Taps a tab on the home screen's bottom bar.
		home.findViewById(R.id.bottomBarLayout).findViewById(button).performClick();
	}

	/** Taps the product's image in the shop list (two products a row). */
	private Activity openProduct(String name) {
		bottom(R.id.shopButton);
		ListView products = home.findViewById(R.id.shopModuleLayout).findViewById(R.id.productListView);
		Backend.waitFor(() -> count(products) > 0);
		// Drops intents from earlier taps so next() returns the one started here.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Each row holds two products, so the name is matched against both slots and the matching
		// image is clicked.
		for (int i = 0; i < count(products); i++) {
			View row = row(products, i);
			if (text(row, R.id.productNameFirst).equals(name)) row.findViewById(R.id.productImageFirst).performClick();
			if (text(row, R.id.productNameSecond).equals(name)) row.findViewById(R.id.productImageSecond).performClick();
		}
		Intent intent = next();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// Returns only once the detail's name has loaded from the server.
		Backend.waitFor(() -> text(detail, R.id.productName).length() > 0);
		return detail;
	}

	/** Taps the works' image in the inspiration works list (the logged-in user's works). */
	private Activity openWorks(String name) {
		bottom(R.id.inspirationButton);
		ListView works = home.findViewById(R.id.inspirationModuleLayout).findViewById(R.id.worksListView);
		// Waits until the list holds the name, then indexOf gives the row whose image is tapped.
		Backend.waitFor(() -> names(works, R.id.worksName).contains(name));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		row(works, names(works, R.id.worksName).indexOf(name)).findViewById(R.id.worksImage).performClick();
		Intent intent = next();
		assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
		// The creator's nickname marks that the works detail has loaded.
		Backend.waitFor(() -> text(detail, R.id.userNickName).length() > 0);
		return detail;
	}

	/**
	 * Switches to Mine, taps the given button, checks that the expected screen was started, and
	 * builds it from that intent.
	 */
	private <T extends Activity> T openFromMine(int button, Class<T> cls) {
		bottom(R.id.mineButton);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		home.findViewById(R.id.mineModuleLayout).findViewById(button).performClick();
		Intent intent = next();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// ---- helpers

	private static Intent next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Unlike the next() in BrandTest, this one fails at once if nothing was started.
		assertNotNull("an activity was started", intent);
		return intent;
	}

	private static AlertLayout lastAlert(Activity activity) {
		ViewGroup root = activity.findViewById(R.id.rootLayout);
		// Alerts are added as the last child of rootLayout.
		View last = root.getChildAt(root.getChildCount() - 1);
		assertTrue("an alert shows", last instanceof AlertLayout);
		return (AlertLayout) last;
	}

	private static int resId(ImageView image) {
		// Reads the resource id the ImageView's drawable was made from, through Robolectric's
		// drawable shadow.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Taps the filter list row showing that name (the row takes the tap). */
	private static void pick(ListView list, int nameId, String name) {
		// Uses the list's own adapter without unwrapping, and passes i as both position and id to
		// performItemClick; an AssertionError follows if no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, nameId).equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last item, and its first child is the view that takes the
		// tap.
		View footer = a.getView(a.getCount() - 1, null, list);
		return ((ViewGroup) footer).getChildAt(0);
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		// A missing adapter or a hidden list counts as 0, so a wait on a count needs a filled,
		// shown list.
		return adapter(list) == null || list.getVisibility() != View.VISIBLE ? 0 : adapter(list).getCount();
	}

	private static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	/**
	 * Names of every counted row in adapter order; empty while the list is hidden.
	 */
	private static List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < count(list); i++) names.add(text(row(list, i), id));
		return names;
	}

	/**
	 * Sorts a copy and leaves the caller's list as it is.
	 */
	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<>(list);
		java.util.Collections.sort(copy);
		return copy;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the id up across the activity's whole layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
