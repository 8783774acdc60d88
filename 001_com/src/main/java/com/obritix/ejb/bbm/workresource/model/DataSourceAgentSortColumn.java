/*
 * Sort choices for an agent listing, each carrying an int code that fromInt maps back to a
 * constant and that getSortString turns into a column expression string.
 */
package com.obritix.ejb.bbm.workresource.model;

public enum DataSourceAgentSortColumn
{
	/**
	 * Codes 3 to 6 are unused; fromInt falls back to EMPLOYEE_NAME_SORT for those and for any
	 * other unknown value.
	 */
	ORGANIZATION_NAME_SORT(0), EMPLOYEE_NAME_SORT(1), AGENTID_SORT(2), EXTENSIONID_SORT(7), WORKSTATION_SORT(8);
	
	private int value;
	
	private DataSourceAgentSortColumn(int value)
	{
		this.value = value;
	}
	
	public int toInt()
	{
		return this.value;
	}
	
	public static DataSourceAgentSortColumn fromInt(int value)
	{
		switch (value)
		{
		case 0:
		{
			return ORGANIZATION_NAME_SORT;
		}
		case 1:
		{
			return EMPLOYEE_NAME_SORT;
		}
		case 2:
		{
			return AGENTID_SORT;
		}
		case 7:
		{
			return EXTENSIONID_SORT;
		}
		case 8:
		{
			return WORKSTATION_SORT;
		}
		}
		
		return EMPLOYEE_NAME_SORT;
	}
	
	/**
	 * Switches on the stored code; the extension and workstation sorts both yield "DP.VALUE", and
	 * only the employee sort reads subSortOrder.
	 */
	public String getSortString(int[] subSortOrder)
	{
		switch (value)
		{
			case 0:
			{
				return "org.NAME";
			}
			case 1:
			{
				return this.getEmployeeSortOrder(subSortOrder);
			}
			case 2:
			{
				return "EDS.EXTERNALEMPIDENT";					
			}
			case 7:
			{
				return "DP.VALUE";		
			}
			case 8:
			{
				return "DP.VALUE";					
			}
		}
		
		return "P.LASTNAME,P.FIRSTNAME";							
	}
	
	/**
	 * Joins one column per code with commas: for example, {1, 0} gives "P.FIRSTNAME,P.LASTNAME",
	 * and a null array gives the default last-name-then-first-name order.
	 */
	private String getEmployeeSortOrder(int[] subSortOrder)
	{
		StringBuffer result = new StringBuffer();
		
		if (subSortOrder == null)
		{
			result.append("P.LASTNAME,P.FIRSTNAME");
		}
		else
		{
			for(int i=0; (subSortOrder!=null) && (i<subSortOrder.length); i++)
			{
				switch( subSortOrder[i] )
				{
				case 0:
					result.append("P.LASTNAME");
					break;
					
				case 1:
					result.append("P.FIRSTNAME");
					break;
					
				case 2:
					result.append("P.SUFFIX");
					break;
					
				case 3:
					result.append("P.MIDDLEINITIAL");
					break;
				}
				
				if( i < (subSortOrder.length - 1) )
				{
					result.append(",");
				}
			}
		}
		
		return result.toString();
	}
}
