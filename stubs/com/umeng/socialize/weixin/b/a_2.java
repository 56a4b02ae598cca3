// Stand-in for Umeng's CircleShareContent (WeChat Moments).
package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.BaseShareContent;

public class a_2 extends BaseShareContent {
}
