/*
 * Drives the AR collocation screen end to end under Robolectric. Each test clears the mediator
 * singletons and the user, starts the backend, then opens CollocationActivity in camera, product,
 * scene or works mode through an intent. Placed models are checked through the activity's gesture
 * handler and the SDK's viewport hit test. The helpers share one pattern: act on views, idle the
 * main looper so animations and frames run, then Backend.waitFor a condition before asserting.
 * Touches are built as raw MotionEvents so that drags and two-finger pinches reach the surface
 * view.
 */
package com.zenredex.mojing.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IGeometryVector;
import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.mediator.SpaceTypeMediator;
import com.zenredex.mojing.global.model.ModelVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.SceneSearchVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.modules.collocationModule.mediator.ProductFavoriteMediator;
import com.zenredex.mojing.modules.collocationModule.mediator.ProductTotalMediator;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.media.MediaStoreStandIn;

/** Jobs 30-35: the AR screen (CollocationActivity) on the Metaio stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollocationTest {

	@Before
	public void setUp() throws Exception {
		// Each of these classes keeps its instance in a static field named "mediator". Setting
		// that field to null makes the next getInstance build a fresh one, so lists and selections
		// from an earlier test do not leak into this one.
		for (Class<?> c : new Class<?>[] { CollocationMediator.class, ProductTotalMediator.class, ProductFavoriteMediator.class,
				BrandMediator.class, ProductTypeMediator.class, SpaceTypeMediator.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("mediator");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Starts every test logged out; savesTheArrangementAsAWorks relies on this to get the
		// login tip first.
		GlobalValue.userVO = null;
		Backend.start();
		// Registers a content provider under the "media" authority for the screen's media queries.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** Starts the screen and lets the surface come up and a few frames pass. */
	private static CollocationActivity start(Intent intent) {
		CollocationActivity a = Robolectric.buildActivity(CollocationActivity.class, intent).setup().get();
		// 200 ms of main-looper time lets the surface come up and a few frames run before the
		// caller touches anything.
		frames(200);
		return a;
	}

	private static CollocationActivity startCamera(boolean firstVisit) {
		// Writing hasShowCollocationGuide into the "photoAR" preferences makes the screen skip its
		// first-visit guide; with firstVisit true nothing is written.
		if (!firstVisit) {
			RuntimeEnvironment.getApplication().getSharedPreferences("photoAR", Context.MODE_PRIVATE).edit()
					.putBoolean("hasShowCollocationGuide", true).commit();
		}
		return start(new Intent().putExtra("type", "collocationTypeCamera"));
	}

	private static void frames(long ms) {
		// Advances the paused main looper by the given time, running any posted animations and
		// frame callbacks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the product drawer and taps the first product of the shown list; waits until its model is placed. */
	private static IGeometry placeFirstProduct(CollocationActivity a) {
		// The drawer is only opened once the product list has loaded, so it has rows to click.
		Backend.waitFor(() -> !ProductTotalMediator.getInstance().currentProductVOList.isEmpty());
		a.findViewById(R.id.openListButton).performClick();
		// 600 ms lets the drawer's opening animation finish and the list lay out its children.
		frames(600);
		ViewGroup list = (ViewGroup) a.findViewById(R.id.productListView);
		View image = null;
		// Takes the first child that holds a productImageFirst view; the loop stops as soon as one
		// is found.
		for (int i = 0; i < list.getChildCount() && image == null; i++) {
			image = list.getChildAt(i).findViewById(R.id.productImageFirst);
		}
		// The count is read before the click, so the new model is the one at index before; for
		// example, with 0 objects the wait ends at 1 and get(0) is returned.
		int before = (int) a.mGestureHandler.getAllObjects().size();
		image.performClick();
		Backend.waitFor(() -> a.mGestureHandler.getAllObjects().size() == before + 1);
		return a.mGestureHandler.getAllObjects().get(before);
	}

	/** One touch event with 1 or 2 pointers (x, y pairs) sent to the view. */
	private static void touch(View target, int action, float... xy) {
		// Coordinates come as x, y pairs, so 2 floats give one pointer and 4 give two.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the index, so the first finger keeps id 0 across the DOWN,
			// POINTER_DOWN and MOVE events of one gesture.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The same time is used as down time and event time; meta state, button state, device,
		// edge flags, source and flags are all 0, and the precision is 1.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
		target.dispatchTouchEvent(e);
		// The event goes back to the pool once dispatch has returned, since dispatchTouchEvent
		// handles it synchronously.
		e.recycle();
	}

	/** A pinch that spreads two fingers from 60 to 120 px apart around (x, y). */
	private static void pinch(View surface, float x, float y) {
		touch(surface, MotionEvent.ACTION_DOWN, x, y);
		// ORing 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second finger,
		// as the one going down; the fingers start 60 px apart, and the MOVE spreads them to 120
		// px, a ratio of 2.
		touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 60, y);
		touch(surface, MotionEvent.ACTION_MOVE, x - 30, y, x + 90, y);
		touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 30, y, x + 90, y);
		touch(surface, MotionEvent.ACTION_UP, x - 30, y);
	}

	/** The list a GlobalMediator call hands to its handler under this key. */
	@SuppressWarnings("unchecked")
	private static <T> List<T> fetch(String key, java.util.function.Consumer<Handler> call) {
		// Filled on the main looper by the handler below; the wait only ends once at least one
		// item has arrived, so an empty result never satisfies it.
		List<T> list = new ArrayList<T>();
		call.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The mediator puts the list into the message's data bundle as a Serializable
				// under the given key.
				list.addAll((List<T>) msg.getData().getSerializable(key));
			}
		});
		Backend.waitFor(() -> !list.isEmpty());
		return list;
	}

	private static String alertTip(CollocationActivity a) {
		TextView tip = (TextView) a.findViewById(R.id.alertTip);
		// Null when no alert is on screen, so callers can compare against an expected tip without
		// a null check.
		return tip == null ? null : tip.getText().toString();
	}

	private static float centerX(IGeometry g) {
		// Midpoint of the model's screen bounding box; for example, min x 100 and max x 300 give
		// 200. That point is used both for hit tests and for touches aimed at the model.
		return (g.getBoundingBox2D().getMin().getX() + g.getBoundingBox2D().getMax().getX()) / 2;
	}

	private static float centerY(IGeometry g) {
		return (g.getBoundingBox2D().getMin().getY() + g.getBoundingBox2D().getMax().getY()) / 2;
	}

	/** Job 30: guide on the first visit, the product drawer (favourites only logged in, filter), a tap places the model. */
	@Test
	public void cameraModeListsProductsAndPlacesTheTappedOne() {
		// the app loads the brand and product-type lists (the filter's "全部" defaults) when Home starts
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Both lists need their id-0 entry loaded before the screen opens, because the filter
		// shows those entries as its defaults.
		Backend.waitFor(() -> BrandMediator.getInstance().getBrandVOByID(0L) != null && ProductTypeMediator.getInstance().getProductTypeVOByID(0L) != null);
		CollocationActivity a = startCamera(true);
		// On a first visit the guide is shown and, while logged out, the favourites tab is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.collocationGuideLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.favoriteProductButton).getVisibility());

		IGeometry g = placeFirstProduct(a);
		// A placed geometry is named after its product id, so the name ties it back to the first
		// row of the list.
		assertEquals("" + ProductTotalMediator.getInstance().currentProductVOList.get(0).getId(), g.getName());
		assertTrue(a.metaioSDK.getGeometryFromViewportCoordinates((int) centerX(g), (int) centerY(g), true) == g);

		// filter: brand 东方木语 from the brand page and the text "沙发", OK: only 中式布艺沙发 (6) is left
		View filter = a.findViewById(R.id.filterModuleCollocationProduct);
		a.findViewById(R.id.searchButton).performClick();
		filter.findViewById(R.id.allBrandButton).performClick();
		ListView brands = (ListView) filter.findViewById(R.id.brandListView);
		// Position 2 and id 2 pick the third brand row.
		brands.performItemClick(null, 2, 2);
		assertEquals("东方木语", ((TextView) filter.findViewById(R.id.selectedBrandName)).getText().toString());
		((EditText) filter.findViewById(R.id.searchText)).setText("沙发");
		filter.findViewById(R.id.okButton).performClick();
		assertEquals(View.GONE, filter.getVisibility());
		List<ProductVO> shown = ProductTotalMediator.getInstance().currentProductVOList;
		// The filter result arrives from the backend, so the size is polled rather than read at
		// once.
		Backend.waitFor(() -> shown.size() == 1);
		assertEquals(6L, shown.get(0).getId().longValue());

		// second visit, logged in: no guide, the favourites tab lists the user's favourite product (3)
		Backend.login("demo", "123456");
		// No preference is written here; the test expects the guide to stay hidden on this second
		// start within the same test, and the favourites tab to show once logged in.
		CollocationActivity b = startCamera(true);
		assertEquals(View.GONE, b.findViewById(R.id.collocationGuideLayout).getVisibility());
		View favorites = b.findViewById(R.id.favoriteProductButton);
		assertEquals(View.VISIBLE, favorites.getVisibility());
		favorites.performClick();
		Backend.waitFor(() -> !ProductFavoriteMediator.getInstance().currentProductVOList.isEmpty());
		assertEquals(1, ProductFavoriteMediator.getInstance().currentProductVOList.size());
		assertEquals(3L, ProductFavoriteMediator.getInstance().currentProductVOList.get(0).getId().longValue());
	}

	/** Job 31: select, drag, pinch (not while the zoom is locked), info, delete. */
	@Test
	public void placedModelIsSelectedDraggedPinchedAndDeleted() {
		CollocationActivity a = startCamera(false);
		IGeometry g = placeFirstProduct(a);
		View surface = a.mSurfaceView;
		View decor = a.getWindow().getDecorView();
		float x = centerX(g), y = centerY(g);

		// a tap on an empty area left of the drawer closes it; a tap on the model selects it: the buttons show
		touch(decor, MotionEvent.ACTION_DOWN, 20, 100);
		touch(decor, MotionEvent.ACTION_UP, 20, 100);
		frames(600);
		assertEquals(View.GONE, a.findViewById(R.id.collocationProductLayout).getVisibility());
		// The second tap at the model's centre hits it, making it the mediator's current geometry
		// and showing the button row.
		touch(decor, MotionEvent.ACTION_DOWN, x, y);
		touch(decor, MotionEvent.ACTION_UP, x, y);
		assertTrue(CollocationMediator.getInstance().currentGeometry == g);
		assertEquals(View.VISIBLE, a.findViewById(R.id.productButtonLayout).getVisibility());

		// one finger drags it 40 px to the right
		float before = g.getTranslation().getX();
		// A single-finger drag on the surface moves the model by the same screen distance: 40 px
		// right shifts its x translation by 40.
		touch(surface, MotionEvent.ACTION_DOWN, x, y);
		touch(surface, MotionEvent.ACTION_MOVE, x + 40, y);
		touch(surface, MotionEvent.ACTION_UP, x + 40, y);
		assertEquals(before + 40, g.getTranslation().getX(), 0.01);
		x += 40;

		// pinch: locked at first, unlocked after the lock button
		pinch(surface, x, y);
		// The first pinch changes nothing, because zoom starts locked.
		assertEquals(1f, g.getScale().getX(), 0.001);
		a.findViewById(R.id.lockZoomButton).performClick();
		pinch(surface, x, y);
		// After the lock button, the 60-to-120 px spread doubles the scale from 1 to 2.
		assertEquals(2f, g.getScale().getX(), 0.001);

		// the finger left on after two drags from where it stands: 30 px left, then 10 px right
		float at = g.getTranslation().getX();
		// The move to x-30 happens while both fingers are down, and the second finger lifts at
		// that point. It is not counted as a drag: dragging resumes from x-30, so the move to x-20
		// adds only 10 px.
		touch(surface, MotionEvent.ACTION_DOWN, x, y);
		touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 60, y);
		touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 30, y, x + 60, y);
		touch(surface, MotionEvent.ACTION_MOVE, x - 20, y);
		touch(surface, MotionEvent.ACTION_UP, x - 20, y);
		assertEquals(at + 10, g.getTranslation().getX(), 0.01);
		x += 10;

		// info: brand, price, name of the product
		a.findViewById(R.id.infoButton).performClick();
		// The product's details are shown asynchronously, so the test waits for the remark layout
		// to become visible before reading the texts.
		Backend.waitFor(() -> a.findViewById(R.id.productRemarkLayout).getVisibility() == View.VISIBLE);
		ProductVO p = ProductTotalMediator.getInstance().currentProductVOList.get(0);
		assertEquals(p.getBrandVO().getName(), ((TextView) a.findViewById(R.id.brandNameText)).getText().toString());
		assertEquals("￥ " + p.getPrice(), ((TextView) a.findViewById(R.id.priceText)).getText().toString());
		assertEquals(p.getName(), ((TextView) a.findViewById(R.id.productNameText)).getText().toString());

		// delete: it leaves the gesture handler and the scene, the buttons hide
		a.findViewById(R.id.deleteButton).performClick();
		// A short idle lets the removal take effect before the hit test at the model's last centre
		// expects to find nothing.
		frames(50);
		assertEquals(0, a.mGestureHandler.getAllObjects().size());
		assertTrue(a.metaioSDK.getGeometryFromViewportCoordinates((int) x, (int) y, true) == null);
		assertEquals(View.GONE, a.findViewById(R.id.productButtonLayout).getVisibility());
	}

	/** Job 32: save a works (login and model checks, cancel, title and space checks, two uploads, works/save, the user's list). */
	@Test
	public void savesTheArrangementAsAWorks() {
		CollocationActivity a = startCamera(false);
		View save = a.findViewById(R.id.saveButton);
		// Save checks run in order: login first, then at least one model, and only then the
		// dialog.
		save.performClick();
		assertEquals("请先登录再保存作品！", alertTip(a));
		// closeButton dismisses the alert so the next click starts from a clean screen.
		a.findViewById(R.id.closeButton).performClick();

		Backend.login("demo", "123456");
		save.performClick();
		assertTrue(alertTip(a).startsWith("您还没有添加任何商品"));
		a.findViewById(R.id.closeButton).performClick();

		IGeometry g = placeFirstProduct(a);
		// The drawer is closed through the mediator directly, leaving the save button clear to
		// click.
		CollocationMediator.getInstance().closeDrawer();
		save.performClick();
		View dialog = a.findViewById(R.id.saveWorksLayout);
		Backend.waitFor(() -> dialog.getVisibility() == View.VISIBLE);
		dialog.findViewById(R.id.cancelButton).performClick();
		assertEquals(View.GONE, dialog.getVisibility());
		save.performClick();
		Backend.waitFor(() -> dialog.getVisibility() == View.VISIBLE);

		dialog.findViewById(R.id.saveButton).performClick();
		// Dialog validation reports through toasts: the title is checked before the space.
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.worksName)).setText("阳台一角");
		dialog.findViewById(R.id.saveButton).performClick();
		assertEquals("请选择空间！", ShadowToast.getTextOfLatestToast());

		GridView spaces = (GridView) dialog.findViewById(R.id.spaceTypeGrid);
		Backend.waitFor(() -> spaces.getAdapter() != null);
		// Choosing the second space type completes the form; the grid's adapter is filled
		// asynchronously, hence the wait above.
		spaces.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.saveButton).performClick();
		// Success is shown through the same alert, now offering to continue or exit.
		Backend.waitFor(() -> "您的作品保存成功！".equals(alertTip(a)));
		assertEquals(View.GONE, dialog.getVisibility());
		assertEquals("继续搭配", ((TextView) a.findViewById(R.id.firstButtonText)).getText().toString());
		assertEquals("退出", ((TextView) a.findViewById(R.id.closeButtonText)).getText().toString());

		// the new works is in the user's list, its model where it was placed
		WorksSearchVO search = new WorksSearchVO();
		// Type "1" asks for the logged-in user's works; the loop keeps the last item named like
		// the new works.
		search.setType("1");
		List<WorksVO> works = fetch("worksVOList", h -> GlobalMediator.getInstance().worksGetList(search, h));
		WorksVO saved = null;
		for (WorksVO w : works) {
			if ("阳台一角".equals(w.getName())) {
				saved = w;
			}
		}
		assertNotNull(saved);
		assertEquals(1, saved.getCollocationVO().getModels().size());
		ModelVO model = saved.getCollocationVO().getModels().get(0);
		assertEquals(g.getName(), "" + model.getId());
		// Translations are stored as a map of axis to Number, so the value is unboxed through
		// Number before it is compared with the geometry.
		assertEquals(g.getTranslation().getY(), ((Number) model.getTranslation().get("y")).floatValue(), 0.01);
	}

	/** Job 33: product mode, from the product detail's collocation button: the model is placed without a tap. */
	@Test
	public void productModePlacesTheProduct() {
		ProductVO p = new ProductVO();
		p.setId(2L);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productVO", p)).setup().get();
		// The collocation button is only clicked after the product name has loaded, so the detail
		// screen has its product data.
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.productName)).getText().length() > 0);
		detail.findViewById(R.id.collocationButton).performClick();
		// Robolectric records the intent instead of starting the activity, and the test then
		// starts it by hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CollocationActivity.class.getName(), next.getComponent().getClassName());

		CollocationActivity a = start(next);
		// Product mode places the model on its own after a delay, so extra frames run before the
		// wait.
		frames(1100);
		Backend.waitFor(() -> a.mGestureHandler.getAllObjects().size() == 1);
		assertEquals("2", a.mGestureHandler.getAllObjects().get(0).getName());
	}

	/** Job 34: scene mode: the scene's picture becomes the background, with its saved pose. */
	@Test
	public void sceneModeShowsTheSceneImage() {
		List<SceneVO> scenes = fetch("sceneVOList", h -> GlobalMediator.getInstance().sceneGetList(new SceneSearchVO(), h));
		SceneVO scene = scenes.get(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sceneVO", scene);
		bundle.putString("type", "collocationTypeScene");

		CollocationActivity a = start(new Intent().putExtras(bundle));
		// The scene's saved translation is applied as the tracking pose of coordinate system 1; z
		// is compared to show that the pose was restored.
		Backend.waitFor(() -> a.metaioSDK.getBackground() != null);
		assertEquals(((Number) scene.getCollocationDataVO().getTranslation().get("z")).floatValue(),
				a.metaioSDK.getTrackingValues(1).getTranslation().getZ(), 0.01);
	}

	/** Job 35: works mode, from the works detail's collocation button: background and models come back as saved. */
	@Test
	public void worksModeRestoresTheSavedModels() {
		WorksVO w = new WorksVO();
		w.setId(1L);
		WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, new Intent().putExtra("worksVO", w)).setup().get();
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.worksName)).getText().length() > 0);
		detail.findViewById(R.id.collocationButton).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// These are the models carried by the intent, the reference that the restored screen is
		// checked against.
		List<ModelVO> models = ((WorksVO) next.getSerializableExtra("worksVO")).getCollocationVO().getModels();

		CollocationActivity a = start(next);
		Backend.waitFor(() -> a.mGestureHandler.getAllObjects().size() == models.size() && a.metaioSDK.getBackground() != null);
		IGeometryVector placed = a.mGestureHandler.getAllObjects();
		for (ModelVO m : models) {
			boolean found = false;
			for (int i = 0; i < placed.size(); i++) {
				IGeometry g = placed.get(i);
				// For each saved model, the loop looks through every placed geometry and matches
				// id, x translation (within 0.01) and x scale (within 0.001); OR-ing keeps any
				// earlier match.
				found |= g.getName().equals("" + m.getId())
						&& Math.abs(g.getTranslation().getX() - ((Number) m.getTranslation().get("x")).floatValue()) < 0.01
						&& Math.abs(g.getScale().getX() - ((Number) m.getScale().get("x")).floatValue()) < 0.001;
			}
			assertTrue("model " + m.getId() + " at " + m.getTranslation(), found);
		}

		// a works saved without its arrangement opens with no model
		WorksVO bare = (WorksVO) next.getSerializableExtra("worksVO");
		// With the arrangement removed and placed into a copy of the intent, the works opens with
		// nothing to restore.
		bare.setCollocationVO(null);
		CollocationActivity b = start(new Intent(next).putExtra("worksVO", bare));
		// 500 ms gives any model placement time to happen before the count is expected to be 0.
		frames(500);
		assertEquals(0, b.mGestureHandler.getAllObjects().size());
	}
}
