/*
 * Exposes MapUtil's static ID-mapping calls through one shared instance, so callers work with an
 * object rather than the static class. Each method passes its arguments straight to MapUtil,
 * except getWfoToExternalID, which builds a single-ID lookup on top of the five-argument
 * getExternalIDMap.
 */
package com.calbeno.wfm.ws.wrappers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.dao.MapUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The MapUtilWrapper class is a wrapper around the MapUtil API to provide
 * plain java access to that functionality
 */
public class MapUtilWrapper
{

    private static MapUtilWrapper mapUtilWrapper;

    private MapUtilWrapper()
    {

    }

    public static MapUtilWrapper getInstance()
    {
        // The instance is created on the first call, and later calls return the one held in the
        // static field.
        if (mapUtilWrapper == null)
        {
            mapUtilWrapper = new MapUtilWrapper();
        }
        return mapUtilWrapper;
    }

    public void flushMap(MapUtil.SystemType systemType)
    {
        MapUtil.flushMap(systemType);
    }

    public Map<ID, ID> getExternalIDMap(MapUtil.SystemType sysType, MapUtil.ObjectType objType, Collection<ID> idColl, boolean reverseLookup) throws JdmoException
    {
        return MapUtil.getExternalIDMap(sysType, objType, idColl, reverseLookup);
    }

    /**
     * Same as the four-argument overload, but also hands MapUtil the caller's Jdmo.
     */
    public Map<ID, ID> getExternalIDMap(MapUtil.SystemType systemType, MapUtil.ObjectType type, Collection<ID> ids, Jdmo dmo, boolean reverseLookup)
            throws JdmoException
    {
        return MapUtil.getExternalIDMap(systemType, type, ids, dmo, reverseLookup);
    }

    public ID getExternalToWfoID(MapUtil.SystemType systemType, MapUtil.ObjectType type, ID id) throws JdmoException
    {
        return MapUtil.getExternalToWfoID(systemType, type, id);
    }

    public ID getWfoToExternalID(MapUtil.SystemType systemType, MapUtil.ObjectType type, ID id, Jdmo dmo) throws JdmoException
    {
        // Wraps the ID in a one-element list, asks for a forward mapping (reverseLookup false),
        // and reads back the entry for that ID; if the returned map has no entry for it, get gives
        // null.
        return getExternalIDMap(systemType, type, Collections.singletonList(id), dmo, false).get(id);
    }

}
