/*
 * Business interface shared by the local and remote views of the media types bean. Every method
 * declares RemoteException, so the remote view inherits it unchanged.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.base.CoreUpdateException;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

public interface MediaTypesManager {

	public Collection getAllMediaTypes() throws CoreFinderException, RemoteException;

	public MediaType getMediaTypeByID(ID id)throws CoreFinderException, RemoteException;

	/**
	 * The keys here are media SIDs, while updateTimeUnit takes media IDs.
	 */
	public void updateTimeUnitBySID(HashMap idTimeUnitMap) throws CoreUpdateException, RemoteException;

	public void updateTimeUnit(HashMap idTimeUnitMap) throws CoreUpdateException, RemoteException;
}
