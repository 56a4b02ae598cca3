/*
 * Bundles a top catalog, a second catalog and the chosen second-level tags; the tag list is stored
 * by reference.
 */
package com.app.meiyuan.account;

import java.util.ArrayList;

public class CatalogFilterEvent {
	public String topCatalog ;
	public String secondCatalog ;
	public ArrayList<String> chooseSecondTags;
	public CatalogFilterEvent(String top, String second, ArrayList<String> choosen){
		topCatalog = top;
		secondCatalog = second;
		chooseSecondTags=choosen;
	}
}
