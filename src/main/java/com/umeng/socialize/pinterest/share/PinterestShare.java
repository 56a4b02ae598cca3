/*
 * Shares an entity's image, with an optional description and link, by firing the com.pinterest
 * PIN_IT intent. Clicking the entry built by a() calls the three-argument a(), which checks b()
 * for an installed app. It then runs prepareContent to fill F, G and one of imageUrl or imageUri,
 * and c() builds and starts the intent. Only a true result from c() leads to a(true), which passes
 * C.c, F and G to m.a. Content without a v leaves both image fields null, so c() returns false.
 */
package com.umeng.socialize.pinterest.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.b;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.bean.u;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.v;
import com.umeng.socialize.pinterest.media.PinterestMedia;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.utils.m;

import java.io.File;

public class PinterestShare extends i {

  private static final String ACTION_PIN_IT = "com.pinterest.action.PIN_IT";
  private static final String EXTRA_IMAGE = "com.pinterest.EXTRA_IMAGE";
  private static final String EXTRA_URI = "com.pinterest.EXTRA_URI";
  private static final String EXTRA_DESCRIPTION = "com.pinterest.EXTRA_DESCRIPTION";
  private static final String EXTRA_URL = "com.pinterest.EXTRA_URL";
  private static final String EXTRA_PARTNER_ID = "com.pinterest.EXTRA_PARTNER_ID";
  private static final String EXTRA_PARTNER_PACKAGE = "com.pinterest.EXTRA_PARTNER_PACKAGE";
  /**
   * Of imageUrl and imageUri, at most one is set: prepareContent clears both and then fills one.
   * c() checks imageUrl first.
   */
  private String imageUrl;
  private Uri imageUri;
  /**
   * platformName is read only when a() builds the entry, so setPlatformName must be called before
   * a() to change the label.
   */
  private String platformName = "Pinterest";
  /**
   * partnerId comes from the constructor, and c() never starts the intent while it is empty.
   */
  private String partnerId;



  public PinterestShare(final Context context, final String clientId){
    E = context;
    this.partnerId = clientId;
    // This assert fires only when Java assertions are enabled.
    assert(E != null);
  }

  @Override
  protected b a(){
    // Both icons are looked up by name among the drawables of E: the normal one here and the gray
    // one, which is stored in H.d.
    H = new b("pinterest", platformName, com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_pinterest"));
    H.d = com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_pinterest_gray");
    // The click's own context argument is ignored here. Sharing uses the E given to the
    // constructor.
    H.k = new SocializeListeners.OnSnsPlatformClickListener() {

            @Override
            public void a(Context context, o entity, SocializeListeners.SnsPostListener listener)
            {
              PinterestShare.this.a(PinterestShare.this.H, entity, listener);
            }
        };
    return H;
  }

  /**
   * Both hooks do nothing. The share flow in this class never asks for auth or waits for an
   * activity result.
   */
  @Override
  public void a(Activity act, SocializeListeners.UMAuthListener listener) {

  }

  @Override
  public void a(int requestCode, int resultCode, Intent data) {
  }

  @Override
  protected void a(b customPlatform, o entity, SocializeListeners.SnsPostListener listener) {

    // A missing app and a null entity both end here with the same toast, and D.b is never given
    // the listener.
    if ((!this.b()) || (entity == null)) {
      if(E != null){
        Toast.makeText(E, "未安装Pinterest客户端", Toast.LENGTH_SHORT).show();
      }
    } else {
      n.e(com.umeng.socialize.bean.i.PINTEREST);
      // prepareContent must run before c(), because c() reads only the fields it sets plus
      // partnerId and w.
      this.prepareContent(entity);
      D.b(listener);

      // a(true) follows only when c() actually started an activity.
      if (this.c()) {
        this.a(true);
      }

    }

  }

  private void prepareContent(o entity) {

    C = entity;

    u shareMsg = C.p();

    // For example, a SHAKE entity whose p() is null still falls back to entity.d() and entity.a().
    if ((shareMsg != null) && (C.j() == k.SHAKE)) {
      F = shareMsg.a;
      G = shareMsg.a();
    } else {
      F = entity.d();
      G = entity.a();
    }

    // A PinterestMedia is replaced by the result of its d(), so the v test below sees that object
    // rather than the wrapper.
    if (G instanceof PinterestMedia) {
      G = ((PinterestMedia) G).d();
    }

    // Both fields are cleared first, so a previous share's image never carries over.
    this.imageUrl = null;
    this.imageUri = null;
    if (G instanceof v) {
      // If c_() is true, the string from d_() is later sent as EXTRA_IMAGE. Otherwise o() is
      // called before k() gives a local path, and that path becomes a file Uri sent as EXTRA_URI.
      if (G.c_()) {
        this.imageUrl = G.d_();
      } else {
        v image = (v) G;
        image.o();

        String path = image.k();
        this.imageUri = Uri.fromFile(new File(path));
      }
    } else {
      // The flow continues after this toast. With no image set, c() only logs and returns false.
      Toast.makeText(E, "Pinterest只支持有图的分享", Toast.LENGTH_SHORT).show();
      Log.e("", "#### Pinterest只支持有图的分享");
    }

  }

  @Override
  public boolean b() {

    PackageInfo packageInfo;
    PackageManager packageManager = E.getPackageManager();
    boolean reValue = false;
    try {
      packageInfo = packageManager.getPackageInfo("com.pinterest", 0);
      // The package must exist, have a versionCode above 16 (17 passes, 16 fails) and pass
      // utils.b.a. A NameNotFoundException just leaves the result false.
      if ((packageInfo != null) && (packageInfo.versionCode > 16)
          && com.umeng.socialize.utils.b.a("com.pinterest", E)) {
        reValue = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return reValue;

  }

  @Override
  public boolean c() {

    // The intent names no package, so Android resolves PIN_IT among installed apps. If nothing
    // handles it, the ActivityNotFoundException is caught below and false is returned.
    Intent shareIntent = new Intent();
    shareIntent.setAction(ACTION_PIN_IT);
    boolean hasImage = false;
    if (!TextUtils.isEmpty(imageUrl)) {
      hasImage = true;
      shareIntent.putExtra(EXTRA_IMAGE, imageUrl);
    } else if (imageUri != null) {
      hasImage = true;
      shareIntent.putExtra(EXTRA_URI, imageUri);
    }

    boolean intentComplete = false;
    if (!hasImage) {
      Log.d(
          "imageUrl and/or imageUri cannot be null! Did you call setImageUrl(String) or setImageUri(Uri)?",
          "");
    } else {
      // An empty partnerId returns false even when an image is present.
      if (TextUtils.isEmpty(partnerId)) {
        Log.e("partnerId cannot be null! Did you call setPartnerId?", "");
      } else {
        shareIntent.putExtra(EXTRA_PARTNER_ID, partnerId);
        // EXTRA_URL is added only when w is non-empty. With w empty, nothing is put under that
        // key.
        if (TextUtils.isEmpty(w)) {
          if (TextUtils.isEmpty(imageUrl)) {
            Log.d("url cannot be null! Did you call setTargetUrl?", "");
          }
        } else {
          if (!TextUtils.isEmpty(w)) {
            shareIntent.putExtra(EXTRA_URL, w);
          } else if (!TextUtils.isEmpty(imageUrl)) {
            shareIntent.putExtra(EXTRA_URL, imageUrl);
          }
        }
        // The description is optional: an empty F is only logged, and the intent still starts.
        if (TextUtils.isEmpty(F)) {
          Log.d("d", "escription is null. You can optionally set it with setDescription.");
        } else {
          shareIntent.putExtra(EXTRA_DESCRIPTION, F);
          Log.d("", "### 内容  : " + F);
        }
        shareIntent.putExtra(EXTRA_PARTNER_PACKAGE, E.getPackageName());
        try {
          E.startActivity(shareIntent);
          intentComplete = true;
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
      }

    }
    return intentComplete;

  }

  @Override
  protected void a(boolean result) {

    // n.o() is read on every call, but only a true result sends C.c, F, G and the platform's
    // string form to m.a.
    com.umeng.socialize.bean.i platform = n.o();
    if (result) {
      m.a(E, C.c, F,
          G, platform.toString());
    }

  }

  public void setPlatformName(String name) {
    this.platformName = name;
  }

  @Override
  public int g() {
    return com.umeng.socialize.bean.i.PINTEREST.c();
  }
}
