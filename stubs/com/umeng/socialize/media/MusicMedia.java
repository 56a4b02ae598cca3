// Stand-in for the Umeng social SDK: MusicMedia (used only to tell it apart).
package com.umeng.socialize.media;

public class MusicMedia implements UMediaObject {
}
