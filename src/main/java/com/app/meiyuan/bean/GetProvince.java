/*
 * Fills a caller's list with a fixed table of 34 region names, each given its index as its id.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class GetProvince {
	private static final String[] NAMES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
			"上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
			"重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };

	private ArrayList<ProvinceObject.Data> list;

	public GetProvince(ArrayList<ProvinceObject.Data> list) {
		this.list = list;
	}

	public void getdata() {
		// Appends to whatever the list already holds, so a second call adds all 34 entries again.
		// Ids run from "0" for the first name to "33" for the last, in array order.
		for (int i = 0; i < NAMES.length; i++) {
			ProvinceObject.Data data = new ProvinceObject.Data();
			data.provinceid = String.valueOf(i);
			data.provincename = NAMES[i];
			list.add(data);
		}
	}
}
