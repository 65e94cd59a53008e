package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.entity.EntitySpecialSubject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题列表(GridView)
 */
public class AdapterSpecialSubject2 extends AdapterMyBase {
	private List<EntitySpecialSubject> subjects;

	public AdapterSpecialSubject2(Context context, List<EntitySpecialSubject> subjects) {
		super(context);
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		return subjects == null ? 0 : subjects.size();
	}

	@Override
	public EntitySpecialSubject getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_special_subject, null);
		}
		EntitySpecialSubject subject = getItem(position);
		ImageLoader.getInstance().displayImage(subject.getImage_url(), (ImageView) convertView.findViewById(R.id.imgSubject));
		((TextView) convertView.findViewById(R.id.tvSubjectTitle)).setText(subject.getTitle());
		return convertView;
	}
}
