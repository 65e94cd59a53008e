/*
 * Builds one tappable page per advert for a ViewPager. Each page loads the advert image and, on
 * tap, opens ActivityWebView with the advert URL plus an iv and a user-id payload encoded by
 * ThreeDESUtil. Pages are built eagerly in the constructor, and again each time
 * PagerAdapterBase.notifyDataSetChanged runs.
 */
package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.entity.EntityHomeAdver;
import com.britevel.cre.crv.wanjiahui.main.ActivityWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterBanner extends PagerAdapterBase {

	/**
	 * The list is held by reference, so callers change it and then call notifyDataSetChanged to
	 * rebuild the pages.
	 */
	private List<EntityHomeAdver> advers;

	public AdapterBanner(Context mContext, List<EntityHomeAdver> advers) {
		super(mContext);
		this.advers = advers;
		// Must run after advers is assigned, because initViews reads it.
		this.initViews();
	}

	@Override
	public void initViews() {
		// With a null or empty list, views keeps its earlier value, which is null at first;
		// getCount then returns 0.
		if (advers != null && advers.size() > 0) {
			views = new View[advers.size()];
			LayoutInflater inflater = LayoutInflater.from(mContext);
			for (int i = 0, len = views.length; i < len; i++) {
				View content = inflater.inflate(R.layout.item_banner, null);
				ImageView imgBanner = (ImageView) content
						.findViewById(R.id.imgBanner);
				EntityHomeAdver adver = advers.get(i);
				ImageLoader.getInstance()
						.displayImage(adver.getImage_url(), imgBanner);
				// The advert rides on the view's tag, so the listener reads it from the clicked
				// view.
				content.setTag(adver);
				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EntityHomeAdver homeAdver = (EntityHomeAdver) v
								.getTag();
						Intent intent = new Intent(mContext,
								ActivityWebView.class);

						// A fresh iv is made on each click and used both to encode the payload and
						// in the query string.
						String iv = CommonMethod.getKeyIV();
						// Reads CommonField.user, so a click assumes a user is logged in.
						String code = ThreeDESUtil.des3EncodeCBC(iv,
								String.format("{\"user_id\":%d}",
										CommonField.user.getUser_id()));

						intent.putExtra(
								"url",
								homeAdver.getUrl()
										+ (homeAdver.getUrl().contains("?") ? "&"
												: "?") + "iv=" + iv + "&code="
										+ code);
						intent.putExtra("title", homeAdver.getTitle());
						mContext.startActivity(intent);

					}
				});
				views[i] = content;
			}
		}

	}

	@Override
	public int getCount() {
		return advers == null ? 0 : advers.size();
	}

}
