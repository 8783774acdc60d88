/*
 * Maps the NONE and WIT proportion sources to stored integer codes 0 and 1.
 */
package com.obritix.ejb.am.lsg.model;

public enum LSGProportionSource
{
	NONE(0),
	WIT(1);
	
	private final int value;
	
	private LSGProportionSource(int value)
	{
		this.value = value;
	}
	
	public int getValue()
    {
		return this.value;
    }

	/**
	 * Any code other than 0 or 1 yields null.
	 */
	public static LSGProportionSource getType(int type)
	{
		switch(type)
		{
		case 0: return NONE;
		case 1: return WIT;
		}
		return null;		
	}	
}
