// Stand-in for the Umeng social SDK: PostType (used only as a type).
package com.umeng.socialize.bean;

public class PostType {
}
