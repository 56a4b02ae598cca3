/*
 * Builds a centered loading dialog from the customprogressdialog layout with the
 * CustomProgressDialog style, and starts the frame animation in its loading image once the window
 * gains focus. create stores the new dialog in a static field. onWindowFocusChanged, setTitle and
 * setMessage act on that stored dialog rather than on this, so they touch whichever dialog create
 * made most recently.
 */
package com.app.meiyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;

public class CommonProgressDialog  extends Dialog {

	private static CommonProgressDialog dialogInstance = null;
	private Context context = null;
	
	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CommonProgressDialog(Context context){
		super(context);
		this.context = context;  
	}
	
	// 产生一个实例化间接;
	public static CommonProgressDialog create(Context context){
		// Each call replaces the static instance, so an older dialog still on screen no longer
		// receives setMessage or animation starts.
		dialogInstance = new CommonProgressDialog(context, R.style.CustomProgressDialog);
		    
		dialogInstance.setContentView(R.layout.customprogressdialog);
		dialogInstance.getWindow().getAttributes().gravity = Gravity.CENTER; // 居中;
		
		return dialogInstance;
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		
		if (dialogInstance == null) { return; }
		
		ImageView imageView = (ImageView)dialogInstance.findViewById(R.id.loadingImageView);
		// The animation is started on focus rather than in create because AnimationDrawable.start
		// has no effect before the view is attached to a window. The loadingImageView background
		// must be an AnimationDrawable or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
	
	public CommonProgressDialog setTitle(String strTitle){
		return dialogInstance;
	}
	
	public CommonProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)dialogInstance.findViewById(R.id.id_tv_loadingmsg);
		// If the layout has no message view, the stored dialog is returned unchanged.
		if ( tvMsg == null ){ return dialogInstance; }
		tvMsg.setText(strMessage);
		return dialogInstance;
	}
}
