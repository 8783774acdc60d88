/*
 * Holds the resource bundle base name for the shrinkage screens and the message keys looked up in
 * it, as string constants that an implementing class inherits or that other code references
 * directly.
 */
package com.calbeno.web.fs.swing.shrinkage.l10n;

public interface ShrinkageBundleKey {
	public static final String BUNDLE_NAME = "com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle";
	
	public static final String DAILY_VALUES_START_AT_DAY_BOUNDARY = "DAILY_VALUES_START_AT_DAY_BOUNDARY"; 
	/**
	 * Lookups use this string value, so renaming the constant alone leaves the bundle entry it
	 * refers to unchanged.
	 */
	public static final String SHRINKAGE_PERCENTAGE_VALUES = "SHRINKAGE_PERCETAGE_VALUES";
	public static final String HOURLY = "HOURLY";
	public static final String DAILY = "DAILY";
	public static final String MODELING_FACTOR_VALUES = "MODELING_FACTOR_VALUES";
	public static final String GRANULARITY = "GRANULARITY";
	public static final String DAILY_VALUES = "DAILY_VALUES";
	public static final String SAVE = "SAVE";
	public static final String CLEAR = "CLEAR";
	public static final String REVERT = "REVERT";
	public static final String SHRINKAGE = "SHRINKAGE";
	public static final String SHRINKAGE_SAVE_IN_PROGRESS = "SHRINKAGE_SAVE_IN_PROGRESS";
	public static final String SHRINKAGE_SAVED_SUCCESSFULLY = "SHRINKAGE_SAVED_SUCCESSFULLY";
}
