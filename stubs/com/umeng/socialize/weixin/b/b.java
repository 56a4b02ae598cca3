// Stand-in for Umeng's WeiXinShareContent.
package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.BaseShareContent;

public class b extends BaseShareContent {
}
