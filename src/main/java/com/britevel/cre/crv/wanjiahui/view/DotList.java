/*
 * Draws a horizontal row of dot indicators, one per count, with the dot at the selected index in
 * the accent colour and the rest grey. changeCount triggers a re-layout because onMeasure derives
 * the width from the count, while changeSelect only repaints. Padding and radius start as dp
 * values and each constructor converts them to pixels once in init.
 */
package com.britevel.cre.crv.wanjiahui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DotList extends View {

	private final int colorSelect = Color.rgb(72, 195, 165);
	private final int colorSelect_No = Color.rgb(128, 128, 128);
	private int padding = 10;
	private int radius = 3;
	private int count = 0;
	private int select = 0;
	
	
	public DotList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	public DotList(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public DotList(Context context){
		super(context);
		init();
	}
	private void init()
	{
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, metrics);
		radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);
	}
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// One padding before each dot centre plus one after the last: with count 3 and padding
		// 10px the width is 40px and the centres sit at 10, 20 and 30.
		int w =padding * (count + 1); 
		// Parent specs are ignored. Below the dots' centre the height adds 10 raw pixels, or the radius where it is larger.
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(padding + Math.max(radius, 10), MeasureSpec.EXACTLY));
	}
	
	public void changeCount(int count)
	{
		this.count = count;
		requestLayout();
	}
	public void changeSelect(int select)
	{
		this.select = select;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < count; i++)
		{
			// A select outside 0..count-1, such as -1, leaves every dot grey.
			if (i == select)
			{
				p.setColor(colorSelect);
			}
			else
			{
				p.setColor(colorSelect_No);
			}
			canvas.drawCircle(padding * (i + 1), padding, radius, p);
		}
	}
}
