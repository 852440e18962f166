/*
 * Hosts the home screen, whose content the HomeMediator singleton wires up once this activity
 * registers itself in onCreate. Every non-text view gets a touch listener that hides the soft
 * keyboard. Back needs a second press within two seconds to exit. A QR scan is started through
 * openScanActivity, and its result returns in onActivityResult. There the URL parameters pick a
 * resource type and an ID, and the detail screen for that resource is opened through
 * GlobalMediator.
 */
package com.zenredex.mojing.modules.homeModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.util.StringUtil;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class HomeActivity extends Activity {

	public RelativeLayout rootLayout;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long mPressedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home);

		rootLayout = (RelativeLayout) findViewById(R.id.homeRootLayout);
		setupUI(rootLayout);

		// Registering last means the mediator's view lookups find the views that setContentView
		// has already created.
		HomeMediator.getInstance().setActivity(this);
	}

	/**
	 * Walks the view tree depth-first from the given view, giving every view except EditText a
	 * listener that hides the keyboard.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(HomeActivity.this);
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// view still work.
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * The keyboard is hidden through the focused view's window token; with no focused view,
	 * nothing happens.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		long nowTime = System.currentTimeMillis();
		// Example: a press at 10000 ms with the stored time 0 shows the toast and stores 10000; a
		// press at 11500 ms is only 1500 ms later, so the app exits.
		if (nowTime - mPressedTime > 2000) {
			// 显示消息
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mPressedTime = nowTime;
		} else {
			// 退出
			finish();
			System.exit(0);
		}

		// 不调用父类的方法
	}

	public void openScanActivity() {
		Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
		// The request code 1001 is matched in onActivityResult to recognise the scan result.
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1001:
				if (resultCode == RESULT_OK && data != null) {
					// The scanned text is read from the scan_result extra and parsed as a URL
					// query; each guard below ends silently on blank or missing values.
					String scan_result = (String) data.getSerializableExtra("scan_result");
					if (StringUtils.isNotBlank(scan_result)) {
						Map<String, String> parameterMap = StringUtil.getURLParameters(scan_result);
						if (MapUtils.isNotEmpty(parameterMap)) {
							String resourceType = parameterMap.get("resourceType");
							if (StringUtils.isNotBlank(resourceType)) {
								// Maps the resourceType parameter to a local code; an unmatched
								// value leaves -1, which no case of the next switch handles, so
								// nothing opens.
								int type = -1;
								switch (resourceType) {
									case GlobalValue.QR_RESOURCE_TYPE_SUPPLIER:
										type = 3;
										break;
									case GlobalValue.QR_RESOURCE_TYPE_DEALER:
										type = 2;
										break;
									case GlobalValue.QR_RESOURCE_TYPE_WORKS:
										type = 1;
										break;
									case GlobalValue.QR_RESOURCE_TYPE_PRODUCT:
										type = 0;
										break;
									case GlobalValue.QR_RESOURCE_TYPE_GUIDE:
										type = 4;
										break;
								}

								switch (type) {
									case 0:
										String productIDStr = parameterMap.get("productID");
										if (StringUtils.isNotBlank(productIDStr)) {
											// NumberUtils.toLong gives 0 for text that is not a
											// number, so the positive check also rejects
											// unparsable IDs.
											Long productID = NumberUtils.toLong(productIDStr);
											if (productID != null && productID > 0) {
												GlobalMediator.getInstance().showProductDetailByID(HomeMediator.getInstance().activity, productID);
											}
										}
										break;

									case 1:
										String worksIDStr = parameterMap.get("worksID");
										if (StringUtils.isNotBlank(worksIDStr)) {
											Long worksID = NumberUtils.toLong(worksIDStr);
											if (worksID != null && worksID > 0) {
												GlobalMediator.getInstance().showWorksDetailByID(HomeMediator.getInstance().activity, worksID);
											}
										}
										break;

									case 2:
										// Dealer, supplier and guide codes all open a brand detail
										// from the brandID parameter.
										showBrandDetailByIDString(parameterMap.get("brandID"));
										break;

									case 3:
										showBrandDetailByIDString(parameterMap.get("brandID"));
										break;

									case 4:
										showBrandDetailByIDString(parameterMap.get("brandID"));
										break;
								}
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Opens the brand detail only for a non-blank, positive ID; for example "42" opens brand 42,
	 * while "abc" parses to 0 and is ignored.
	 */
	private void showBrandDetailByIDString(String brandIDStr) {
		if (StringUtils.isNotBlank(brandIDStr)) {
			Long brandID = NumberUtils.toLong(brandIDStr);
			if (brandID != null && brandID > 0) {
				GlobalMediator.getInstance().showBrandDetailByID(HomeMediator.getInstance().activity, brandID);
			}
		}
	}
}
