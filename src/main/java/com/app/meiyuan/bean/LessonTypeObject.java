/*
 * Lists main lesson types in data.maintype, each holding an id, a name and a parentid, all as
 * Strings.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class LessonTypeObject extends BaseObject {
		public Data data;

		public static class Maintype {
			public String lessontypeid;
			public String lessontypename;
			public String parentid;
		}

		public static class Data {
			public ArrayList<Maintype> maintype;
		}
	}
