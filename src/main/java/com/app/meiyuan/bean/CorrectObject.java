/*
 * Holds one correction record: ids, status, times, the source and corrected pictures, example
 * pictures, teacher point comments, the submitter's and teacher's profiles, and the linked post.
 * It implements Serializable, so every nested type it holds must also be serializable for Java
 * serialization to succeed. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and any field change alters it.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectObject implements Serializable {

    public String correctid;//批改id
    public int status;//状态
    public int rewardnum;//奖励图片数量
    public String ctime;//创建时间
    public String ctime_format;//创建时间
    public String content;//内容
    public String title;//标题
    public String tid;//关联帖子tid
    public String submituid;//关联提交帖子uid
    public String teacheruid;
    public String correct_pic_rid;
    public String source_pic_rid;
    public MyCorrectionObject.PicObject source_pic;//用户上传图
    public MyCorrectionObject.PicObject correct_pic;//老师批改上传图
	public ArrayList<MyCorrectionObject.PicObject> example_pic;//例图
    public String example_pics;
    public String pointcmt_ids;//老师打点评价id
	public ArrayList<Pointcmt.Data> pointcmt;//老师打点
    
    public String correct_time;//批图时效
    public String correct_time_format;//批图时效
    public UserInfoObject.UserInfoContent submit_info;//提交批改的用户
    public String share_url;
    public int fav;
    public WorksDetailObject.WorksContent tweet_info;
    public String correct_title;
    public String follow_type;
    public Pointcmt.Data majorcmt;
    public String majorcmt_id;
    public UserInfoObject.UserInfoContent teacher_info;
    
}
