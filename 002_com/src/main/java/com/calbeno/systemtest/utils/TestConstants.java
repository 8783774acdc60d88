/*
 * Column header lists for work pattern tables: consistency, OT extension, VTO, work days, and work
 * patterns at campaign or organization level. The arrays are final references, but their elements
 * can still be changed.
 */
package com.calbeno.systemtest.utils;

public class TestConstants {

	
	public static final String[] CONSISTENCY_COLUMNS = {"Work Pattern Name","Name","Consistency"};
	
	public static final String[] OT_EXTENSION_COLUMNS = {"Work Pattern Name","OT Extension","Start Times"};
	
	public static final String[] VTO_COLUMNS = {"Work Pattern Name","VTO Event","Start Times"};

	/**
	 * Differs from the organization list only in its first column, Campaign instead of
	 * Organization.
	 */
	public static final String[] CM_WORK_PATTERN_COLUMNS = {"Campaign","Name","Description","Consistency Tolerance","Employee Type","Work Pattern Type"};
	
	public static final String[] ORG_WORK_PATTERN_COLUMNS = {"Organization","Name","Description","Consistency Tolerance","Employee Type","Work Pattern Type"};
	
	public static final String[] WORK_DAY_COLUMNS = {"Work Pattern Name","Name","Work Days","Consistent Shift Events","Minimum Consecutive Days","Maximum Consecutive Days"}; 

	
}
