// Stand-in for Umeng's AnalyticsConfig: the channel setting of analytics that record nothing.
package com.umeng.a;

public class a_2 {

	public static void b(String channel) {
	}
}
