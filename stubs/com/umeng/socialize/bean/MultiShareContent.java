// Stand-in for the Umeng social SDK: MultiShareContent (used only as a type).
package com.umeng.socialize.bean;

public class MultiShareContent {
}
