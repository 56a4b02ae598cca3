/*
 * Holds a named list of tag strings together with a checked flag for each tag, kept in a map.
 * Setting tags through the constructor or setTags rebuilds the map and marks every tag unchecked.
 * getCheckedTag returns the first tag in list order whose flag is true, or an empty string when
 * none is.
 */
package com.app.meiyuan.tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagGroup{
	public static final String SEPARATOR = ">>";
	
	String name = "";
	List<String> tags = new ArrayList<String>();
	Map<String,Boolean> tagStatus = new HashMap<String,Boolean>();
	
	public TagGroup(){
	}
	
	public TagGroup(String name, List<String> tags){
		this.name = name;
		this.tags = tags;
		this.tagStatus = new HashMap<String,Boolean>();
		initStatus();
	}
	
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public List<String> getTags(){
		return tags;
	}

	public void setTags(List<String> tags){
		this.tags = tags;
		this.tagStatus = new HashMap<String,Boolean>();
		initStatus();
	}
	
	public int getTagCount(){
		return tags.size();
	}
	
	public boolean isTagChecked(String tag){
		if( tagStatus.containsKey(tag) == false )
			return false;

		return tagStatus.get(tag);
	}
	
	/**
	 * Keys outside the tags list are accepted but never read by getCheckedTag.
	 */
	public void setTagChecked(String tag, boolean check ){
		tagStatus.put(tag, check);
	}
	

	public String getCheckedTag( ){
		for( String tag : tags ){
			Boolean checked = tagStatus.get(tag);
			// Every listed tag must have a status entry. initStatus creates one for each tag
			// present when tags are set, but not for tags added later to the list that getTags
			// returns.
			if( checked == null )
				throw new RuntimeException("checkStatus of " + tag + " should not be null");
			if( tagStatus.get(tag)){
				return tag;
			}
		}
		return "";
	}
	
	public void initStatus(){
		for( String tag : tags){
			tagStatus.put(tag, false);
		}
	}
}
