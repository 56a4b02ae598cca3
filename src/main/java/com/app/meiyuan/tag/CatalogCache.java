/*
 * Keeps one CatalogObject in a lazily created shared instance and stores it as pretty-printed JSON
 * in catalog.json under the app's external files directory. Callers set or read the catalog in
 * memory. saveToFile writes it to disk, and loadFromFile replaces it only when the file parses to
 * a non-null object.
 */
package com.app.meiyuan.tag;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.util.FileUtils;

import java.io.File;

public class CatalogCache {
	private static CatalogCache instance;
	
	public static CatalogCache getInstance(){
		if( instance == null ){
			instance = new CatalogCache();
		}
		return instance;
	}

	private CatalogCache(){
	}
	
	CatalogObject catalog;
	
	
	
	public CatalogObject getCatalog() {
		return catalog;
	}



	public void setCatalog(CatalogObject catalog) {
		this.catalog = catalog;
	}



	public void saveToFile( ){
		File file = getCacheFile();
		String text = JSON.toJSONString(catalog, true);
		FileUtils.writeTextFile(file, text);
	}

	public boolean loadFromFile( ){
		File file = getCacheFile();
		String text = FileUtils.readTextFile(file.getAbsolutePath());
		
		CatalogObject obj = null;
		try{
			obj = JSONObject.parseObject(text, CatalogObject.class);
		}catch(Exception ex){
		}
		
		// If the parse fails or gives null, the in-memory catalog stays as it was and the method
		// returns false.
		if( obj == null ){
			return false;
		}else{
			catalog = obj;
			return true;
		}
	}

	private File getCacheFile(){
		File cacheDir = BaseApplication.getInstance().getExternalFilesDir(null);
		return new File(cacheDir, "catalog.json");
	}
}
