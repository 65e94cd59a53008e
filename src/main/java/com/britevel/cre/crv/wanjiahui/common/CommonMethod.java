package com.britevel.cre.crv.wanjiahui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.britevel.cre.crv.wanjiahui.entity.EntityUser;
import com.britevel.cre.crv.wanjiahui.entity.EntityWeiXinUser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.security.SecureRandom;
import java.util.Map;

/**
 * 公共方法
 */
public class CommonMethod implements ConstantValue {
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	private CommonMethod() {
	}

	/**
	 * 生成8位由字母和数字组成的随机iv
	 */
	public static String getKeyIV() {
		StringBuilder iv = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			iv.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return iv.toString();
	}

	/**
	 * 应用的文件目录(图片缓存、拍照上传)
	 */
	public static String getBaseDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "wanjiahui");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 本地保存的登录用户，没有则返回null
	 */
	public static EntityUser getCurrentUser(Context context) {
		String json = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString("shared_user_info", null);
		return json == null ? null : CommonField.gson.fromJson(json, EntityUser.class);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnections(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 调用系统分享
	 */
	public static void share(Activity activity, String url, String title, String imgUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 从相册选取的图片的文件路径
	 */
	public static String getFetchImagePath(Context context, Intent data) {
		if ("file".equals(data.getData().getScheme())) {
			return data.getData().getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(data.getData(), projection, null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 微信登录，成功后读取用户信息(调用前显示对话框0x1002，由回调方关闭)
	 */
	public static void loginWX(final Activity activity, String appId, String appSecret, final ILoginWeiXinSuccess success) {
		new UMWXHandler(activity, appId, appSecret).addToSocialSDK();
		final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		activity.showDialog(0x1002);
		controller.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				MyLog.i("开始微信授权");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				controller.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						MyLog.i("获取微信用户信息");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == 200 && info != null) {
							success.onSuccess(new EntityWeiXinUser(String.valueOf(info.get("unionid")), String.valueOf(info
									.get("openid")), String.valueOf(info.get("nickname")), String.valueOf(info.get("headimgurl")),
									String.valueOf(info.get("sex"))));
						} else {
							activity.dismissDialog(0x1002);
							showToast(activity, "获取微信用户信息失败");
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				activity.dismissDialog(0x1002);
				showToast(activity, "微信登录失败：" + e.getMessage());
			}
		});
	}
}
