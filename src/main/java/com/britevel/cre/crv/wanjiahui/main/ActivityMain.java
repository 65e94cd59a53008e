/*
 * Hosts a bottom bar of four radio-button tabs that switches between a native recommendation
 * fragment and three web-view fragments, all declared in the layout and kept alive by hiding and
 * showing them rather than replacing them. At creation each web fragment loads its start URL with
 * the current user's id and mobile appended in 3DES-encrypted form, and the recommendation tab is
 * shown first. Checking a tab swaps the visible fragment, rewrites the title bar and remembers
 * that tab's WebView for the title's back button. Each tap on a tab also reloads that tab's
 * content, even when it is already checked. The right title button shares the shop page or asks to
 * log out, depending on which fragment is visible.
 */
package com.britevel.cre.crv.wanjiahui.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.entity.JsonShareJson;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentRecommend;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentWebView;

//主页
public class ActivityMain extends ActivityBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set in initViews and used by changeFragment, so initViews must run first.
     */
    private FragmentManager manager;

    private FragmentRecommend fragmentRecommend;  //为购买推荐
    private FragmentWebView fragmentMyShop; //我的商铺
    private FragmentWebView fragmentGoodsCenter; //商品中心
    private FragmentWebView fragmentUserCenter;  //个人中心

    private boolean clickReloadFlag = false;
    private RadioButton rbNavigationRecommend, rbNavigationGoodsCenter,
            rbNavigationMyShop, rbNavigationUserCenter;
    /**
     * Stays null until a web tab is checked; the back branch in onClick checks for this.
     */
    private WebView currentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    // 初始化控件
    private void initViews() {
        manager = getFragmentManager();
        // These fragments come from the layout inflated in onCreate, so setContentView must run
        // before this lookup.
        fragmentRecommend = (FragmentRecommend) manager.findFragmentById(R.id.fragmentRecommend);
        fragmentMyShop = (FragmentWebView) manager.findFragmentById(R.id.fragmentMyShop);
        fragmentGoodsCenter = (FragmentWebView) manager.findFragmentById(R.id.fragmentGoodsCenter);
        fragmentUserCenter = (FragmentWebView) manager.findFragmentById(R.id.fragmentUserCenter);

        // Relies on CommonField.user, which MyApplication fills at startup.
        fragmentMyShop.loadUrl(getConstrutUrl(CommonField.user.getShopIndexUrl()));
        fragmentGoodsCenter.loadUrl(getConstrutUrl(CommonField.user.getGoodsCenterUrl()));
        fragmentUserCenter.loadUrl(getConstrutUrl(CommonField.user.getMemberCenterUrl()));

        rbNavigationRecommend = (RadioButton) findViewById(R.id.rbNavigationRecommend);
        rbNavigationGoodsCenter = (RadioButton) findViewById(R.id.rbNavigationGoodsCenter);
        rbNavigationMyShop = (RadioButton) findViewById(R.id.rbNavigationMyShop);
        rbNavigationUserCenter = (RadioButton) findViewById(R.id.rbNavigationUserCenter);

        // Tap listeners are added alongside the group's check listener because onCheckedChanged
        // does not fire on an already-checked button, while onClick fires on every tap and
        // triggers the reload.
        rbNavigationRecommend.setOnClickListener(ActivityMain.this);
        rbNavigationGoodsCenter.setOnClickListener(ActivityMain.this);
        rbNavigationMyShop.setOnClickListener(ActivityMain.this);
        rbNavigationUserCenter.setOnClickListener(ActivityMain.this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgMainMenu);
        radioGroup.setOnCheckedChangeListener(this);
        changeFragment(fragmentRecommend);
    }

    //获取需要传到服务端的code
    private String getConstrutUrl(String url) {
        // Builds a JSON object of user_id, formatted with %d so it must be an integer, and mobile.
        // It encrypts the JSON with the IV from CommonMethod.getKeyIV and appends both. Because it
        // joins with "&", the URL must already carry a query string: "page?a=1" becomes
        // "page?a=1&iv=<iv>&code=<code>".
        String iv = CommonMethod.getKeyIV();
        String json = String.format("{\"user_id\":\"%d\",\"mobile\":\"%s\"}", CommonField.user.getUser_id(), CommonField.user.getMobile());
        String code = ThreeDESUtil.des3EncodeCBC(iv, json);
        return String.format("%s&iv=%s&code=%s", url, iv, code);
    }

    @Override
    public void onClick(View v) {
        // Also receives the title bar's left and right clicks, because this activity is passed as
        // their listener in onCheckedChanged.
        switch (v.getId()) {
            case R.id.rbNavigationRecommend:  //为本次购物推荐
                fragmentRecommend.initData();
                break;
            case R.id.rbNavigationMyShop:  //我的商铺
                fragmentMyShop.loadHome();
                break;
            case R.id.rbNavigationGoodsCenter:  //商品中心
                fragmentGoodsCenter.loadHome();
                break;
            case R.id.rbNavigationUserCenter:  //个人中心
                fragmentUserCenter.loadHome();
                break;
            case R.id.linearLayoutLeft: //返回
                // If the page has no history, nothing happens and the activity stays open.
                if (currentWebView != null && currentWebView.canGoBack()) {
                    currentWebView.goBack();
                }
                break;
            case R.id.linearLayoutRight: //分享或退出
                // On the goods center and recommendation tabs the right side is blank with no
                // listener, so only these two branches can run.
                if (fragmentMyShop.isVisible()) {
                    JsonShareJson share = fragmentMyShop.getShareContent();
                    if (share != null) {
                        CommonMethod.share(this, share.getUrl(), share.getTitle(), share.getIcon());
                    }
                } else if (fragmentUserCenter.isVisible()) showLogOutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogOutDialog() {
        new AlertDialog.Builder(mContext).
                setTitle("确认退出")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the sign-out page in ActivityWebView and finishes the main screen
                        // so Back cannot return to it.
                        Intent intentLogin = new Intent(mContext, ActivityWebView.class);
                        intentLogin.putExtra("url", "http://app.drp.example/account/signout");
                        intentLogin.putExtra("title", "注销");
                        startActivity(intentLogin);
                        finish();
                    }
                }).
                setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only these two request codes are passed on, to all three web fragments; each
            // fragment decides whether the result is its own.
            case 256:
            case 257:
                fragmentMyShop.onActivityResult(requestCode, resultCode, data);
                fragmentGoodsCenter.onActivityResult(requestCode, resultCode, data);
                fragmentUserCenter.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all four fragments and shows the target in one transaction; the operations apply in
     * order, so the target ends up visible even though it is also hidden first.
     */
    private void changeFragment(Fragment fragment) {
        manager.beginTransaction().
                hide(fragmentGoodsCenter).
                hide(fragmentMyShop).
                hide(fragmentRecommend).
                hide(fragmentUserCenter).
                show(fragment).commit();
    }

    @Override
    protected void initTitle() {
        // Matches the recommendation tab's title state from onCheckedChanged, the tab shown first.
        setTitleLeftText("", null);
        setTitleRightText("", null);
        setTitleCenterText("万家荟");
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbNavigationRecommend:
                // currentWebView is left unchanged here, but the left title has no listener on
                // this tab, so it is not used.
                changeFragment(fragmentRecommend);
                setTitleCenterText("万家荟");
                setTitleLeftText("", null);
                setTitleRightText("", null);
                break;
            case R.id.rbNavigationMyShop:
                changeFragment(fragmentMyShop);
                setTitleCenterText("我的商铺");
                currentWebView = fragmentMyShop.getmWebView();
                setTitleLeftImage(R.drawable.icon_title_left, this);
                // Share content is checked only at switch time, so content that arrives later
                // shows no icon until the tab is checked again.
                if (fragmentMyShop.getShareContent() != null) setTitleRightImage(R.drawable.subject_share, this);
                else setTitleRightText("", null);
                break;
            case R.id.rbNavigationGoodsCenter:
                changeFragment(fragmentGoodsCenter);
                setTitleCenterText("商品中心", null);
                currentWebView = fragmentGoodsCenter.getmWebView();
                setTitleLeftImage(R.drawable.icon_title_left, this);
                setTitleRightText("", null);
                break;
            case R.id.rbNavigationUserCenter:
                changeFragment(fragmentUserCenter);
                setTitleCenterText("个人中心", null);
                currentWebView = fragmentUserCenter.getmWebView();
                setTitleLeftImage(R.drawable.icon_title_left, this);
                // The "退出" text routes to onClick, which opens the logout dialog while the user
                // center is visible.
                setTitleRightText("退出", this);
                break;
        }
    }

    //重新加载商铺地址
    public void reloadMyShop() {
        // Reloads whatever page the shop WebView is showing, unlike loadHome, which the tab tap
        // uses.
        fragmentMyShop.getmWebView().reload();
    }

}
