/*
 * Adds a formatted time string and a list of queued correction works beside the fields inherited
 * from BaseObject.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

/**
 * @类描述:   任务扩展详情实体
 */
public class CorrectionExpandObject extends BaseObject {
    public String formattime; //任务格式化时间
    public ArrayList<MyCorrectionObject.CorrectWorkObject> CorrectWorkData; //排队任务列表
}
