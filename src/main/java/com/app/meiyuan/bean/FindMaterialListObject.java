/*
 * Models a material list result as nested holders. The outer object keeps an errno code and a
 * DataEntity. DataEntity keeps a total count and a list of ContentEntity items, and each item
 * links to share, comment, praise and correct sub-objects. Most classes expose public fields next
 * to plain getters and setters that read or write those same fields, so both routes see one value.
 * Nothing is validated or copied, so a caller reads errno first and then walks data, content and
 * each item's nested objects, any of which stays null until assigned.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;
import java.util.List;

public class FindMaterialListObject {
	/**
	 * Unlike the BaseObject subclasses beside it, this class declares errno itself; as a plain int
	 * it reads 0 until setErrno or a direct write changes it.
	 */
	public int errno;
	/**
	 * Null until set, so check it before calling getData().getContent(), or the chain throws
	 * NullPointerException.
	 */
	public DataEntity data;

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public int getErrno() {
		return errno;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * Kept as text even though it counts items, so a caller needs Integer.parseInt before
		 * doing arithmetic; that call throws NumberFormatException on null or on non-digit text
		 * such as "".
		 */
		public String totalnum;
		public List<ContentEntity> content;

		public void setTotalnum(String totalnum) {
			this.totalnum = totalnum;
		}

		public void setContent(List<ContentEntity> content) {
			this.content = content;
		}

		public String getTotalnum() {
			return totalnum;
		}

		/**
		 * Returns the stored list itself, not a copy, so adding or removing elements through the
		 * result changes this object.
		 */
		public List<ContentEntity> getContent() {
			return content;
		}

		/**
		 * One material entry. Most values that the inline notes mark as int are stored as String,
		 * so comparisons must be textual: is_del means not deleted when it equals "0", and an
		 * unset field is null rather than 0. Only picnum, ukind, follow_type and istag are real
		 * ints, and each reads 0 when never set.
		 */
		public static class ContentEntity {
			public String resource_id;// int 资源ID（资料库模版资源ID，非真实ID）
			public String f_catalog;// string 一级分类 name
			public String type;// string 类型
			public String s_catalog_id;// int 二级分类ID
			public String is_del;// int 删除标记（0未删除）
			public String f_catalog_id;// int 一级分类ID
			public String tid;// int 发表Timeline时ID
			public String ctime;// int 创建时间
			public String dtime;// int 删除时间
			public String flag;// int 上传标识
			public String title;// str 标题
			public String uid;// int 用户id（原作者）
			public String content;// str 文字说明
			public String utime;// int 修改时间
			/**
			 * hits and comment_num are counts held as Strings, so adding one needs a parse and a
			 * format back, for example "41" becomes 41, then 42, then "42".
			 */
			public String hits;// int 浏览量
			public String correctid;// int 批改稿id
			public String comment_num;// int 评论数
			public String img;// str 图片地址
			public String s_catalog;// string 二级分类 name
			/**
			 * CorrectEntity declares no fields, so an instance carries no values from the correct
			 * data; a caller can test only whether the reference is null.
			 */
			public CorrectEntity correct;// Object 批改相关信息
			public int picnum;// int 图片数
			public String sname;// 用户昵称
			public String avatar;// 用户头像
			public int ukind;// 用户身份
			public String intro;// 讲师介绍
			public String ukind_verify;// 讲师认证信息
			public String featureflag;// 特色标识
			public String gender;// 性别
			public String province;// 所在省份
			public String profession;// 所在行业
			public String gradeid;// 等级id
			public String remain_coin;// 剩余积分
			public ShareEntity share;// Object 分享相关数据
			public CommentEntity comment;// Object 评论相关数据
			public PraiseEntity praise;// Object 点赞相关数据
			public int follow_type;// int 关注状态
			/**
			 * An int, so an entry that never had it set reads 0, which is not the 1 value noted
			 * here.
			 */
			public int istag;// 1为话题
			/**
			 * May be null when no tags were assigned; getTags returns this list itself.
			 */
			public ArrayList<String> tags;// 标签
			/**
			 * Typed as ImageItem rather than the nested ImgsEntity, and it has no getter or
			 * setter, so it is reached only through the public field.
			 */
			public ImageItem imgs;

			public void setResource_id(String resource_id) {
				this.resource_id = resource_id;
			}

			public void setF_catalog(String f_catalog) {
				this.f_catalog = f_catalog;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setS_catalog_id(String s_catalog_id) {
				this.s_catalog_id = s_catalog_id;
			}

			public void setIs_del(String is_del) {
				this.is_del = is_del;
			}

			public void setF_catalog_id(String f_catalog_id) {
				this.f_catalog_id = f_catalog_id;
			}

			public void setTid(String tid) {
				this.tid = tid;
			}

			public void setCtime(String ctime) {
				this.ctime = ctime;
			}

			public void setDtime(String dtime) {
				this.dtime = dtime;
			}

			public void setFlag(String flag) {
				this.flag = flag;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setUtime(String utime) {
				this.utime = utime;
			}

			public void setHits(String hits) {
				this.hits = hits;
			}

			public void setCorrectid(String correctid) {
				this.correctid = correctid;
			}

			public void setComment_num(String comment_num) {
				this.comment_num = comment_num;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setS_catalog(String s_catalog) {
				this.s_catalog = s_catalog;
			}

			public void setCorrect(CorrectEntity correct) {
				this.correct = correct;
			}

			public void setPicnum(int picnum) {
				this.picnum = picnum;
			}

			public void setSname(String sname) {
				this.sname = sname;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public void setUkind(int ukind) {
				this.ukind = ukind;
			}

			public void setIntro(String intro) {
				this.intro = intro;
			}

			public void setUkind_verify(String ukind_verify) {
				this.ukind_verify = ukind_verify;
			}

			public void setFeatureflag(String featureflag) {
				this.featureflag = featureflag;
			}

			public void setGender(String gender) {
				this.gender = gender;
			}

			public void setProvince(String province) {
				this.province = province;
			}

			public void setProfession(String profession) {
				this.profession = profession;
			}

			public void setGradeid(String gradeid) {
				this.gradeid = gradeid;
			}

			public void setRemain_coin(String remain_coin) {
				this.remain_coin = remain_coin;
			}

			public void setShare(ShareEntity share) {
				this.share = share;
			}

			public void setComment(CommentEntity comment) {
				this.comment = comment;
			}

			public void setPraise(PraiseEntity praise) {
				this.praise = praise;
			}

			public void setFollow_type(int follow_type) {
				this.follow_type = follow_type;
			}

			public void setIstag(int istag) {
				this.istag = istag;
			}

			public void setTags(ArrayList<String> tags) {
				this.tags = tags;
			}

			public String getResource_id() {
				return resource_id;
			}

			public String getF_catalog() {
				return f_catalog;
			}

			public String getType() {
				return type;
			}

			public String getS_catalog_id() {
				return s_catalog_id;
			}

			public String getIs_del() {
				return is_del;
			}

			public String getF_catalog_id() {
				return f_catalog_id;
			}

			public String getTid() {
				return tid;
			}

			public String getCtime() {
				return ctime;
			}

			public String getDtime() {
				return dtime;
			}

			public String getFlag() {
				return flag;
			}

			public String getTitle() {
				return title;
			}

			public String getUid() {
				return uid;
			}

			public String getContent() {
				return content;
			}

			public String getUtime() {
				return utime;
			}

			public String getHits() {
				return hits;
			}

			public String getCorrectid() {
				return correctid;
			}

			public String getComment_num() {
				return comment_num;
			}

			public String getImg() {
				return img;
			}

			public String getS_catalog() {
				return s_catalog;
			}

			public CorrectEntity getCorrect() {
				return correct;
			}

			public int getPicnum() {
				return picnum;
			}

			public String getSname() {
				return sname;
			}

			public String getAvatar() {
				return avatar;
			}

			public int getUkind() {
				return ukind;
			}

			public String getIntro() {
				return intro;
			}

			public String getUkind_verify() {
				return ukind_verify;
			}

			public String getFeatureflag() {
				return featureflag;
			}

			public String getGender() {
				return gender;
			}

			public String getProvince() {
				return province;
			}

			public String getProfession() {
				return profession;
			}

			public String getGradeid() {
				return gradeid;
			}

			public String getRemain_coin() {
				return remain_coin;
			}

			public ShareEntity getShare() {
				return share;
			}

			public CommentEntity getComment() {
				return comment;
			}

			public PraiseEntity getPraise() {
				return praise;
			}

			public int getFollow_type() {
				return follow_type;
			}

			public int getIstag() {
				return istag;
			}

			public ArrayList<String> getTags() {
				return tags;
			}

			/**
			 * Keeps a share count in num next to a url; they read 0 and null until set.
			 */
			public static class ShareEntity {
				public int num;
				public String url;

				public void setNum(int num) {
					this.num = num;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public int getNum() {
					return num;
				}

				public String getUrl() {
					return url;
				}
			}

			/**
			 * Wraps only an int comment count. It is separate from the String comment_num on the
			 * entry, and nothing here keeps the two in step.
			 */
			public static class CommentEntity {
				public int num;

				public void setNum(int num) {
					this.num = num;
				}

				public int getNum() {
					return num;
				}
			}

			/**
			 * Holds a like count in num and a boolean flag that is false until set. Its user_list
			 * leaves the element type open as List<?>, so a caller must cast each element to
			 * whatever type was stored.
			 */
			public static class PraiseEntity {
				public int num;
				public boolean flag;
				public List<?> user_list;

				public void setNum(int num) {
					this.num = num;
				}

				public void setFlag(boolean flag) {
					this.flag = flag;
				}

				public void setUser_list(List<?> user_list) {
					this.user_list = user_list;
				}

				public int getNum() {
					return num;
				}

				/**
				 * The boolean accessor uses the is-prefix instead of get.
				 */
				public boolean isFlag() {
					return flag;
				}

				public List<?> getUser_list() {
					return user_list;
				}
			}

			public static class CorrectEntity {// 数据结构未知
			}
			
			/**
			 * Groups four image variants under the one-letter fields n, t, s and l. Each nested
			 * class holds a url with int width w and height h, and both sizes read 0 when unset.
			 */
			public static class ImgsEntity{
				public NEntity n;
				public TEntity t;
				public SEntity s;
				public LEntity l;

				public void setN(NEntity n) {
					this.n = n;
				}

				public void setT(TEntity t) {
					this.t = t;
				}

				public void setS(SEntity s) {
					this.s = s;
				}

				public void setL(LEntity l) {
					this.l = l;
				}

				public NEntity getN() {
					return n;
				}

				public TEntity getT() {
					return t;
				}

				public SEntity getS() {
					return s;
				}

				public LEntity getL() {
					return l;
				}

				public static class NEntity {
					public String url;
					public int w;
					public int h;

					public void setUrl(String url) {
						this.url = url;
					}

					public void setW(int w) {
						this.w = w;
					}

					public void setH(int h) {
						this.h = h;
					}

					public String getUrl() {
						return url;
					}

					public int getW() {
						return w;
					}

					public int getH() {
						return h;
					}
				}

				/**
				 * Has the same members as NEntity with h declared before w; declaration order does
				 * not change how the values are stored or read.
				 */
				public static class TEntity {
					public String url;
					public int h;
					public int w;

					public void setUrl(String url) {
						this.url = url;
					}

					public void setH(int h) {
						this.h = h;
					}

					public void setW(int w) {
						this.w = w;
					}

					public String getUrl() {
						return url;
					}

					public int getH() {
						return h;
					}

					public int getW() {
						return w;
					}
				}

				public static class SEntity {
					public String url;
					public int w;
					public int h;

					public void setUrl(String url) {
						this.url = url;
					}

					public void setW(int w) {
						this.w = w;
					}

					public void setH(int h) {
						this.h = h;
					}

					public String getUrl() {
						return url;
					}

					public int getW() {
						return w;
					}

					public int getH() {
						return h;
					}
				}

				public static class LEntity {
					public String url;
					public int h;
					public int w;

					public void setUrl(String url) {
						this.url = url;
					}

					public void setH(int h) {
						this.h = h;
					}

					public void setW(int w) {
						this.w = w;
					}

					public String getUrl() {
						return url;
					}

					public int getH() {
						return h;
					}

					public int getW() {
						return w;
					}
				}
			}
		}
	}
}
