/*
 * Lists sort keys for shift swap postings, each pairing a numeric code with a field label; Default
 * has a null label.
 */
package com.obritix.ejb.rm.requests.swap.posting.model;

public enum ShiftSwapPostingSortField {
	Default(0,null),
	Name(1,"Name"),
	Start(2,"Start"),
	/**
	 * The label "Expires" differs from the constant name.
	 */
	Expriation(3,"Expires"),
	Partial(4,"Partial"),
	Negotiation(5,"Negotiation"),
	SwapType(6,"SwapType");
	private String field;
	private int value;
	
	ShiftSwapPostingSortField(int value, String field){
		this.value = value;
		this.field = field;
	}
	
	public String getField() {
		return field;
	}
	
	public int getValue() {
		return value;
	}
	
}
