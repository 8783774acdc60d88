package com.calbeno.web.fs.swing.optimization;

/*
* Values used to store and access service objects in a service locator.
*/
public interface ServiceIdentifier
{
	/**
	 * Keys for ServiceLocator.put and get; each value is the constant's own name.
	 */
	public static final String ModelService = "ModelService";
	public static final String FormManager = "FormManager";
	public static final String UserContext = "UserContext";
	public static final String JobRunner = "JobRunner";
}
