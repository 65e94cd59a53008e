/*
 * Shows one web page in a single FragmentWebView, taking the URL and title from the launching
 * intent's "url" and "title" extras, which ActivityMain uses for sign-out. The title's back button
 * steps back through the page history and closes the screen once there is none. Every activity
 * result is passed to the fragment.
 */
package com.britevel.cre.crv.wanjiahui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentWebView;

public class ActivityWebView extends ActivityBase {

    private FragmentWebView fragment;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        fragment = (FragmentWebView) getFragmentManager().findFragmentById(R.id.fragmentWeb);
        fragment.loadUrl(getIntent().getStringExtra("url"));
        // Kept so the title's back handler can check the page history.
        mWebView = fragment.getmWebView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike ActivityMain, every request code is forwarded here.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initTitle() {
        setTitleCenterText(getIntent().getStringExtra("title"));
        setTitleLeftImage(R.drawable.icon_title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
