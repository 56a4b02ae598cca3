/*
 * Holds one item of a collected-post list: ids and times, the author's display data, images, tags,
 * replies, profile ids and names, and correction-task details, all as public fields with no
 * behaviour. Nested types from CommentObject, CorrectObject and WorksListHotObject carry the reply
 * list, the correction record and the praise, share and comment blocks. Most ids and counts are
 * strings, while type, fav, follow_type, lessonid and istag are ints, so readers must parse or
 * compare each one by its declared type.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class CollectionObjectItemObject {
	public String fid;
	public String tid;
	public String ctime;
	public String uid;
	public String sname;
	public String dtime;
	public String utime;
	public int type;

	public int fav;
	public int follow_type;
	public String resource_id;
	public String avatar;
	
	//用户等级，V，性别等信息
	public String ukind;
	public String ukind_verify;
	public String gender;
	
	public ArrayList<ImageItem> imgs_list; // 图片列表
	
	public ArrayList<String> tags;	// 标签
	
	public int lessonid;
	
	//回复列表
	public ArrayList<CommentObject.CommentContent> comment_list;
	
	//个人信息
	public String professionid;
	public String provinceid;
	public String gradeid;
	public String genderid;
	public String profession;
	public String province;
	public String intro;
	public String comment_num;
	
	public int istag;
	
	public String content;
	public String flag;
	public String hits;
	public ImageItem imgs;
	public String img;
	public String picnum;
	
	public CorrectObject correct;
	public String s_catalog;//科目大小类
	public String s_catalog_id;
	public String f_catalog;
	public String f_catalog_id; 
	public String correctid;//批改任务id
	public WorksListHotObject.Praise praise;//点赞
	public WorksListHotObject.Share share;//推广元素
	public WorksListHotObject.Comment comment;//评论
	
	public String title;
	public String is_digest;
	public String is_top;
	public String is_del;
	public String is_recommand;
	public String featureflag;
	public String remain_coin;
}
