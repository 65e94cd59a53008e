/*
 * Shows a view pager of special subjects above a paged goods grid inside a pull-to-refresh scroll
 * view, where pulling from the bottom loads the next page. onCreateView builds the views and
 * adapters, then loads the first page. Each pull increments goodsPageIndex before calling
 * loadGoods, which requests that page for the current user and appends its items to the goodses
 * list backing the grid adapter. A failed request rolls the index back, and pulling is turned off
 * once the last page has arrived.
 */
package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterGoodsList;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterSpecialSubject;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.HttpUtil;
import com.britevel.cre.crv.wanjiahui.common.SimpleHttpResponse;
import com.britevel.cre.crv.wanjiahui.entity.DataGoods;
import com.britevel.cre.crv.wanjiahui.entity.EntityGoods;
import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshBase;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在ViewPager中显示专题，在GridView中显示商品列表
 */
public class FragmentMyShop extends FragmentBase {

    private ViewPager vpMyShopContent;

    private PullToRefreshScrollView refreshScrollView;

    private GridView gvGoodsList;
    private AdapterGoodsList adapterGoods;
    private List<EntityGoods> goodses;
    /**
     * One-based page to request, raised before each pull and lowered again on failure.
     */
    private int goodsPageIndex = 1;
    private int goodsPageCount = 1;
    private AdapterSpecialSubject adapterSubject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        refreshScrollView = ((PullToRefreshScrollView) inflater.inflate(R.layout.fragment_my_shop, null));
        // Only pulling from the end is enabled, so a pull means loading more rather than
        // reloading.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                goodsPageIndex++;
                loadGoods();
            }
        });


        vpMyShopContent = (ViewPager) refreshScrollView.findViewById(R.id.vpMyShopContent);

        gvGoodsList = (GridView) refreshScrollView.findViewById(R.id.gvGoodsList);
        // The adapter gets the same list object that loadGoods fills later, so calling
        // notifyDataSetChanged is enough to show new items.
        gvGoodsList.setAdapter(adapterGoods = new AdapterGoodsList(mContext, (goodses = new ArrayList<EntityGoods>())));

        vpMyShopContent.setAdapter(adapterSubject = new AdapterSpecialSubject(mContext, null));

        adapterSubject.notifyDataSetChanged();

        loadGoods();
        return refreshScrollView;
    }

    /**
     * 加载商品信息列表
     */
    private void loadGoods() {
        // Builds the JSON body by formatting, so user 7 on page 2 gives {"user_id":7,"page":2};
        // CommonField.user must be set before this runs.
        String req = String.format("{\"user_id\":%d,\"page\":%d}", CommonField.user.getUser_id(), goodsPageIndex);
        HttpUtil.get("goods/list", req, new SimpleHttpResponse() {
            @Override
            public void onSuccess(String data) {
                DataGoods dg = CommonField.gson.fromJson(data, DataGoods.class);

                // A first-page response clears any earlier items so they are not shown twice,
                // while later pages append.
                if (dg.getPage() == 1) {
                    goodses.clear();
                }
                // With a page count of 3, two pulls load pages 2 and 3, and the check below then
                // stops a pull from asking for page 4.
                goodsPageCount = dg.getPageCount();
                // Once the current page is the last one, pulling is disabled.
                if (goodsPageCount == goodsPageIndex) {
                    refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

                }
                goodses.addAll(dg.getItems());
                adapterGoods.notifyDataSetChanged();
                // Each load scrolls the grid back to its first item.
                gvGoodsList.setSelection(0);
            }

            @Override
            public void onFailure(JsonEncode jsonEncode) {
                // Undoes the increment from onRefresh so the next pull retries the same page, and
                // never goes below page 1.
                if (goodsPageIndex > 1) {
                    goodsPageIndex--;
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull indicator when the request finishes, so the view can accept
                // another pull.
                refreshScrollView.onRefreshComplete();
            }
        });


    }
}
