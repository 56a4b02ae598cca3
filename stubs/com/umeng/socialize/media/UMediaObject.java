// Stand-in for Umeng's UMediaObject: anything that can be shared; only an image given by a web address is URL media.
package com.umeng.socialize.media;

public interface UMediaObject {

	default boolean c_() {
		return false;
	}

	default String d_() {
		return null;
	}
}
