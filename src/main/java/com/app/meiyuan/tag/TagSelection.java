package com.app.meiyuan.tag;

/**
 * tag selection
 * save the tag group and chosen value
 *
 */
public class TagSelection{
	public TagSelection( TagGroup tagGroup, String tag ){
		this.tagGroup = tagGroup;
		this.tag = tag;
	}
	public TagGroup tagGroup;
	public String tag;
}
