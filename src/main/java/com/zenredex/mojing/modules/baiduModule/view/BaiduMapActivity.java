/*
 * Shows one dealer on a Baidu map. The dealer arrives as the serializable intent extra "dealerVO".
 * onCreate sets up the map and the GeoCoder before initData runs, because initData only sends the
 * geocode request when mSearch exists. The result callback then clears the map, drops a marker
 * titled with the address and shop name, and centres the map on it. Tapping the marker shows that
 * title in an info window just above it, and tapping elsewhere on the map hides it. The lifecycle
 * methods pass resume, pause and destroy on to the MapView, and onDestroy also releases the
 * GeoCoder.
 */
package com.zenredex.mojing.modules.baiduModule.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.DealerVO;

import org.apache.commons.lang.StringUtils;

public class BaiduMapActivity extends Activity implements OnGetGeoCoderResultListener {
	private MapView baiduMapView;
	private BaiduMap baiduMap;
	/**
	 * Created only when both the map view and the map exist; if it stays null, initData sends no
	 * request and no result callback can arrive.
	 */
	private GeoCoder mSearch = null; // 地址搜索对象
	private View backButton;
	private DealerVO dealerVO;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_map);
		backButton = this.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		baiduMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.baiduMapView);
		if(baiduMapView !=null){
			baiduMap = baiduMapView.getMap();
			if(baiduMap != null){
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				//设置点触监听事件
				baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						showPop(marker, baiduMap);
						// Returning true tells the map the tap was handled here.
						return true;
					}
				});
				
				//点击地图某图标之外的位置回调函数
				baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
					@Override
					public boolean onMapPoiClick(MapPoi mapPoi) {
						
						// Returns false, so taps on the map's own points of interest are left to
						// the map.
						return false;
					}
					@Override
					public void onMapClick(LatLng latLng) {
						baiduMap.hideInfoWindow();
					}
				});
			}
		}
		
		this.initData();
	}
	
	
	/**
	 * 点击Marker时弹窗
	 * @param marker ，标记
	 * @param baiduMap，地图对像
	 */
	private void showPop(Marker marker,BaiduMap baiduMap) {
		if(marker != null && baiduMap != null){
			String title = marker.getTitle();
			//创建InfoWindow展示的view
			TextView location = new TextView(getApplicationContext());
			location.setBackgroundResource(R.drawable.mainLightColor);
			location.setPadding(10, 5, 10, 5);
			location.setText(title);
			//定义用于显示该InfoWindow的坐标点
			LatLng ll = marker.getPosition();
			// The marker's position is turned into screen pixels so the popup can be shifted by a
			// fixed number of pixels at any zoom level.
			Point p = baiduMap.getProjection().toScreenLocation(ll);
			// Moves the anchor 70 pixels up, so the text sits above the marker icon instead of
			// over it; a marker at screen point (200, 500) gets its popup at (200, 430).
			p.y -=70 ;
			// Converted back to a map position, because InfoWindow takes a LatLng, and the offset
			// argument is then 0.
			LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
			//创建InfoWindow , 第一个参数为InfoWindow的View，第二个参数为地理坐标点，第三个参数为InfoWindow的偏移量
			InfoWindow mInfoWindow = new InfoWindow(location, llInfo, 0);
			//显示InfoWindow
			baiduMap.showInfoWindow(mInfoWindow);
		}
	}


	private void initData() {
		dealerVO = (DealerVO) this.getIntent().getSerializableExtra("dealerVO");
		if(dealerVO != null){
			String cityName = dealerVO.getCityName();
			String address = dealerVO.getAddress();
			
			// Both the city and the address must be non-blank; otherwise no request is sent and
			// the map stays at its default view without a marker.
			if(StringUtils.isNotBlank(cityName) && StringUtils.isNotBlank(address) && mSearch != null){
				// 发起地址请求: 请求成功后，通过调用 OnGetGeoCoderResultListener 中的 onGetGeoCodeResult 方法返回地理编码结果
				mSearch.geocode(new GeoCodeOption().city(cityName).address(address));
			}
		}
		
	}
	
	
	public void doBack(){
		this.finish();
		// Called right after finish so the closing screen slides out to the right.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_baidu_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The settings item is handled by doing nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy（），实现地图生命周期管理
		if(baiduMapView != null){
			baiduMapView.onDestroy();
		}
		if(mSearch != null){
			mSearch.destroy();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume （），实现地图生命周期管理
		if(baiduMapView != null){
			baiduMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause （），实现地图生命周期管理
		if(baiduMapView != null){
			baiduMapView.onPause();
		}
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		//获取地理编码结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}else{
			
			// Removes any earlier marker and overlays, so the map only ever shows the latest
			// result.
			baiduMap.clear();
			MarkerOptions markerOptions = new MarkerOptions();
			OverlayOptions overlayOptions = markerOptions.position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
			Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
			
			String title = result.getAddress();
			if(dealerVO != null && StringUtils.isNotBlank(dealerVO.getShopName())){
				// The shop name goes on a second line inside full-width brackets, for example
				// "No.1 Main St\n（Shop A）".
				title += "\n（"+dealerVO.getShopName()+"）";
			}
			marker.setTitle(title);
			
			//设置地图状态改变，比如设置中心点位置
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			
		}
    }


	@Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
	

}
