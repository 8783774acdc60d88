/*
 * Holds one sort key of any type together with its direction; setters let callers change either
 * value after construction.
 */
package com.obritix.ejb.rm.base;

public class SortInfo<T>{
	
	private T field;
	/**
	 * When false, the order is descending.
	 */
	private boolean isAscending;
	
	public SortInfo(T field, boolean isAscending) {
		this.field = field;
		this.isAscending = isAscending;
	}
	
	public T getField() {
		return field;
	}
	
	public void setField(T field) {
		this.field = field;
	}
	
	public boolean isAscending() {
		return isAscending;
	}
	
	public void setAscending(boolean isAscending) {
		this.isAscending = isAscending;
	}
}
