// Stand-in for Umeng's UMediaObject: anything that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
