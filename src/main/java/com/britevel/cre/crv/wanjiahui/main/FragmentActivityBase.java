package com.britevel.cre.crv.wanjiahui.main;

import android.app.Activity;
import android.content.SharedPreferences;

import com.britevel.cre.crv.wanjiahui.common.ConstantValue;

/**
 * 所有Activity的基类，提供应用的偏好设置
 */
public class FragmentActivityBase extends Activity implements ConstantValue {

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
	}
}
