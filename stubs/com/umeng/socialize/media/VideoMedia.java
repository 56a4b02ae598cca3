// Stand-in for the Umeng social SDK: VideoMedia (used only to tell it apart).
package com.umeng.socialize.media;

public class VideoMedia implements UMediaObject {
}
