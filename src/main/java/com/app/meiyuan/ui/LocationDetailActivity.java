/*
 * Shows a Baidu map centred on the device's own position and marks both that position and the
 * location carried by a Works object passed in the launching Intent. onCreate builds the map and
 * starts a LocationClient whose fixes arrive in LocationReceiver. Each valid fix updates the
 * my-location layer, and the first one also moves the camera and starts two avatar loads. Each
 * finished load renders an inflated overlay view to a bitmap through captureView and adds it as a
 * marker. onDestroy stops the client and nulls mapView, which the receiver checks so that late
 * fixes are dropped.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.WorksListPalaceObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class LocationDetailActivity extends BaseActivity {

	private MyLocationConfiguration.LocationMode locationMode;
	private TextView titleView;
	MapView mapView;
	BaiduMap baiduMap;

	LocationClient locationClient;
	/**
	 * Created with the activity, so it already exists when onCreate registers it with
	 * locationClient. It is an inner class because it reads mapView, baiduMap, firstLocation and
	 * worksInfo.
	 */
	public LocationReceiver locationReceiver = new LocationReceiver();

	RadioGroup.OnCheckedChangeListener checkListener;

	Button actionButton;

	BitmapDescriptor markerIcon;

	private InfoWindow infoWindow;

	private Marker marker;

	/**
	 * Read from the "uinfo" Intent extra; its avatar, lat and lon feed the second marker, and lat
	 * and lon must be decimal strings because they go through Double.parseDouble.
	 */
	WorksListPalaceObject.Works worksInfo;

	/**
	 * Cleared by the first valid fix, so the camera move and both markers happen once and not on every
	 * periodic fix.
	 */
	boolean firstLocation = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("地图");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		worksInfo = (WorksListPalaceObject.Works)getIntent().getSerializableExtra("uinfo");
		mapView = (MapView) findViewById(R.id.mbaidumap_view);
		baiduMap = mapView.getMap();
		// The my-location layer has to be enabled here before the receiver's setMyLocationData
		// calls can show anything.
		baiduMap.setMyLocationEnabled(true);

		locationClient = new LocationClient(this);
		// Registered before start so that fixes delivered once the client runs reach the receiver.
		locationClient.registerLocationListener(locationReceiver);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for coordinates in the Baidu system the map itself uses, so a fix's latitude
		// and longitude go straight into MyLocationData and LatLng without conversion.
		option.setCoorType("bd09ll");
		option.setScanSpan(1800000); /* 每半个小时定位一次 */

		locationClient.setLocOption(option);
		locationClient.start();

		// Only the zoom is set here; the centre is left to the first fix, which animates the
		// camera to the device position.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed together with the activity so that map rendering
		// follows the activity lifecycle.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client first keeps new fixes from arriving; nulling mapView afterwards
		// makes any callback already in flight return early through the receiver's null check.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}


	/**
	 * 将 View 绘制成 Bitmap
	 */
	public static Bitmap captureView(View v) {
		// Any old cache is dropped first, so the bitmap shows the view's current contents, such as
		// an avatar that has just loaded.
		v.destroyDrawingCache();
		// The overlay views are inflated without a parent and are never attached, so they have no
		// size until measured here. UNSPECIFIED lets each view take its wrap-content size, and
		// layout at the origin gives it those bounds before drawing.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(),
				v.getMeasuredHeight());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = v.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * Receives fixes from locationClient and feeds every usable one to the my-location layer. On
	 * the first usable fix it also builds the two avatar markers.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Late fixes after onDestroy are ignored, and so are empty or failed results.
			if (location == null || mapView == null) {
				return;
			}
			// Only GPS, network, offline and cached fixes carry a usable position; any other type
			// code is treated as a failure and ignored.
			int locType = location.getLocType();
			if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
					&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
				return;
			}

			// The fix's radius becomes the accuracy circle; the direction is a fixed value.
			MyLocationData locationData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100)
			.latitude(location.getLatitude())
			.longitude(location.getLongitude())
			.build();
			Log.e("========================================",locationData.toString());
			baiduMap.setMyLocationData(locationData);
			if(firstLocation){
				firstLocation = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);

				// The overlay layout is inflated without a parent from the context held by
				// AppContext. The map_me background marks this as the user's own marker.
				final View viewmine = LayoutInflater.from(AppContext.getInstance().getCurrentContext()).inflate(R.layout.item_map_overlay,
					null);
				LinearLayout mineBg = (LinearLayout)viewmine.findViewById(R.id.ll_map_overlay);
				mineBg.setBackgroundResource(R.drawable.map_me);
				CircularImageView map_avarderviewmine = (CircularImageView)viewmine.findViewById(R.id.map_avarder);

				// The marker is added only in onLoadingComplete, once the avatar is in the view,
				// so a failed or cancelled load leaves no marker for the user. The position comes
				// from the captured final location.
				ImageLoader.getInstance().displayImage(SessionManager.getInstance().getUserData().avatar, map_avarderviewmine, new ImageLoadingListener() {
				          @Override
				          public void onLoadingStarted(String s, View view) {

				          }

				          @Override
				          public void onLoadingFailed(String s, View view, FailReason failReason) {

				          }

				          @Override
				          public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				    			LatLng ptmine = new LatLng(location.getLatitude(), location.getLongitude());
				              BitmapDescriptor bdd = BitmapDescriptorFactory
									.fromBitmap(captureView(viewmine));
				    			// zIndex 9 keeps this marker beneath the Works marker at 10 where
				    			// the two overlap.
				    			OverlayOptions OOB = new MarkerOptions().position(ptmine).icon(bdd)
									.zIndex(9);
				    		    baiduMap.addOverlay(OOB);
				    		    bdd.recycle();
				          }

				          @Override
				          public void onLoadingCancelled(String s, View view) {

				          }
				        });

				// Same steps as above, with the map_te background, the Works avatar and the Works
				// coordinates.
				final View view2 = LayoutInflater.from(AppContext.getInstance().getCurrentContext()).inflate(R.layout.item_map_overlay,
					null);
				LinearLayout bg = (LinearLayout)view2.findViewById(R.id.ll_map_overlay);
				bg.setBackgroundResource(R.drawable.map_te);
				CircularImageView map_avarder = (CircularImageView)view2.findViewById(R.id.map_avarder);

				ImageLoader.getInstance().displayImage(worksInfo.avatar, map_avarder, new ImageLoadingListener() {
				          @Override
				          public void onLoadingStarted(String s, View view) {

				          }

				          @Override
				          public void onLoadingFailed(String s, View view, FailReason failReason) {

				          }

				          @Override
				          public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				            	// The position comes from the Works object, not from the fix; a
				            	// non-numeric lat or lon makes parseDouble throw
				            	// NumberFormatException inside this callback.
				            	LatLng pt = new LatLng(Double.parseDouble(worksInfo.lat), Double.parseDouble(worksInfo.lon));
				               BitmapDescriptor bd = BitmapDescriptorFactory
									.fromBitmap(captureView(view2));
									OverlayOptions OO = new MarkerOptions().position(pt).icon(bd)
									.zIndex(10);
								baiduMap.addOverlay(OO);
								bd.recycle();
				          }

				          @Override
				          public void onLoadingCancelled(String s, View view) {

				          }
				        });


			}

		}

		public void onPoiLocation(BDLocation poiLocation) {
		}
	}

}
