/*
 * Base fragment that keeps the attaching activity as mContext and reads shared preferences through
 * it, so subclasses can use both only after onAttach.
 */
package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import com.britevel.cre.crv.wanjiahui.common.ConstantValue;
import com.britevel.cre.crv.wanjiahui.main.FragmentActivityBase;

/**
 * 所有使用FragmentManager管理的Fragment的基类
 */
public class FragmentBase extends Fragment implements ConstantValue {
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    protected SharedPreferences getSharedPreferences() {
        // Casts the stored context to FragmentActivityBase, so this needs onAttach to have run and
        // the host activity to be of that type, or the cast or null access throws.
        return ((FragmentActivityBase) mContext).getSharedPreferences();
    }
}
