/*
 * Pairs a local audio file path, empty by default, with the isManAudio flag.
 */
package com.app.meiyuan.bean;

public class CorrectAudioObject {

    public String filePath = "";	//录制的本地音频文件路径
    public boolean isManAudio;		//是批改音频还是示范音频
}
