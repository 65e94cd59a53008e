/*
 * Sets up process-wide state when the app starts, before any activity runs. It turns off Universal
 * Image Loader logging and installs itself as the handler for uncaught exceptions. It configures
 * Universal Image Loader and Fresco. It then loads the current user, application context and
 * version name into CommonField, where ActivityMain reads the user.
 */
package com.britevel.cre.crv.wanjiahui.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.ConstantValue;
import com.britevel.cre.crv.wanjiahui.common.MyLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler, ConstantValue{
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.i("测试:false");
		L.writeDebugLogs(false);
		L.writeLogs(false);
		// From here on, an uncaught exception on any thread reaches uncaughtException, which logs
		// it and ends the process.
		Thread.setDefaultUncaughtExceptionHandler(this);
		initImageLoader(this);
		Fresco.initialize(this);
		CommonField.user= CommonMethod.getCurrentUser(this);
		CommonField.mContext=getApplicationContext();
		try {
			// The lookup uses the app's own package name, yet the checked exception must still be
			// caught; on failure VersionName keeps its previous value.
			CommonField.VersionName=this.getPackageManager().
					getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e(e);
		}
	}

	// ImageLoader图片缓存框架配置
	public void initImageLoader(Context context) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of alpha.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Disk entries expire after 10*24*60*60 = 864000 seconds (10 days). The memory cache holds
		// 5*1024*1024 = 5,242,880 bytes and evicts the oldest entries first.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(5)
				.diskCache(
						new LimitedAgeDiskCache(new File(CommonMethod
								.getBaseDirectory()), 10 * 24 * 60 * 60))
				.defaultDisplayImageOptions(defaultOptions)
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()) {
							@Override
							protected InputStream getStreamFromOtherSource(
									String imageUri, Object extra)
									throws IOException {
								// URIs whose scheme the base downloader does not handle get no
								// stream.
								return null;
							}
						})
				.memoryCache(new FIFOLimitedMemoryCache(5 * 1024 * 1024));
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MyLog.e(ex);
		// Killing its own pid ends the process at once, after logging.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
