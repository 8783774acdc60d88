/*
 * Local home interface whose create returns the in-process MediaTypesManagerLocal view.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MediaTypesManagerHomeLocal extends EJBLocalHome {
	public MediaTypesManagerLocal create() throws CreateException;
}
