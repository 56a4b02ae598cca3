/*
 * Wraps one WorksDetailObject in a public field set at construction.
 */
package com.app.meiyuan.account;

import com.app.meiyuan.bean.WorksDetailObject;

public class WorksDetailEvent {
	public WorksDetailEvent(WorksDetailObject object) {
		worksDetail = object;
	}
	public WorksDetailObject worksDetail;
}
