/*
 * Object-not-found exception built with no arguments, so it inherits the finder defaults.
 */
package com.obritix.ejb.bbm.base;

public class AssociatedDataSourceNotFoundException extends BbmObjectNotFoundException
{
	private static final long serialVersionUID = 1L;

	public AssociatedDataSourceNotFoundException()
	{
		super();
	}
}
