/*
 * Wraps a HashMap with untyped keys and values; the map passed in, and the map returned by
 * getParams, is the same object the wrapper uses, so changes show both ways.
 */
package com.ixvoro.nine.util;

import java.util.HashMap;

public class Params {
	private HashMap<Object, Object> params;
	
	public Params(){
		params=new HashMap<Object, Object>();
	}
	
	public Params(HashMap<Object, Object> params){
		this.params=params;
	}
	
	public void addParam(Object key,Object value){
		params.put(key, value);
	}

	public HashMap<Object, Object> getParams() {
		return params;
	}
	public Object[] getKeys(){
		return params.keySet().toArray();
	}
	public Object[] getValues(){
		return params.values().toArray();
	}
}
