/*
 * Wraps one user's shared profile so it can be written with Java serialization; both the outer
 * class and its nested content implement Serializable.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

/**
 * @类描述:   用户基本信息(共同的实体)
 */
public class CommenUserInfoObject extends BaseObject implements Serializable{
	/**
	 * Fixed at 1, so serialized forms keep matching as fields change; changing it makes older
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	public UserInfoContent data;

	public static class UserInfoContent implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Text fields start as empty strings, so missing ones read as empty rather than null; the
		 * id fields further down start as null.
		 */
		public String uid = "";
		public String sname = "";
		public String avatar = "";
		public String province = "";
		public String city = "";
		public String intro = "";
		public int ukind = 0; //用户等级
		public int ukind_verify = 0;	// 验证类型
		
		public int follow_type;// 关注状态
		
		public String genderid;// 性别
		public String professionid; // 专业id
		public String provinceid; // 省份id
		public String gradeid; // 年级ID
		
		public String total_coin;	//总的虚拟币数
		
		public String token;
		
		public String umobile;	//手机号
		public String remain_coin; //剩余美币
		public String addcoincount; //添加美币的数目
		public String school = "";  // 学校
		
		public String approval_num;
		public String follower_num;
		public String followee_num;
	}
}
