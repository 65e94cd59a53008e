package com.britevel.cre.crv.wanjiahui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.HttpUtil;
import com.britevel.cre.crv.wanjiahui.common.SimpleHttpResponse;
import com.britevel.cre.crv.wanjiahui.entity.EntityUser;
import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.google.gson.JsonObject;

/**
 * 登录，已登录时直接进入主页
 */
public class ActivityLogin extends ActivityBase implements View.OnClickListener {
	private EditText etMobile, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonField.user = CommonMethod.getCurrentUser(this);
		if (CommonField.user != null) {
			startMain();
			return;
		}
		setContentView(R.layout.activity_login);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		setTitleLeftText("", null);
		setTitleRightText("", null);
		setTitleCenterText("登录");
	}

	@Override
	public void onClick(View v) {
		String mobile = etMobile.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (mobile.isEmpty() || password.isEmpty()) {
			CommonMethod.showToast(mContext, "请输入手机号和密码");
			return;
		}
		JsonObject req = new JsonObject();
		req.addProperty("mobile", mobile);
		req.addProperty("password", password);
		HttpUtil.get("user/login", req.toString(), new SimpleHttpResponse() {

			@Override
			public void onSuccess(String data) {
				getSharedPreferences().edit().putString("shared_user_info", data).commit();
				CommonField.user = CommonField.gson.fromJson(data, EntityUser.class);
				startMain();
			}

			@Override
			public void onFailure(JsonEncode json) {
				CommonMethod.showToast(mContext, json.getError() == -1 ? "网络连接失败，请稍后再试" : json.getMsg());
			}
		});
	}

	private void startMain() {
		startActivity(new Intent(this, ActivityMain.class));
		finish();
	}
}
