/*
 * Shows goods category names as a list and highlights one row. The selected position gets a white
 * background and every other row light grey. The first item is selected by default.
 */
package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;

public class AdapterGoodsType extends ArrayAdapter<String> {

	public AdapterGoodsType(Context context, String[] values) {
		super(context, R.layout.item_goods_type, R.id.tvGoodsTypeName, values);
	}

	private int selectItem = 0;

	/**
	 * Asks the list to redraw, so getView repaints every background for the new selection.
	 */
	public void setSelectItem(int position) {
		this.selectItem = position;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Both branches set the colour, so a recycled row never keeps a stale highlight.
		if (position == selectItem) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.rgb(248, 248, 248));
		}
		return view;
	}

	private static class Holder {
		public TextView tvGoodsTypeName;
	}

}
