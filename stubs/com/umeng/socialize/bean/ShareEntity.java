// Stand-in for the Umeng social SDK: ShareEntity (used only as a type).
package com.umeng.socialize.bean;

public class ShareEntity {
}
