/*
 * Keeps one CorrectCatalogObject in a lazily created shared instance and stores it as
 * pretty-printed JSON in correct_catalog.json under the app's external files directory. It works
 * like the plain catalog cache but uses its own file. Setting the object only changes memory;
 * saveToFile persists it, and loadFromFile replaces it only on a successful non-null parse.
 */
package com.app.meiyuan.tag;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.CorrectCatalogObject;
import com.app.meiyuan.util.FileUtils;

import java.io.File;

public class CorrectCatalogCache {
	private static CorrectCatalogCache instance;
	
	public static CorrectCatalogCache getInstance(){
		if( instance == null ){
			instance = new CorrectCatalogCache();
		}
		return instance;
	}

	private CorrectCatalogCache(){
	}
	
	CorrectCatalogObject correctCatalog;
	
	
	public CorrectCatalogObject getCorrectCatalog() {
		return correctCatalog;
	}



	public void setCorrectCatalog(CorrectCatalogObject correctCatalog) {
		this.correctCatalog = correctCatalog;
	}



	public void saveToFile( ){
		File file = getCacheFile();
		String text = JSON.toJSONString(correctCatalog, true);
		FileUtils.writeTextFile(file, text);
	}

	public boolean loadFromFile( ){
		File file = getCacheFile();
		String text = FileUtils.readTextFile(file.getAbsolutePath());
		
		CorrectCatalogObject obj = null;
		try{
			obj = JSONObject.parseObject(text, CorrectCatalogObject.class);
		}catch(Exception ex){
		}
		
		// Any parse exception is swallowed and leaves the in-memory object unchanged, with false
		// returned.
		if( obj == null ){
			return false;
		}else{
			correctCatalog = obj;
			return true;
		}
	}

	private File getCacheFile(){
		File cacheDir = BaseApplication.getInstance().getExternalFilesDir(null);
		return new File(cacheDir, "correct_catalog.json");
	}
}
