/*
 * Builds a grid of goods-group labels from a fixed four-label array and creates one
 * FragmentGoodsListOfType per label, passing each its grid position as "type_id". onCreateView
 * inflates the layout, wires the click listeners, takes the fragment manager and only then calls
 * initGoodsTypes, which needs adapterGoodsType to exist already. Tapping a grid cell hands its
 * position to the adapter as the selected item.
 */
package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.adapter.AdapterGoodsType;

/**
 * 商品中心的商品列表，由分组列表和指定分组的商品列表组成
 */
public class FragmentGoodsCenter extends FragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnLongClickListener {
    private GridView gvGoodsTypes;
    private AdapterGoodsType adapterGoodsType;

    private Fragment[] fragmentGoodsList;
    private FragmentManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_goods_center, null);
        gvGoodsTypes = (GridView) fragment.findViewById(R.id.gvGoodsTypes);
        // The label order fixes the positions: "全部商品" is 0 and "添加分组+" is 1, so the two goods
        // labels get positions 2 and 3.
        adapterGoodsType = new AdapterGoodsType(mContext, new String[]{"全部商品", "添加分组+", "商品1", "商品2"});

        gvGoodsTypes.setOnItemClickListener(this);
        gvGoodsTypes.setOnLongClickListener(this);


        mManager = getFragmentManager();

        initGoodsTypes();

        return fragment;
    }

    /**
     * 初始化商品分组与商品列表页
     */
    private void initGoodsTypes() {
        int count = adapterGoodsType.getCount();
        // One column per label puts every group in a single row, which is four columns for the
        // four labels here.
        gvGoodsTypes.setNumColumns(count);

        // Array index matches grid position, so the label at position 2 pairs with the fragment
        // whose "type_id" is 2.
        fragmentGoodsList = new Fragment[count];

        for (int i = 0; i < count; i++) {
            fragmentGoodsList[i] = new FragmentGoodsListOfType();
            Bundle bundle = new Bundle();
            bundle.putInt("type_id", i);
            fragmentGoodsList[i].setArguments(bundle);
        }

        gvGoodsTypes.setAdapter(adapterGoodsType);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the group grid change the selection; any other adapter view is ignored.
        switch (parent.getId()) {
            case R.id.gvGoodsTypes:
                adapterGoodsType.setSelectItem(position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes a long press on the group grid so no other handling follows,
        // while any other view returns false.
        switch (v.getId()) {
            case R.id.gvGoodsTypes:
                return true;
            default:
                return false;
        }
    }
}
