package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.entity.EntitySpecialSubject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题(ViewPager)，每页一个专题
 */
public class AdapterSpecialSubject extends PagerAdapterBase {

	private List<EntitySpecialSubject> subjects;

	public AdapterSpecialSubject(Context mContext, List<EntitySpecialSubject> subjects) {
		super(mContext);
		this.subjects = subjects;
		this.initViews();
	}

	@Override
	public void initViews() {
		if (subjects != null && subjects.size() > 0) {
			views = new View[subjects.size()];
			LayoutInflater inflater = LayoutInflater.from(mContext);
			for (int i = 0; i < views.length; i++) {
				View content = inflater.inflate(R.layout.item_special_subject, null);
				EntitySpecialSubject subject = subjects.get(i);
				ImageLoader.getInstance().displayImage(subject.getImage_url(), (ImageView) content.findViewById(R.id.imgSubject));
				((TextView) content.findViewById(R.id.tvSubjectTitle)).setText(subject.getTitle());
				views[i] = content;
			}
		}
	}

	@Override
	public int getCount() {
		return subjects == null ? 0 : subjects.size();
	}
}
