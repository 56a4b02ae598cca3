/*
 * Pairs a value of any type with a mutable flag that says whether it is chosen.
 */
package com.app.meiyuan.tag;

public class ChoosableItem<T>{
	public ChoosableItem( T item, boolean chosen ){
		this.item = item;
		this.chosen = chosen;
	}

	public T item;
	public boolean chosen;
}
