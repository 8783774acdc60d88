/*
 * Orders employee types by description, ignoring case as the given locale defines it.
 */
package com.obritix.ejb.bbm.workresource.model;

import java.util.Locale;

/**
 * Comparator for EmployeeTypes 
 */
public class EmployeeTypeComparator implements java.util.Comparator<EmployeeType> , java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	
	
	private Locale locale;

	public EmployeeTypeComparator(Locale aLocale)
	{
		locale = aLocale;		
	}
	
	public int compare(EmployeeType employeeType1, EmployeeType employeeType2)
	{
		// Both descriptions are upper-cased with the same locale and then compared by char values;
		// a null employee type throws NullPointerException.
		return employeeType1.getDescription().toUpperCase(locale).compareTo(employeeType2.getDescription().toUpperCase(locale));
	}
	

}
