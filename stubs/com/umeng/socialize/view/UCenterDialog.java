// Stand-in for the Umeng social SDK: UCenterDialog, the user-centre dialog (empty).
package com.umeng.socialize.view;

import android.app.Dialog;
import android.content.Context;

public class UCenterDialog extends Dialog {

	public UCenterDialog(Context context, String descriptor, int style) {
		super(context);
	}
}
