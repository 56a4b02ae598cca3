/*
 * Shares text, or an image with a title, through the com.tumblr app via an ACTION_SEND intent. As
 * in PocketShare, the click listener stores the context and entity, and the three-argument a()
 * checks b() before calling c(). c() loads F, G and x from C, picks an image or text MIME type,
 * and finds Tumblr's activity. It then attaches either a file Uri from getImagePath or the text F.
 * Images whose suffix isSupportedImage rejects are re-saved by cacheImage under a name that ends
 * in the format detected from their bytes.
 */
package com.umeng.socialize.tumblr.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.b;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.tumblr.a_2;
import com.umeng.socialize.media.v;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.utils.m;

import java.io.File;
import java.util.List;

public class TumblrShare extends i  {
	private static final String TAG = TumblrShare.class.getSimpleName();
	private static final String TUMBLR_PACKAGE = "com.tumblr";

	public TumblrShare(Context context) {
		E = context;
	}

	@Override
	protected b a() {
		String showWord =  com.umeng.socialize.common.b.a(E, "tumblr_showword");
		int icon =  com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_tumblr");
		H = new b("tumblr", showWord, icon);
		H.d =  com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_tumblr_gray");
		H.k = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void a(Context context, o entity, SocializeListeners.SnsPostListener listener) {
				TumblrShare.this.E = context;
				TumblrShare.C = entity;
				TumblrShare.this.a(TumblrShare.this.H, entity, listener);
			}
		};
		return H;
	}

	@Override
	public void a(Activity act, SocializeListeners.UMAuthListener listener){

	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * loadShareContent overwrites x when the media is an a_2, so a title set here survives only
	 * for other media.
	 */
	public void setTitle(String title) {
		x = title;
	}

	@Override
	protected void a(b customPlatform, o entity, SocializeListeners.SnsPostListener listener) {
		n.e(com.umeng.socialize.bean.i.TUMBLR);
		D.b(listener);
		if (this.b()) {
			c();
		} else {
			String noClientStr = com.umeng.socialize.common.b.a(E, "tumblr_no_client");
			Toast.makeText(E, noClientStr, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean b() {
		return com.umeng.socialize.utils.b.a(TUMBLR_PACKAGE, E);
	}

	@Override
	public boolean c() {
		boolean postSuccess = false;
		this.loadShareContent();
		boolean hasShareContent = this.hasShareContent();
		// With F empty and G not a v, false is returned without any toast.
		if (hasShareContent) {
			boolean hasPackage = false;
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (G instanceof v) {
				intent.setType("image/*");
			}else{
				intent.setType("text/*");
			}
			PackageManager pm = E.getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
			if (!activityList.isEmpty()) {
				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.packageName.toLowerCase().contains(TUMBLR_PACKAGE))
							|| (app.activityInfo.name.toLowerCase().contains(TUMBLR_PACKAGE))) {
						// An image path takes priority over text: when one exists, F is not
						// attached at all, and x rides along as EXTRA_SUBJECT either way.
						intent.putExtra(Intent.EXTRA_SUBJECT, x);
						String path = this.getImagePath();
						if (!TextUtils.isEmpty(path)) {
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						} else {
							intent.putExtra(Intent.EXTRA_TEXT, F);
						}
						intent.setPackage(app.activityInfo.packageName);
						hasPackage = true;
						break;
					}
				}
				if (hasPackage) {
					// NEW_TASK lets E be a non-Activity context, and a(true) reports right after
					// the start.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					E.startActivity(intent);
					this.a(true);
					postSuccess = true;
				}
			} else {
				com.umeng.socialize.utils.i.e(TAG,"don't scan package name...");
			}

		}

		return postSuccess;
	}

	/**
	 * Only the text after the last dot counts. For example, "a.jpg" gives "jpg", and
	 * "dir.v2/a.jpg" gives "jpg" too. A leading or trailing dot fails, and the match is
	 * case-sensitive.
	 */
	private boolean isSupportedImage(String mediaPath) {
		// lastIndexOf gives -1 when there is no dot, so "photo" fails the same test as ".jpg".
		int index = mediaPath.lastIndexOf(".");
		if (index <= 0 || index >= mediaPath.length() - 1) {
			return false;
		}
		String imageStuffix = mediaPath.substring(index + 1);
		// Each entry of com.umeng.socialize.common.a_2.m is compared with equals, so "JPG" fails
		// unless that exact string is listed.
		for (String suppotedImageStuffix : com.umeng.socialize.common.a_2.m) {
			if (imageStuffix.equals(suppotedImageStuffix)) {
				return true;
			}
		}
		return false;
	}

	private String getImagePath() {
		String imagePath = null;
		if ((G != null) && (G  instanceof v)) {
			v image = (v) G ;
			// o() runs only when n() is false, and k() is read afterwards in both cases.
			if(!image.n()){
				image.o();
			}
			imagePath = image.k();
			// For an unsupported suffix, the format that a_2.a finds in f_()'s bytes becomes the
			// new suffix. For example, path "/c/abc" with detected "png" passes "/c/abc.png" to
			// utils.a_2.c, and the path that call returns is used.
			if(!this.isSupportedImage(imagePath)){
				byte[] datas = image.f_();
				String format = com.umeng.socialize.common.a_2.a(datas);
				imagePath = this.cacheImage(imagePath, format);
			}
		}
		return imagePath;
	}

	/**
	 * 重命名不支持的图片
	 */
	private String cacheImage(String path, String stuffix){
		// If no bitmap is loaded, the original path comes back unchanged and is shared as is.
		Bitmap bitmap = com.umeng.socialize.utils.a_2.b(path);
		if(bitmap != null){
			String cachePath = com.umeng.socialize.utils.a_2.c(path + "." + stuffix);
			com.umeng.socialize.utils.a_2.a(cachePath, bitmap);
			// The bitmap is recycled once it is written to cachePath, since only the file is used
			// afterwards.
			bitmap.recycle();
			path = cachePath;
		}
		return path;
	}

	private boolean hasShareContent() {
		// Either non-empty text or a v is enough to send.
		return !TextUtils.isEmpty(F) || ((G != null) && (G  instanceof v));
	}

	private void loadShareContent(){
		// F and G are reloaded from C on every call. When G is an a_2, its k(), l() and d()
		// replace F, G and x.
		F  = C.d();
		G  = C.a();

		if(G instanceof a_2){
			a_2 st = (a_2)G;

			F = st.k();
			G = st.l();
			x = st.d();
		}
	}

	@Override
	protected void a(boolean result) {
		// G here is whatever loadShareContent left, which for an a_2 is its l().
		m.a(E, C.c, F, G, com.umeng.socialize.bean.i.TUMBLR.toString());
	}

	@Override
	public int g() {
		return 10103;
	}
}
