package com.calbeno.web.fs.swing.optimization;

/*
 * This class contains the keys to be used for retrieving different user preferences.
*/
public class UserPreferenceKeys
{
	/**
	 * Key values equal their constant names; keep them unique across preferences.
	 */
	public static final String DataTableVisible = "DataTableVisible";
	public static final String SummaryTableVisible = "SummaryTableVisible";
}
