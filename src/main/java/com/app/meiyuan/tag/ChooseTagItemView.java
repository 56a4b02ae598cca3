/*
 * A tag chip view that inflates a layout holding one TextView and keeps the text shown in it. It
 * toggles between an unchosen and a chosen look by swapping the background drawable and the text
 * colour. Screen density is read from the hosting Activity's display metrics and stored, so the
 * context passed in must be an Activity.
 */
package com.app.meiyuan.tag;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.meiyuan.R;

public class ChooseTagItemView extends FrameLayout {
	private final TextView label;
	private final float density;
	String text = "";
	
	public ChooseTagItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater
				.inflate(R.layout.item_view_choose_tag, this);
		
		label = (TextView) view.findViewById(R.id.tv);

		DisplayMetrics metrics= new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		
		setBackgroundResource(R.drawable.border_choose_tag);
	}

	public ChooseTagItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChooseTagItemView(Context context) {
		this(context, null, 0);
	}
	
	public void setText( String str ){
		text = str;
		label.setText(str);
	}
	
	public String getText(){
		return text;
	}
	
	/**
	 * Starts false to match the unchosen border set in the constructor.
	 */
	boolean isChoose = false;
	public void setIsChoose(boolean isChoose) {
		// Calling again with the current state does nothing, so the drawable and colour are reset
		// only on a real change.
		if( this.isChoose != isChoose ){
			this.isChoose = isChoose;
			
			MarginLayoutParams layoutParams = (MarginLayoutParams) label.getLayoutParams();
			if( isChoose ){
				setBackgroundResource(R.drawable.border_choosed_tag);
				label.setTextColor(getResources().getColor(R.color.white));
			}else{
				setBackgroundResource(R.drawable.border_choose_tag);
				label.setTextColor(getResources().getColor(R.color.color_black_333333));
			}
		}
	}
	
	public boolean getIsChoose(){
		return isChoose;
	}
}
