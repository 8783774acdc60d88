/*
 * Maps the DAY and WEEK time types to integer codes 0 and 1.
 */
package com.obritix.ejb.am.lsg.model;

public enum LSGTimeType
{
	DAY(0),
	WEEK(1);

	private final int value;

	private LSGTimeType(int value)
	{
		this.value = value;
	}

	public int getValue()
    {
		return this.value;
    }

	/**
	 * Unknown codes, such as 2, return null.
	 */
	public static LSGTimeType getType(int type)
	{
		switch(type)
		{
		case 0: return DAY;
		case 1: return WEEK;
		}
		return null;		
	}	
}
