/*
 * Robolectric tests that start the home activity against the Backend helper and check its start-up
 * screen, banner and tile taps, bottom-bar switching, update dialog, QR scan routing, back-to-quit
 * and filter lists. Each test goes through setUp, which clears six mediator singletons and starts
 * Backend, then builds a fresh HomeActivity with start(). Asynchronous results are awaited by
 * handing Backend.waitFor a condition on the views or mediators. Started activities are read from
 * the application's shadow queue, which is cleared before the action under test so that
 * nextStarted sees only what that action began.
 */
package com.zenredex.mojing.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.client.android.CaptureActivity;
import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.mediator.SpaceTypeMediator;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.brandModule.view.BrandActivity;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6 and 25: the launcher and what starts from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// the list mediators keep their lists between tests: start each test from none
		for (Class<?> c : new Class<?>[] { BrandMediator.class, ProductTypeMediator.class, SpaceTypeMediator.class,
				ShopModuleMediator.class, InspirationModuleWorksMediator.class, InspirationModuleSceneMediator.class }) {
			// f.set with a null target works only for a static field, and getDeclaredField throws
			// if a class has no field named mediator, failing every test here.
			java.lang.reflect.Field f = c.getDeclaredField("mediator");
			f.setAccessible(true);
			f.set(null, null);
		}
		Backend.start();
	}

	private HomeActivity start() {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// each test gets a resumed, visible activity.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private ViewGroup flipper(Activity a) {
		return (ViewGroup) a.findViewById(R.id.bannerLayout).findViewById(R.id.viewFlipper);
	}

	private ViewGroup tiles(Activity a) {
		return (ViewGroup) a.findViewById(R.id.contentLayout).findViewById(R.id.containerLayout);
	}

	/**
	 * Takes the next started intent off the application's queue and checks its target class; with
	 * none queued, intent is null and the call throws.
	 */
	private Intent nextStarted(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void job1_startShowsFirstPageAndGuideOnlyOnFirstStart() {
		HomeActivity a = start();
		// Three banners and three tiles are expected from the Backend data; waiting on both counts
		// means both lists are built before any assertion.
		Backend.waitFor(() -> flipper(a).getChildCount() == 3 && tiles(a).getChildCount() == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.firstPageLayout).getVisibility());
		assertEquals("北欧客厅灵感", ((TextView) flipper(a).getChildAt(0).findViewById(R.id.bannerTitle)).getText().toString());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.radioGroup)).getChildCount());
		// types 1,2,2,1: a full tile, a row of two halves, a full tile
		assertEquals(2, ((ViewGroup) tiles(a).getChildAt(1)).getChildCount());
		assertEquals("意式真皮沙发", ((TextView) tiles(a).getChildAt(2).findViewById(R.id.contentTitle)).getText().toString());
		// The guide shows on the first start only: after a click hides it, a second start of the
		// activity keeps it hidden, so that state outlives the activity.
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonBarGuideLayout).getVisibility());
		a.findViewById(R.id.buttonBarGuideLayout).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.buttonBarGuideLayout).getVisibility());

		assertEquals(View.GONE, start().findViewById(R.id.buttonBarGuideLayout).getVisibility());
	}

	@Test
	public void job2_bannerAndTileOpenTheirDetail() {
		HomeActivity a = start();
		Backend.waitFor(() -> flipper(a).getChildCount() == 3 && tiles(a).getChildCount() == 3);
		// Cleared so that the next intents read are the ones the taps start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		long t = SystemClock.uptimeMillis();
		// A press and a lift at one point and time act as a tap on the shown banner, which opens
		// works 1.
		flipper(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		flipper(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		WorksVO worksVO = (WorksVO) nextStarted(WorksDetailActivity.class).getSerializableExtra("worksVO");
		assertEquals(1L, worksVO.getId().longValue());
		// held again within the interval: the banner stays, the restart queued by the lift is dropped
		int shown = ((ViewFlipper) flipper(a)).getDisplayedChild();
		flipper(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Advances the paused main looper by four seconds; the displayed child must not change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(shown, ((ViewFlipper) flipper(a)).getDisplayedChild());

		// The first tile opens the product detail for product 4.
		tiles(a).getChildAt(0).performClick();
		ProductVO productVO = (ProductVO) nextStarted(ProductDetailActivity.class).getSerializableExtra("productVO");
		assertEquals(4L, productVO.getId().longValue());
	}

	@Test
	public void job3_bottomBarSwitchesModulesAndPhotoOpensCamera() {
		HomeActivity a = start();
		// Buttons and modules pair by index: each click must leave its own module visible and the
		// other three gone, ending back on the first page.
		int[] buttons = { R.id.inspirationButton, R.id.shopButton, R.id.mineButton, R.id.firstPageButton };
		int[] modules = { R.id.inspirationModuleLayout, R.id.shopModuleLayout, R.id.mineModuleLayout, R.id.firstPageLayout };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			for (int j = 0; j < modules.length; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, a.findViewById(modules[j]).getVisibility());
			}
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The photo button starts the collocation screen with the type extra
		// collocationTypeCamera.
		a.findViewById(R.id.photoButton).performClick();
		assertEquals("collocationTypeCamera", nextStarted(CollocationActivity.class).getStringExtra("type"));
	}

	@Test
	public void job4_newerVersionDownloadsAndInstalls_equalShowsNothing() {
		// Storage is reported mounted before start, because the update check runs as the activity
		// starts and the download is written to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity a = start();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Accepting the dialog should end in an install intent for a package file that has content
		// by the time the intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// the installed app already has the server's versionCode (2)
		ShadowAlertDialog.reset();
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		HomeActivity b = start();
		Backend.waitFor(() -> flipper(b).getChildCount() == 3);
		// After the banners load, Backend.settle runs before the check that no dialog appeared at
		// all.
		Backend.settle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void job5_scanResultOpensItsScreen() {
		HomeActivity a = start();
		// The QR button starts the scanner; its intent is kept so that each simulated result is
		// paired with that request.
		a.findViewById(R.id.firstPageLayout).findViewById(R.id.qrButton).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// Product, works and dealer links open their screens with the id from the query; the
		// dealer's brandID travels as a Long extra.
		scan(a, scan, "resourceType=product&productID=3");
		assertEquals(3L, ((ProductVO) nextStarted(ProductDetailActivity.class).getSerializableExtra("productVO")).getId().longValue());
		scan(a, scan, "resourceType=works&worksID=2");
		assertEquals(2L, ((WorksVO) nextStarted(WorksDetailActivity.class).getSerializableExtra("worksVO")).getId().longValue());
		scan(a, scan, "resourceType=dealer&brandID=1");
		assertEquals(Long.valueOf(1), nextStarted(BrandActivity.class).getSerializableExtra("brandID"));

		// A scene link, an id of 0, non-numeric ids and a guide type start nothing, as the empty
		// queue afterwards shows.
		scan(a, scan, "resourceType=scene&sceneID=1");
		scan(a, scan, "resourceType=product&productID=0");
		scan(a, scan, "resourceType=product&productID=3a");
		scan(a, scan, "resourceType=works&worksID=two");
		scan(a, scan, "resourceType=guide&brandID=1b");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private void scan(HomeActivity a, Intent scan, String query) {
		// Wraps the query in a URL under the scan_result extra and delivers it as an OK result for
		// the scan request.
		Intent data = new Intent().putExtra("scan_result", "http://app.server.example/qr?" + query);
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, data);
	}

	@Test
	public void job6_backOnceToastsTwiceQuits() {
		HomeActivity a = start();
		// The first back press only shows a toast; the activity keeps running.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// the second press ends the process: catch that exit here
		SecurityManager old = System.getSecurityManager();
		// Allows every permission except exit, so only System.exit is intercepted and turned into
		// an exception that carries its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press must exit with status 0; the old manager is put back in finally
			// whatever happens.
			a.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The activity had already been told to finish before the exit call.
		assertTrue(a.isFinishing());
	}

	@Test
	public void job25_filtersHoldTheListsWithAllSelected() {
		start();
		HomeMediator home = HomeMediator.getInstance();
		// Waits until the shop filter has a brand and a product type, and both inspiration filters
		// have a space type.
		Backend.waitFor(() -> home.filterModuleShop.selectedBrandVO != null && home.filterModuleShop.selectedProductTypeVO != null
				&& home.filterModuleInspirationWorks.selectedSpaceTypeVO != null && home.filterModuleInspirationScene.selectedSpaceTypeVO != null);

		// Five entries each; the filter's selection is the default entry, marked selected.
		assertEquals(5, ShopModuleMediator.getInstance().getBrandVOWithDefaultList().size());
		BrandVO all = home.filterModuleShop.selectedBrandVO;
		assertEquals("全部", all.getName());
		assertTrue(all.isSelected());
		assertEquals(5, ShopModuleMediator.getInstance().getProductTypeVOWithDefaultList().size());
		assertEquals("全部", home.filterModuleShop.selectedProductTypeVO.getName());
		assertEquals("客厅", InspirationModuleWorksMediator.getInstance().getSpaceTypeVOWithDefaultList().get(1).getName());
		assertEquals("全部", home.filterModuleInspirationWorks.selectedSpaceTypeVO.getName());
		assertEquals(5, InspirationModuleSceneMediator.getInstance().getSpaceTypeVOWithDefaultList().size());
		assertEquals("全部", home.filterModuleInspirationScene.selectedSpaceTypeVO.getName());
		// a brand page opened from a scan finds its brand
		assertEquals("北欧森林", BrandMediator.getInstance().getBrandVOByID(1).getName());
	}
}
