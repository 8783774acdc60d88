package com.obritix.ejb.bbm.dao;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the IDs of the objects of this product (WFO IDs) to the IDs the same objects have in an
 * external system and back. The pairs are stored in the table EXTERNALIDMAP (SYSTEMTYPE,
 * OBJECTTYPE, WFOID, EXTERNALID), the system and object type by their names and both IDs in their
 * string form. Single lookups are kept in memory until flushMap is called for their system.
 */
public class MapUtil {

    private static final Category m_cat = Log.initCategory(MapUtil.class.getName());

    static final String TABLE = "EXTERNALIDMAP";

    /**
     * The external systems; isExtIdAnInt tells whether their IDs are numbers or strings.
     */
    public enum SystemType {
        /**
         * Only this flag decides how stored external IDs are read back; see toExternalID.
         */
        Ultra(true),
        Rfsforecast(false);

        public final boolean isExtIdAnInt;

        SystemType(boolean bExtIdAnInt) {
            isExtIdAnInt = bExtIdAnInt;
        }
    }

    /**
     * The kinds of object mapped.
     */
    public enum ObjectType {
        Activity,
        Campaign,
        DataSource,
        Employee,
        Organization,
        Queue,
        Skill
    }

    /**
     * Single lookups by system: the key is object type, direction and ID, the value the ID found.
     */
    private static final Map<SystemType, Map<String, ID>> s_cache = new ConcurrentHashMap<SystemType, Map<String, ID>>();

    private MapUtil() {
    }

    /**
     * Forgets the lookups kept in memory for the system.
     */
    public static void flushMap(SystemType systemType) {
        // The whole map for the system is dropped; other systems keep theirs.
        s_cache.remove(systemType);
    }

    /**
     * Returns the WFO ID of the object with the external ID; null when it is not mapped.
     */
    public static ID getExternalToWfoID(SystemType systemType, ObjectType type, ID externalID) throws JdmoException {
        return lookup(systemType, type, externalID, true);
    }

    /**
     * Returns the external ID of the object with the WFO ID; null when it is not mapped.
     */
    public static ID getWfoToExternalID(SystemType systemType, ObjectType type, ID wfoID) throws JdmoException {
        return lookup(systemType, type, wfoID, false);
    }

    /**
     * Returns the WFO ID of the object with the given Ultra ID; null when it is not mapped.
     */
    public static ID getUltraToWfoID(ObjectType type, ID ultraID) {
        try {
            return getExternalToWfoID(SystemType.Ultra, type, ultraID);
        } catch (JdmoException e) {
            m_cat.error("Reading the WFO ID of the Ultra " + type + " " + ultraID + " failed", e);
            throw new BPError(e);
        }
    }

    /**
     * Returns the Ultra ID of the object with the given WFO ID; null when it is not mapped.
     */
    public static ID getWfoToUltraID(ObjectType type, ID wfoID) {
        try {
            return getWfoToExternalID(SystemType.Ultra, type, wfoID);
        } catch (JdmoException e) {
            m_cat.error("Reading the Ultra ID of the " + type + " " + wfoID + " failed", e);
            throw new BPError(e);
        }
    }

    private static ID lookup(SystemType systemType, ObjectType type, ID id, boolean bReverseLookup) throws JdmoException {
        if (id == null) {
            return null;
        }
        // The direction is part of the key, so both directions for one ID are kept apart. For an
        // ID whose string form is 42, an Employee key is "Employee<42" for the reverse lookup and
        // "Employee>42" for the forward one.
        String strKey = type.name() + (bReverseLookup ? "<" : ">") + id;
        Map<String, ID> cache = s_cache.get(systemType);
        ID found = cache == null ? null : cache.get(strKey);
        // Only found IDs are cached, so an unmapped ID is queried again on every call.
        if (found == null) {
            found = getExternalIDMap(systemType, type, Collections.singletonList(id), bReverseLookup).get(id);
            if (found != null) {
                if (cache == null) {
                    cache = new ConcurrentHashMap<String, ID>();
                    s_cache.put(systemType, cache);
                }
                cache.put(strKey, found);
            }
        }
        return found;
    }

    /**
     * Returns the mapped ID of each of the IDs that is mapped, on a Jdmo of its own.
     *
     * @param bReverseLookup false when the IDs are WFO IDs and their external IDs are wanted,
     *        true for the other way round
     */
    public static Map<ID, ID> getExternalIDMap(SystemType systemType, ObjectType type, Collection<ID> ids, boolean bReverseLookup)
            throws JdmoException {
        Jdmo dmo = new Jdmo();
        try {
            return getExternalIDMap(systemType, type, ids, dmo, bReverseLookup);
        } finally {
            // The Jdmo created here is released even when the query fails.
            dmo.cleanUp();
        }
    }

    /**
     * Returns the mapped ID of each of the IDs that is mapped, by the ID given, in the order of
     * the IDs; see getExternalIDMap above.
     */
    public static Map<ID, ID> getExternalIDMap(SystemType systemType, ObjectType type, Collection<ID> ids, Jdmo dmo, boolean bReverseLookup)
            throws JdmoException {
        Map<ID, ID> result = new LinkedHashMap<ID, ID>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        String strFrom = bReverseLookup ? "EXTERNALID" : "WFOID";
        String strTo = bReverseLookup ? "WFOID" : "EXTERNALID";
        // Rows are matched to the IDs through their string form. IDs with the same string form
        // collapse to the last one.
        Map<String, ID> byString = new HashMap<String, ID>();
        List<String> values = new ArrayList<String>(ids.size());
        for (ID id : ids) {
            if (id != null) {
                byString.put(id.toString(), id);
                values.add(id.toString());
            }
        }
        Map<ID, ID> found = new HashMap<ID, ID>();
        for (List<Object> chunk : DAOBase.split(values)) {
            // The system and object type are bound first because their placeholders come before
            // the IN list in the SQL.
            List<Object> params = new ArrayList<Object>(chunk.size() + 2);
            params.add(systemType.name());
            params.add(type.name());
            String strSQL = "SELECT " + strFrom + ", " + strTo + " FROM " + TABLE + " WHERE SYSTEMTYPE = ? AND OBJECTTYPE = ? AND "
                    + strFrom + " IN " + DAOBase.buildInList(chunk, params);
            JdmoRowset rs = DAOBase.createRowset(dmo, strSQL, params);
            try {
                while (rs.next()) {
                    // Each row maps back to the ID object the caller gave, so the result keys are
                    // the caller's IDs.
                    ID key = byString.get(rs.getString(1));
                    String strMapped = rs.getString(2);
                    if (key != null && strMapped != null) {
                        found.put(key, bReverseLookup ? toWfoID(strMapped) : toExternalID(systemType, strMapped));
                    }
                }
            } finally {
                rs.close();
            }
        }
        // Walking the given IDs keeps the input order. Null and unmapped IDs are left out, and
        // duplicates appear once.
        for (ID id : ids) {
            ID mapped = found.get(id);
            if (mapped != null) {
                result.put(id, mapped);
            }
        }
        return result;
    }

    /**
     * Stores the pair of the WFO ID and the external ID: inserted when bInsert, else the external
     * ID of the WFO ID is updated, on the Jdmo given, else on one of its own. The Jdmo is released
     * afterwards. The lookups kept for the system are forgotten.
     */
    public static void setWfoToExternalID(SystemType systemType, ObjectType type, ID wfoID, ID externalID, Jdmo dmo, boolean bInsert)
            throws JdmoException {
        // A Jdmo passed in is cleaned up too, so the caller cannot use it afterwards.
        if (dmo == null) {
            dmo = new Jdmo();
        }
        try {
            // A null external ID is stored as NULL.
            String strExternal = externalID == null ? null : externalID.toString();
            if (bInsert) {
                dmo.executePCommand("INSERT INTO " + TABLE + " (SYSTEMTYPE, OBJECTTYPE, WFOID, EXTERNALID) VALUES (?, ?, ?, ?)",
                        new Object[] { systemType.name(), type.name(), wfoID.toString(), strExternal });
            } else {
                dmo.executePCommand("UPDATE " + TABLE + " SET EXTERNALID = ? WHERE SYSTEMTYPE = ? AND OBJECTTYPE = ? AND WFOID = ?",
                        new Object[] { strExternal, systemType.name(), type.name(), wfoID.toString() });
            }
        } finally {
            dmo.cleanUp();
            // The cache is flushed in finally, so it is cleared even when the statement fails.
            flushMap(systemType);
        }
    }

    /**
     * A WFO ID in string form: a number becomes a number ID, anything else a string ID.
     */
    static ID toWfoID(String strID) {
        // Surrounding spaces are trimmed before the ID is built.
        return new ID(strID.trim());
    }

    /**
     * An external ID in string form: a number ID for systems with number IDs, else a string ID.
     */
    static ID toExternalID(SystemType systemType, String strID) {
        // For number systems the trimmed string is parsed as an int. Text that is not a number, or
        // that is out of int range, throws NumberFormatException. String IDs are taken untrimmed.
        return systemType.isExtIdAnInt ? ID.fromInt(Integer.parseInt(strID.trim())) : ID.fromString(strID);
    }
}
