/*
 * Builds a recommendation screen inside a pull-to-refresh scroll view with three server-fed
 * sections: an auto-cycling advert banner, a grid of special subjects, and a paged goods grid
 * filtered by one of three type tabs and one of four ordering rules. initData fires all three
 * requests together, and the advert and subject responses are cached in shared preferences so they
 * can be replayed when a request fails. Click handlers only change which tab and order views are
 * selected, and loadGoods reads those selected states back to build its JSON query, so view
 * selection is the only filter state. Item and menu clicks open ActivityWebView with URLs that
 * carry an iv and an encrypted code.
 */
package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterBanner;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterGoodsList2;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterSpecialSubject2;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.HttpUtil;
import com.britevel.cre.crv.wanjiahui.common.MyLog;
import com.britevel.cre.crv.wanjiahui.common.SimpleHttpResponse;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.entity.DataGoods;
import com.britevel.cre.crv.wanjiahui.entity.DataHomeAdver;
import com.britevel.cre.crv.wanjiahui.entity.DataSpecialSubject;
import com.britevel.cre.crv.wanjiahui.entity.EntityGoods;
import com.britevel.cre.crv.wanjiahui.entity.EntityHomeAdver;
import com.britevel.cre.crv.wanjiahui.entity.EntitySpecialSubject;
import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.britevel.cre.crv.wanjiahui.main.ActivityWebView;
import com.britevel.cre.crv.wanjiahui.view.DotList;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshBase;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentRecommend extends FragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ViewPager vpBanner;
    private AdapterBanner adapterHomeAdver;
    private AdapterSpecialSubject2 adapterSpecialSubject;
    private GridView gvSpecialSubject,gvGoodsList;
    private TextView tvGoodsTypeKJ, tvGoodsTypeBD, tvGoodsTypeSX;
    private TextView tvOrderRuleDefault, tvOrderRuleCashback, tvOrderRulePrice, tvOrderRuleSalesVolume;
    private ImageView imgOrderRulePrice;
    private AdapterGoodsList2 adapterGoodsList;
    private List<EntityHomeAdver> homeAdvers;
    private List<EntitySpecialSubject> specialSubjects;
    private List<EntityGoods> goodses;
    /**
     * goodsPageIndex is the 1-based page last requested. goodsPageCount comes from the latest
     * successful goods response and stays 0 until one arrives, so pulling up does nothing before
     * the first page has loaded.
     */
    private int goodsPageIndex = 1;
    private int goodsPageCount = 0;
    private DotList dotList;
    /**
     * Message code that the timer thread posts so that the banner change runs on the handler's
     * thread, not on the timer thread.
     */
    private final int MessageNextAdvert = 0x10;
    private final int MessageNextSubject = 0x11;
    /**
     * A new Timer is created each time adverts finish loading, because a cancelled Timer cannot
     * schedule tasks again. onDestroy cancels whichever Timer is current at that point.
     */
    private Timer mTimer = new Timer("recommend");
    private int indexAdver = 0;
    private int indexSubject = 0;
    /**
     * Delay before the first automatic banner switch and the period between later switches, in
     * milliseconds.
     */
    private final int INTERVAL_SWITCH = 3000;
    private PullToRefreshScrollView refreshView;
    private ScrollView scrollViewContent;

    // Advances the banner to the next advert on each timer tick
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageNextAdvert:
                    // Wraps around the list. With 3 adverts and indexAdver at 2, the pre-increment
                    // gives 3, and 3 % 3 = 0 returns to the first page. Ticks are only scheduled
                    // when the list is non-empty.
                    int index = (++indexAdver) % homeAdvers.size();
                    vpBanner.setCurrentItem(index);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root is the refresh view itself. Mode BOTH enables pull-up until a goods
        // response shows there are no further pages.
        refreshView = (PullToRefreshScrollView) inflater.inflate(R.layout.fragment_recommend, null);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollViewContent = refreshView.getRefreshableView();
        // These lists are handed to their adapters below and are only cleared and refilled in
        // place, so each adapter keeps seeing the same instance.
        homeAdvers = new ArrayList<>(5);
        specialSubjects = new ArrayList<>(5);
        goodses = new ArrayList<>();
        vpBanner = (ViewPager) refreshView.findViewById(R.id.vpBanner);
        gvSpecialSubject = (GridView) refreshView.findViewById(R.id.gvSpecialSubject);
        tvGoodsTypeKJ = (TextView) refreshView.findViewById(R.id.tvGoodsTypeKJ);
        tvGoodsTypeBD = (TextView) refreshView.findViewById(R.id.tvGoodsTypeBD);
        tvGoodsTypeSX = (TextView) refreshView.findViewById(R.id.tvGoodsTypeSX);
        // The BD tab and the default order start selected; loadGoods derives its first query from
        // these two states.
        tvGoodsTypeBD.setSelected(true);
        tvGoodsTypeKJ.setOnClickListener(this);
        tvGoodsTypeBD.setOnClickListener(this);
        tvGoodsTypeSX.setOnClickListener(this);
        refreshView.findViewById(R.id.imgMenuStarGoods).setOnClickListener(this);
        refreshView.findViewById(R.id.imgMenuStarShop).setOnClickListener(this);
        refreshView.findViewById(R.id.llMenuStarShop).setOnClickListener(this);
        refreshView.findViewById(R.id.llMenuStarGoods).setOnClickListener(this);
        dotList = (DotList) refreshView.findViewById(R.id.dotList);
        imgOrderRulePrice = (ImageView) refreshView.findViewById(R.id.imgOrderRulePrice);
        tvOrderRuleCashback = (TextView) refreshView.findViewById(R.id.tvOrderRuleCashback);
        tvOrderRuleDefault = (TextView) refreshView.findViewById(R.id.tvOrderRuleDefault);
        tvOrderRulePrice = (TextView) refreshView.findViewById(R.id.tvOrderRulePrice);
        tvOrderRuleSalesVolume = (TextView) refreshView.findViewById(R.id.tvOrderRuleSalesVolume);
        tvOrderRuleCashback.setOnClickListener(this);
        tvOrderRuleDefault.setOnClickListener(this);
        tvOrderRulePrice.setOnClickListener(this);
        tvOrderRuleSalesVolume.setOnClickListener(this);
        imgOrderRulePrice.setOnClickListener(this);
        tvOrderRuleDefault.setSelected(true);
        gvGoodsList = (GridView) refreshView.findViewById(R.id.gvGoodsList);
        adapterGoodsList = new AdapterGoodsList2(mContext,goodses);
        adapterHomeAdver = new AdapterBanner(mContext, homeAdvers);
        adapterSpecialSubject = new AdapterSpecialSubject2(mContext,specialSubjects);
        vpBanner.setAdapter(adapterHomeAdver);
        // Keeps indexAdver equal to the visible page, so after a manual swipe the next automatic
        // tick continues from the swiped page, and keeps the dot indicator in sync.
        vpBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexAdver = position;
                dotList.changeSelect(position);
            }
        });
        gvGoodsList.setAdapter(adapterGoodsList);
        gvGoodsList.setOnItemClickListener(this);
        gvSpecialSubject.setAdapter(adapterSpecialSubject);
        gvSpecialSubject.setOnItemClickListener(this);
        // Starts all three requests before the refresh listener is attached, so the first load
        // does not come from a pull gesture.
        initData();
        refreshView.setOnRefreshListener(refreshListener);
        return refreshView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from posting banner messages once the fragment is destroyed.
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imgMenuStarGoods:
            case R.id.llMenuStarGoods:
                intent = new Intent(mContext, ActivityWebView.class);
                intent.putExtra("title", "明星商品");
                // The star-goods and star-shop URLs come from the logged-in user and get iv and
                // code query parameters appended.
                intent.putExtra("url", getConstrutUrl(CommonField.user.getStarGoodsUrl()));
                startActivity(intent);
                break;
            case R.id.imgMenuStarShop:
            case R.id.llMenuStarShop:
                intent = new Intent(mContext, ActivityWebView.class);
                intent.putExtra("title", "明星店铺");
                intent.putExtra("url", getConstrutUrl(CommonField.user.getStarShopsUrl()));
                startActivity(intent);
                break;
            case R.id.tvGoodsTypeBD:
                // Clicking the tab that is already selected is ignored, so it does not trigger a
                // reload. Switching tabs makes it the only selected tab and resets ordering to
                // default, which reloads from page 1.
                if (!tvGoodsTypeBD.isSelected()) {
                    tvGoodsTypeBD.setSelected(true);
                    tvGoodsTypeKJ.setSelected(false);
                    tvGoodsTypeSX.setSelected(false);
                    changeOrder(tvOrderRuleDefault);
                }
                break;
            case R.id.tvGoodsTypeKJ:
                if (!tvGoodsTypeKJ.isSelected()) {
                    tvGoodsTypeBD.setSelected(false);
                    tvGoodsTypeKJ.setSelected(true);
                    tvGoodsTypeSX.setSelected(false);
                    changeOrder(tvOrderRuleDefault);
                }
                break;
            case R.id.tvGoodsTypeSX:
                if (!tvGoodsTypeSX.isSelected()) {
                    tvGoodsTypeBD.setSelected(false);
                    tvGoodsTypeKJ.setSelected(false);
                    tvGoodsTypeSX.setSelected(true);
                    changeOrder(tvOrderRuleDefault);
                }
                break;
            case R.id.tvOrderRuleDefault:
                if (!tvOrderRuleDefault.isSelected()) changeOrder(tvOrderRuleDefault);
                break;
            case R.id.tvOrderRuleCashback:
                if (!tvOrderRuleCashback.isSelected()) changeOrder(tvOrderRuleCashback);
                break;
            case R.id.tvOrderRuleSalesVolume:
                if (!tvOrderRuleSalesVolume.isSelected()) changeOrder(tvOrderRuleSalesVolume);
                break;
            case R.id.tvOrderRulePrice:
            case R.id.imgOrderRulePrice:
                // Tag: -1 = unsorted, 0 = ascending, 1 = descending
                int rule = Integer.parseInt(imgOrderRulePrice.getTag().toString());
                // The first click sorts ascending, and later clicks alternate between descending
                // and ascending. The unsorted state returns only when changeOrder picks a
                // different rule.
                switch (rule) {
                    case -1:
                        imgOrderRulePrice.setImageResource(R.drawable.price_order_asc);
                        imgOrderRulePrice.setTag(0);
                        break;
                    case 0:
                        imgOrderRulePrice.setImageResource(R.drawable.price_order_desc);
                        imgOrderRulePrice.setTag(1);
                        break;
                    case 1:
                        imgOrderRulePrice.setImageResource(R.drawable.price_order_asc);
                        imgOrderRulePrice.setTag(0);
                        break;
                }
                // Always reloads, even when price was already the active rule, because the
                // direction has just changed.
                changeOrder(tvOrderRulePrice);
                break;
        }
    }

    /**
     * Makes exactly one order view selected, restarts paging at page 1 and reloads. The price
     * arrow is reset to unsorted unless price is the new rule, so a stale direction never reaches
     * the query.
     */
    private void changeOrder(TextView tv) {
        tvOrderRuleDefault.setSelected(tv == tvOrderRuleDefault);
        tvOrderRuleCashback.setSelected(tv == tvOrderRuleCashback);
        tvOrderRulePrice.setSelected(tv == tvOrderRulePrice);
        tvOrderRuleSalesVolume.setSelected(tv == tvOrderRuleSalesVolume);
        goodsPageIndex = 1;
        if (tv != tvOrderRulePrice) {
            imgOrderRulePrice.setImageResource(R.drawable.price_order_none);
            imgOrderRulePrice.setTag(-1);
        }
        loadGoods();
    }

    /**
     * Fires the advert, subject and goods requests without waiting for one another. It runs on
     * first creation and again on every pull-down refresh.
     */
    public void initData() {
        HttpUtil.get("slide/homeAd", String.format("{\"user_id\":\"%d\"}", CommonField.user.getUser_id()), new SimpleHttpResponse() {
            @Override
            public void onSuccess(String result) {
                homeAdvers.clear();
                // Replaces the adverts in place and resizes the dot indicator to match. The fresh
                // list is then saved as JSON for use as a fallback.
                homeAdvers.addAll(CommonField.gson.fromJson(result, DataHomeAdver.class).getItems());
                adapterHomeAdver.notifyDataSetChanged();
                dotList.changeCount(homeAdvers.size());
                getSharedPreferences().edit().putString("advers_list", CommonField.gson.toJson(homeAdvers)).commit();
            }
            @Override
            public void onFailure(JsonEncode json) {
                // On failure, a previously saved list is deserialised and shown instead. With no
                // cache, the current contents are left as they are.
                String homeAdversList = getSharedPreferences().getString("advers_list", null);
                if (homeAdversList != null) {
                    MyLog.i("加载缓存：" + homeAdversList);
                    List<EntityHomeAdver> tempList = CommonField.gson.fromJson(homeAdversList, new TypeToken<ArrayList<EntityHomeAdver>>() {
                    }.getType());
                    homeAdvers.clear();
                    homeAdvers.addAll(tempList);
                    adapterHomeAdver.notifyDataSetChanged();
                    dotList.changeCount(homeAdvers.size());
                }

            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It clears the old timer and any queued banner
                // messages so that repeated refreshes never stack several cycles.
                mTimer.cancel();
                mHandler.removeMessages(MessageNextAdvert);
                // The cycle restarts only when there are adverts to show and the fragment is still
                // attached.
                if(homeAdvers.size() > 0 && isAdded()){
                    mTimer = new Timer("recommend");
                    // The first switch comes 3000 ms after scheduling, then another every 3000 ms.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MessageNextAdvert);
                        }
                    }, INTERVAL_SWITCH, INTERVAL_SWITCH);
                }
            }
        });
        HttpUtil.get("special/index", String.format("{\"user_id\":\"%d\"}", CommonField.user.getUser_id()), new SimpleHttpResponse() {
            @Override
            public void onSuccess(String result) {
                specialSubjects.clear();
                specialSubjects.addAll(CommonField.gson.fromJson(result, DataSpecialSubject.class).getItems());
                adapterSpecialSubject.notifyDataSetChanged();
                // Scrolls the subject grid back to its first item after each refill.
                gvSpecialSubject.setSelection(0);
                getSharedPreferences().edit().putString("special_subject_list", CommonField.gson.toJson(specialSubjects)).commit();
            }

            @Override
            public void onFailure(JsonEncode json) {
                String subjectList= getSharedPreferences().getString("special_subject_list", null);
                if (subjectList != null) {
                    MyLog.i("加载缓存：" + subjectList);
                    List<EntitySpecialSubject> tempList = CommonField.gson.fromJson(subjectList, new TypeToken<ArrayList<EntitySpecialSubject>>() {
                    }.getType());
                    specialSubjects.clear();
                    specialSubjects.addAll(tempList);
                    adapterSpecialSubject.notifyDataSetChanged();
                    gvSpecialSubject.setSelection(0);
                }
            }
        });
        // Goods always restart from page 1 here, replacing whatever pages were loaded before.
        goodsPageIndex = 1;
        loadGoods();
    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            initData();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up asks for the next page only while pages remain. The index is incremented
            // before the request and rolled back on failure.
            if (goodsPageIndex < goodsPageCount) {
                goodsPageIndex++;
                loadGoods();
            }
        }
    };

    /**
     * Builds the goods query by hand from the selected views and requests the page in
     * goodsPageIndex. A page-1 response replaces the list and later pages append to it.
     */
    private void loadGoods() {
        // BD maps to type_id 1, KJ to 2, and anything else, meaning SX, to 3.
        int type_id = (tvGoodsTypeBD.isSelected() || tvGoodsTypeKJ.isSelected()) ? (tvGoodsTypeBD.isSelected() ? 1 : 2) : 3;
        // Example: the BD tab with price ascending for user 42 on page 1 gives
        // {"type_id":1,"order_by":"price","sort":"asc","user_id":42,"page":1}. The default order
        // omits order_by entirely.
        String code = "{\"type_id\":" + type_id + ",";
        if (!tvOrderRuleDefault.isSelected()) {
            String order = "\"order_by\":%s,";
            if (tvOrderRuleSalesVolume.isSelected()) {
                code += String.format(order, "\"sales_volume\"");
            } else if (tvOrderRulePrice.isSelected()) {
                code += String.format(order, "\"price\"");
                int tag = Integer.parseInt(imgOrderRulePrice.getTag().toString());
                if (tag == 0) {
                    code += String.format("\"sort\":\"%s\",", "asc");
                } else if (tag == 1) {
                    code += String.format("\"sort\":\"%s\",", "desc");
                }
            } else if (tvOrderRuleCashback.isSelected()) {
                code += String.format(order, "\"cashback\"");
            }
        }
        // user_id and page always close the object, so every optional key above ends with a comma.
        code += String.format("\"user_id\":%d,\"page\":%d}", CommonField.user.getUser_id(), goodsPageIndex);
        HttpUtil.get("goods/list", code, new SimpleHttpResponse() {
            @Override
            public void onSuccess(String result) {
                DataGoods data = CommonField.gson.fromJson(result, DataGoods.class);
                // Page 1 means a fresh query or a refresh, so the old items are discarded. Other
                // pages are appended.
                if (data.getPage() == 1) goodses.clear();
                goodsPageCount = data.getPageCount();
                // Once the last page is reached, pull-up is disabled by switching the mode to
                // pull-from-start only. For example, with index 3 and count 3 only pull-down
                // remains.
                refreshView.setMode(goodsPageIndex < goodsPageCount ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                goodses.addAll(data.getItems());
                adapterGoodsList.notifyDataSetChanged();
                gvGoodsList.setSelection(0);
            }

            @Override
            public void onFailure(JsonEncode json) {
                // A failed later page undoes the increment from the pull-up, so the same page is
                // requested on the next attempt.
                if (goodsPageIndex > 1) {
                    goodsPageIndex--;
                } else {
                    // On page 1, only error 1006 empties the grid. Any other failure keeps the
                    // items already shown.
                    if (json.getError() == 1006) {
                        goodses.clear();
                        adapterGoodsList.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull indicator whether the request succeeded or failed.
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the grid's view id decides which list the position
        // indexes.
        switch (parent.getId()) {
            case R.id.gvSpecialSubject:
                EntitySpecialSubject subject = specialSubjects.get(position);
                startActivity( createWebActivity(subject.getTitle(), subject.getUrl(), true));
                break;
            case R.id.gvGoodsList:
                EntityGoods goods = goodses.get(position);
                // The goods serial number is appended with "&", so the jump URL is used as though
                // it already has a query string. The page opens with a share option enabled.
                Intent intent = createWebActivity(goods.getName(), CommonField.user.getGoodsJumpUrl() + "&gsn=" + goods.getSn());
                intent.putExtra("right_share", true);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    /**
     * Opens the web page with its title bar shown.
     */
    private Intent createWebActivity(String title, String url) {
        return createWebActivity(title, url, false);
    }

    private Intent createWebActivity(String title, String url, boolean hideTitle) {
        Intent intent = new Intent(mContext, ActivityWebView.class);
        // URLs that already contain an iv query parameter are passed through unchanged. Any other
        // URL gets a freshly generated iv and code appended.
        intent.putExtra("url", Uri.parse(url).getQueryParameter("iv") != null ? url :getConstrutUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("hideTitle", hideTitle);
        return intent;
    }
    private String getConstrutUrl(String action) {
        String[] ivAndCode = createIvAndCode();
        return String.format("%s%siv=%s&code=%s", action, action.contains("?") ? "&" : "?",
                ivAndCode[0], ivAndCode[1]);
    }
    /**
     * Produces a new iv from CommonMethod.getKeyIV and uses it to 3DES-CBC encrypt a JSON object
     * with the user's id and mobile. It returns the pair as {iv, code}, and it is public and
     * static so it can be used without an instance.
     */
    public static String[] createIvAndCode() {
        String iv = CommonMethod.getKeyIV();
        String code = ThreeDESUtil.des3EncodeCBC(iv
                , String.format("{\"user_id\":\"%d\",\"mobile\":\"%s\"}"
                        , CommonField.user.getUser_id(), CommonField.user.getMobile()));
        return new String[]{iv, code};
    }
}
