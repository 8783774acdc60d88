/*
 * Local view of the media types bean. It redeclares each MediaTypesManager method without
 * RemoteException, as local EJB interfaces require, so in-process callers handle only the finder
 * and update exceptions.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.base.CoreUpdateException;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;

import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

public interface MediaTypesManagerLocal extends MediaTypesManager, EJBLocalObject {
    public Collection getAllMediaTypes() throws CoreFinderException;

    public MediaType getMediaTypeByID(ID id) throws CoreFinderException;

    public void updateTimeUnit(HashMap idTimeUnitMap) throws CoreUpdateException;

    public void updateTimeUnitBySID(HashMap idTimeUnitMap) throws CoreUpdateException;
}
