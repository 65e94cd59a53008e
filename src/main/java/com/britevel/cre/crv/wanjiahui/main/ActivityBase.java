package com.britevel.cre.crv.wanjiahui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;

import java.io.File;

/**
 * 带标题栏的Activity的基类
 */
public abstract class ActivityBase extends FragmentActivityBase {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitle();
	}

	/**
	 * 设置标题栏，在设置了含标题栏的布局之后调用
	 */
	protected abstract void initTitle();

	public void setTitleLeftText(String text, View.OnClickListener listener) {
		setTitleSlot(R.id.linearLayoutLeft, R.id.tvTitleLeft, R.id.imgTitleLeft, text, 0, listener);
	}

	public void setTitleLeftImage(int resId, View.OnClickListener listener) {
		setTitleSlot(R.id.linearLayoutLeft, R.id.tvTitleLeft, R.id.imgTitleLeft, null, resId, listener);
	}

	public void setTitleCenterText(String text) {
		((TextView) findViewById(R.id.tvTitleCenter)).setText(text);
	}

	public void setTitleCenterText(String text, View.OnClickListener listener) {
		setTitleCenterText(text);
		findViewById(R.id.tvTitleCenter).setOnClickListener(listener);
	}

	public void setTitleRightText(String text, View.OnClickListener listener) {
		setTitleSlot(R.id.linearLayoutRight, R.id.tvTitleRight, R.id.imgTitleRight, text, 0, listener);
	}

	public void setTitleRightImage(int resId, View.OnClickListener listener) {
		setTitleSlot(R.id.linearLayoutRight, R.id.tvTitleRight, R.id.imgTitleRight, null, resId, listener);
	}

	/**
	 * 标题栏一侧显示文字或图片，点击事件设置在该侧的布局上
	 */
	private void setTitleSlot(int layoutId, int textId, int imageId, String text, int resId, View.OnClickListener listener) {
		TextView tv = (TextView) findViewById(textId);
		ImageView img = (ImageView) findViewById(imageId);
		tv.setText(text);
		tv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
		if (resId == 0) {
			img.setVisibility(View.GONE);
		} else {
			img.setImageResource(resId);
			img.setVisibility(View.VISIBLE);
		}
		View layout = findViewById(layoutId);
		layout.setOnClickListener(listener);
		layout.setClickable(listener != null);
	}

	/**
	 * 拍照保存的文件
	 */
	public Uri getImageUri() {
		return Uri.fromFile(new File(CommonMethod.getBaseDirectory(), "photo.jpg"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 4097: // 选择上传的图片
			return new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
						startActivityForResult(intent, 257);
					} else {
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 256);
					}
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 未选择拍照或相册，与取消选择图片相同
					onActivityResult(256, RESULT_CANCELED, null);
				}
			}).create();
		case 0x1002: // 微信登录中
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在登录微信…");
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
}
