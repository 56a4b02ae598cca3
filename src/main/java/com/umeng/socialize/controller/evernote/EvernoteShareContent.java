/*
 * Holds Evernote share content, which is either text or an image, plus an author name and a list
 * of tags. Instances cross process boundaries as Parcels. writeToParcel writes the base fields,
 * then the author, then the tags. The protected Parcel constructor, called through CREATOR, reads
 * them back in that same order, so any new field must be added at the same position on both sides.
 */
package com.umeng.socialize.controller.evernote;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.BaseMedia;
import com.umeng.socialize.media.ImageMedia;

import java.util.ArrayList;

/**
 * {@link EvernoteShareContent}定义了分享到Evernote的内容，包括文字、图片、标签和作者
 * 
 */
public class EvernoteShareContent extends BaseMedia {

	private ArrayList<String> tags = new ArrayList<String>();
	private String author;

	/**
	 * With a null parcel only the superclass constructor runs, so the author stays null and the
	 * tags stay empty.
	 */
	protected EvernoteShareContent(Parcel in) {
		super(in);
		if (in != null) {
			this.author = in.readString();
			in.readStringList(this.tags);
		}
	}

	public EvernoteShareContent(ImageMedia image) {
		mImage = image;
	}

	public EvernoteShareContent(String text) {
		this.mText = text;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	/**
	 * 为笔记本添加标签
	 */
	public void addTags(ArrayList<String> tags) {
		// Appends to the existing list, so earlier tags and duplicates are kept; a null argument
		// makes addAll throw NullPointerException.
		this.tags.addAll(tags);
	}

	/**
	 * 获取笔记本作者名称
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * 设置笔记本作者名称
	 * 
	 * @param author
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public SharePlatform getSharePlatform() {
		return SharePlatform.EVERNOTE;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The order here must match the reads in the Parcel constructor: author first, then tags.
		dest.writeString(this.author);
		dest.writeStringList(this.tags);

	}

	public static final Parcelable.Creator<EvernoteShareContent> CREATOR = new Parcelable.Creator<EvernoteShareContent>() {
		@Override
		public EvernoteShareContent createFromParcel(Parcel in) {
			return new EvernoteShareContent(in);
		}

		@Override
		public EvernoteShareContent[] newArray(int length) {
			return new EvernoteShareContent[length];
		}

	};

}
