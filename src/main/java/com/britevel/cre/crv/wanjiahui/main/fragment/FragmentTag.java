/*
 * Logs every lifecycle callback of a platform Fragment, tagged with the runtime class name and a
 * per-instance sequence number, and then defers to the default behaviour, so subclasses or direct
 * use can trace callback order.
 */
package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevel.cre.crv.wanjiahui.common.MyLog;

public class FragmentTag extends Fragment{
    /**
     * The counter is static, so it is shared by every instance of this class and of its
     * subclasses.
     */
    private static int index=1;
    /**
     * Set once at construction. For example, the third instance built is named "FragmentTag\t3",
     * or carries the subclass name when the instance is a subclass.
     */
    private final String name = getClass().getSimpleName()+"\t"+ index++;
    @Override
    public void onAttach(Activity activity) {
        MyLog.i(name+"\tonAttach");
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLog.i(name+"\tonViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        MyLog.i(name+"\tonStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLog.i(name+"\tonResume");
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLog.i(name+"\tonCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i(name+"\tonCreateView");
        // Returns whatever the platform Fragment returns by default, which for the base class is
        // no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.i(name+"\tonActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        MyLog.i(name+"\tonDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        MyLog.i(name+"\tonDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MyLog.i(name+"\tonHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        MyLog.i(name+"\tonPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.i(name+"\tonStop");
        super.onStop();
    }

    @Override
    public void onDetach() {
        MyLog.i(name+"\tonDetach");
        super.onDetach();
    }
}
