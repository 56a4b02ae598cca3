/*
 * Subclass of l that differs only in c(), which returns i.POCKET.
 */
package com.umeng.socialize.pocket.media;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.media.l;

public class PocketMedia extends l {

	@Override
	public i c() {
		return i.POCKET;
	}
}
