/*
 * Application class that sets up process-wide services at startup: the Baidu map SDK, ShareSDK, an
 * app folder on external storage, a Baidu location client and the image loader. The first usable
 * location fix is stored in static fields, and the location client is then stopped. Static helpers
 * let any screen load images with shared default options and send HTTP requests through one shared
 * client.
 */
package com.alnotro.edu.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.alnotro.edu.R;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class EduApplication extends Application {
	public static ImageLoader mImageLoader = ImageLoader.getInstance();
 	public GeofenceClient mGeofenceClient;
	private static AsyncHttpClient mClient = null;

	/**
	 * Options used when displayImage gets none: the loading drawable for the loading, empty-URI
	 * and failure states, with memory and disk caching, EXIF-aware sampling and RGB_565 bitmaps.
	 */
	public static DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading)
			.showImageOnFail(R.drawable.loading).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		ShareSDK.initSDK(getApplicationContext()); 
		init();
		initImageLoader(this);

	}

	public static void displayImage(String url, final ImageView view,
			DisplayImageOptions options) {
		if (null == url || url.equals("")) {
			url = url+"http://ww";
		}
		
		// A null options argument falls back to defaultDisplayImageOptions.
		if (options == null) {
			mImageLoader.displayImage(url, view, defaultDisplayImageOptions);
		} else {
			mImageLoader.displayImage(url, view, options);
		}
	}

	/**
	 * Must run before any displayImage call, as onCreate ensures. It keeps up to 3 MB of images in
	 * memory and 50 MB on disk under MD5-hashed names, holds one size per image in memory, and
	 * serves the newest queued task first.
	 */
	public static void initImageLoader(Context ctx) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ctx).memoryCacheSize(3 * 1024 * 1024) 
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb sd卡(本地)缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		mImageLoader.init(config);
		L.disableLogging();
	}

	/**
	 * Sends a request through one lazily created shared client: a POST with the params when they
	 * are given, otherwise a GET of the URL. When the device is offline it only shows a toast and
	 * sends nothing. The shared client is returned in both cases.
	 */
	public static AsyncHttpClient requestHttp(Activity context, RequestParams params, String URL,
			AsyncHttpResponseHandler response) throws JSONException,
			UnsupportedEncodingException {

		if (mClient == null) {
			mClient = new AsyncHttpClient();
		}
		if (!Utils.isNetWorkConnected(context)) {
			Utils.toastError(context,"网络连接失败");
			
		} else {
			// No retries and a 10-second timeout, with the socket timeout on the underlying client
			// also set to 10000 ms.
			mClient.setMaxRetriesAndTimeout(0, 10000);
			mClient.getHttpClient().getParams()
					.setParameter("http.socket.timeout", 10000);

			if (params != null) {
				mClient.post(URL, params, response);
			} else {
				mClient.get(context, URL, response);
			}
		}

		return mClient;
	}
	
	public static LocationClient mLocationClient = null;
	public MyLocationListenner myListener = null;


	/**
	 * Creates the app folder when external storage is present, then starts the Baidu location
	 * client in battery-saving mode. It asks for bd09ll coordinates with an address and with GPS
	 * on.
	 */
	private void init() {
		if (Utils.isExitsSdcard()) {
			File root = new File(Environment.getExternalStorageDirectory()
					+ "/yixuehui");
			if (!root.exists()) {
				root.mkdirs();
			}
		} else {
			LLog.i("", "unhaveSDCard");
		}
		myListener = new MyLocationListenner();
		mGeofenceClient = new GeofenceClient(this);

		 mLocationClient = new LocationClient(this); //声明LocationClient类
			LocationClientOption option = new LocationClientOption();
			
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setOpenGps(true);//打开GPS
			
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.registerLocationListener( myListener ); //注册监听函数

	}

	/**
	 * Set by MyLocationListenner; they stay 0 and null until a fix is accepted.
	 */
	public static double longitude; // 经度
	public static double latitude; // 纬度
	public static String address; // 地址信息

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// A fix whose longitude or latitude is below 0.000001, zero and negatives included, is
			// ignored, and the stored values are kept.
			if (location.getLongitude() < 0.000001) {
				return;
			}
			if (location.getLatitude() < 0.000001) {
				return;
			}


			longitude = location.getLongitude();
			latitude = location.getLatitude();
			address = location.getAddrStr();
			LLog.d("[location :] ", " = [longitude=" + longitude
					+ "],[latitude=" + latitude + "],[address=" + address + "]");

			// The first accepted fix stops the client, so no further fixes arrive until it is
			// started again.
			mLocationClient.stop();
			
			if (location.getLocType() == BDLocation.TypeGpsLocation){
                
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                
            } 
		}
	}

}
