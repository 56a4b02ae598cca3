/*
 * Only a namespace for Data, an id and name pair that GetProvince fills.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class ProvinceObject {

	public static class Data implements Serializable {
		public String provinceid;
		public String provincename;
	}
}
