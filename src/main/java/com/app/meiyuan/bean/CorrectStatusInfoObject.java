/*
 * Holds a correction task's status as an int, plus flags and counts kept as strings, such as the
 * queue length, the coins gained and the teacher uid.
 */
package com.app.meiyuan.bean;

public class CorrectStatusInfoObject extends BaseObject{
	
	public Data data;
	
	public static class Data {
		public int status;
		
		public String iscolor;	//是否彩图
		public String issketch;	//是否素描手绘图
		public String isprivate; //是否公开批改
		public String isdrawing; //是否连续画
		
		public String queuenum; //排队任务批改数
		public String gaincoin; // 获得奖励美币
		
		public String uid; // 获得接单老师UID
	}

}
