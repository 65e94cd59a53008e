/*
 * Lists goods, showing each item's image, shortened name, prices and commission, and offers three
 * actions per row: a local selection checkmark, sharing through CommonMethod.share, and switching
 * the item between listed and unlisted on the server. Rows are recycled through ViewHolder.
 * Selection is kept in selectedGoods rather than in the row, so recycled rows show the right
 * state. After a successful status request the new status is written both into the matching mGoods
 * entries and onto the row's label.
 */
package com.britevel.cre.crv.wanjiahui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.HttpUtil;
import com.britevel.cre.crv.wanjiahui.common.SimpleHttpResponse;
import com.britevel.cre.crv.wanjiahui.entity.EntityGoods;
import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterGoodsList extends AdapterMyBase {
	/**
	 * Held by reference; getItem and the status callback read and update these same entries.
	 */
	private List<EntityGoods> mGoods;

	public AdapterGoodsList(Context mContext, List<EntityGoods> goodses) {
		super(mContext);
		mGoods = goodses;
		// Colours are resolved once, after super has stored the context.
		this.colorGreen = mContext.getResources().getColor(R.color.base_green);
		this.colorRed = mContext.getResources().getColor(R.color.base_red);
	}

	/**
	 * Longer names are cut to this many characters plus "…", so a 12-character name shows its
	 * first 10 characters and an ellipsis.
	 */
	private final int maxTitleLen = 10;
	private final int colorGreen, colorRed;
	// 选中的商品，列表项复用时按商品恢复
	private final Set<EntityGoods> selectedGoods = new HashSet<EntityGoods>();

	@Override
	public int getCount() {
		return mGoods == null ? 0 : mGoods.size();
	}

	protected int getLayoutResouceId() {
		return R.layout.item_goods_list2;
	}

	@Override
	public EntityGoods getItem(int position) {
		// Expects position to lie within the list; only a null list yields null.
		return mGoods == null ? null : mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its child views in a ViewHolder on the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutResouceId(), null);
			holder = new ViewHolder();
			holder.imgSelectGoods = (ImageView) convertView
					.findViewById(R.id.imgSelectGoods);
			holder.tvSelected = (TextView) convertView
					.findViewById(R.id.tvSelected);
			holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
			holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMarketPrice = (TextView) convertView
					.findViewById(R.id.tvMarketPrice);
			holder.tvSellingPrice = (TextView) convertView
					.findViewById(R.id.tvSellingPrice);
			holder.tvCashback = (TextView) convertView
					.findViewById(R.id.tvCashback);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EntityGoods goods = getItem(position);
		// Status 1 shows "listed" in green; every other value shows "unlisted" in red.
		if (goods.getUser_goods_status() == 1) {
			holder.tvSelected.setText("已上架");
			holder.tvSelected.setTextColor(colorGreen);
		} else {
			holder.tvSelected.setText("未上架");
			holder.tvSelected.setTextColor(colorRed);
		}
		// The shown status is stored on the label so the addOrDelete callback can tell which way
		// the toggle went.
		holder.tvSelected.setTag(goods.getUser_goods_status());
		holder.tvSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each listener captures this row's goods, so listeners are set again on every
				// getView to follow recycling.
				addOrDelete(goods.getGoods_id(), v);

			}
		});
		ImageLoader.getInstance().displayImage(goods.getImg_url(),
				holder.imgUrl);
		holder.tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.share((Activity) mContext, goods.getLink(),
						goods.getShare_title(), goods.getImg_url());
			}
		});
		// Restores the checkmark from the set, because a recycled view would otherwise keep
		// another row's state.
		holder.imgSelectGoods.setSelected(selectedGoods.contains(goods));
		holder.imgSelectGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the view state and mirrors it into selectedGoods; membership relies on the
				// equality of EntityGoods.
				boolean selected = !v.isSelected();
				v.setSelected(selected);
				v.setTag(selected);
				if (selected) {
					selectedGoods.add(goods);
				} else {
					selectedGoods.remove(goods);
				}
			}
		});
		holder.tvName.setText(goods.getName().length() > maxTitleLen ? (goods
				.getName().substring(0, maxTitleLen) + "…") : goods.getName());
		// Sets strike-through as the only paint flag on the market price.
		holder.tvMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A market price of zero or less hides the struck-through price altogether.
		if (goods.getMarket_price() > 0) {
			holder.tvMarketPrice.setVisibility(View.VISIBLE);
			holder.tvMarketPrice.setText("" + goods.getMarket_price());
		} else {
			holder.tvMarketPrice.setVisibility(View.GONE);
		}
		holder.tvSellingPrice.setText("售价:" + goods.getPrice());
		holder.tvCashback.setText("佣金:" + goods.getCashback());

		return convertView;
	}

	/**
	 * Per-row cache of child views, kept on the row's tag.
	 */
	protected static class ViewHolder {
		private ImageView imgSelectGoods;
		private TextView tvSelected;
		private TextView tvShare;
		private ImageView imgUrl;
		private TextView tvName;
		private TextView tvMarketPrice;
		private TextView tvSellingPrice;
		private TextView tvCashback;
	}

	/**
	 * 商品上/下架
	 */
	private void addOrDelete(final String goodid, final View v) {
		// Sends the user id and goods id to userGoods/updateStatus; goodid goes into the JSON text
		// as is, without quotes.
		HttpUtil.get(
				"userGoods/updateStatus",
				String.format(
						"{\"user_id\":%d,\"goods_id_str\":%s}",
						CommonField.user.getUser_id(), goodid),
				new SimpleHttpResponse() {

					@Override
					public void onSuccess(String result) {
						TextView tv = (TextView) v;
						// The tag holds the status shown before the request: 0 becomes 1, and any
						// other value becomes 0.
						int value = Integer.parseInt(v.getTag().toString());
						// Every entry with a matching goods id is updated, so duplicates in the
						// list stay in step.
						for (EntityGoods goods : mGoods) {
							if (goods.getGoods_id().equals(goodid)) {
								goods.setUser_goods_status(value == 0 ? 1 : 0);
							}
						}
						if (value == 0) {
							tv.setTag(1);
							tv.setText("已上架");
							tv.setTextColor(colorGreen);
						} else {
							tv.setTag(0);
							tv.setText("未上架");
							tv.setTextColor(colorRed);
						}
					}

					@Override
					public void onFailure(JsonEncode json) {
						// An error code of -1 shows a generic retry message; any other code shows
						// the server's message after the failure prefix.
						if (json.getError() != -1) {
							CommonMethod
									.showToast(mContext,
											"操作失败："
													+ json.getMsg());
						} else {
							CommonMethod.showToast(mContext,
									"操作失败，请稍后再试");

						}
					}

				});
	}
}
