/*
 * Pairs a total count with a list of items. total is not checked against the list's size.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Feedback list
 */
public class ItemList <T>{
	public int total; //总数量
	public List<T> items;
	
	public ItemList(int total, List<T> items){
		this.total = total;
		this.items = items;
	}

}
