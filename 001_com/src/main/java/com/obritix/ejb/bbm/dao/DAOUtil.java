package com.obritix.ejb.bbm.dao;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.HOOAssignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Helpers of the DAOs: the organization hierarchy, the mapping between the SID the value objects
 * hold and the ID (DEID) the tables of the data engine store, and small queries.
 *
 * The tables of the data engine (SP, CAMPAIGN, QUEUE, SPQUEUE, ...) keep their key in the column
 * ID (the DEID, a generated string) and the number the value objects use in the column SID.
 */
public class DAOUtil {

    private static final Category m_cat = Log.initCategory(DAOUtil.class.getName());

    /**
     * Column holding the DEID in the tables of the data engine.
     */
    private static final String DEID_COLUMN = "ID";

    /**
     * Column holding the SID in the tables of the data engine.
     */
    private static final String SID_COLUMN = "SID";

    /**
     * The database function giving an organization and all its ancestors (column ID).
     */
    static final String FN_PARENT_ORGS = "FN_TF_CF_getParentOrgsIncludingChild";

    /**
     * The database function giving an organization and all its descendants (column ID).
     */
    static final String FN_CHILD_ORGS = "FN_TF_CF_getChildOrgsIncludingParent";

    private DAOUtil() {
    }

    //--------------------------------------------------------------------------------------------
    // DEID
    //--------------------------------------------------------------------------------------------

    /**
     * Returns a new DEID, asked of the database.
     */
    public static String getDEID(Jdmo dmo) throws JdmoException {
        return getDEID(dmo, true);
    }

    /**
     * Returns a new DEID: a GUID in upper case. With bFromDatabase it is asked of the database
     * (SELECT NEWID()) on the connection of dmo, else it is made here.
     */
    public static String getDEID(Jdmo dmo, boolean bFromDatabase) throws JdmoException {
        // Without a Jdmo the GUID is made locally even when the database was asked for.
        if (!bFromDatabase || dmo == null) {
            // Both paths return upper case, so DEIDs made either way compare equal as strings.
            return UUID.randomUUID().toString().toUpperCase();
        }
        JdmoRowset rs = dmo.createRowset("SELECT NEWID()");
        try {
            if (!rs.next()) {
                throw new JdmoException("SELECT NEWID() returned no row");
            }
            // Only the first column of the single row NEWID() gives is read.
            return rs.getString(1).toUpperCase();
        } finally {
            rs.close();
        }
    }

    /**
     * Returns the DEID of the row of the table of fieldInfo that has the given SID; null when
     * sid is null or no row has it.
     */
    public static ID mapIDToDEID(ID sid, FieldInfo fieldInfo) throws BbmFinderException {
        return mapColumn(sid, fieldInfo, SID_COLUMN, DEID_COLUMN);
    }

    /**
     * Returns the SID of the row of the table of fieldInfo that has the given DEID; null when
     * deid is null or no row has it.
     */
    public static ID mapIDToSID(ID deid, FieldInfo fieldInfo) throws BbmFinderException {
        return mapColumn(deid, fieldInfo, DEID_COLUMN, SID_COLUMN);
    }

    /**
     * Returns the DEID of each of the SIDs that has a row, by SID, in the order of the SIDs.
     */
    public static Map<ID, ID> mapIDsToDEIDs(Collection<? extends ID> sids, FieldInfo fieldInfo) throws BbmFinderException {
        return mapColumn(sids, fieldInfo, SID_COLUMN, DEID_COLUMN);
    }

    /**
     * Returns the SID of each of the DEIDs that has a row, by DEID, in the order of the DEIDs.
     */
    public static Map<ID, ID> mapIDsToSIDs(Collection<? extends ID> deids, FieldInfo fieldInfo) throws BbmFinderException {
        return mapColumn(deids, fieldInfo, DEID_COLUMN, SID_COLUMN);
    }

    private static ID mapColumn(ID value, FieldInfo fieldInfo, String strFrom, String strTo) throws BbmFinderException {
        if (value == null) {
            return null;
        }
        // get returns null when no row has the value.
        return mapColumn(Collections.singletonList(value), fieldInfo, strFrom, strTo).get(value);
    }

    /**
     * Reads "SELECT FROMCOL, TOCOL FROM TABLE WHERE FROMCOL IN (?, ...)" on a Jdmo of its own.
     * A failure of the database is thrown as BbmFinderException.
     */
    private static Map<ID, ID> mapColumn(Collection<? extends ID> values, FieldInfo fieldInfo, String strFrom, String strTo) throws BbmFinderException {
        Map<ID, ID> found = new HashMap<ID, ID>();
        // Empty or null input returns an empty map without opening a Jdmo.
        if (values == null || values.isEmpty()) {
            return new LinkedHashMap<ID, ID>();
        }
        // The query runs on a Jdmo of its own, not on the caller's, and the Jdmo is released in
        // finally.
        Jdmo dmo = new Jdmo();
        try {
            // The values are queried in chunks from DAOBase.split, each chunk as one IN list of
            // parameters.
            for (List<Object> chunk : DAOBase.split(values)) {
                List<Object> params = new ArrayList<Object>(chunk.size());
                String strSQL = "SELECT " + strFrom + ", " + strTo + " FROM " + fieldInfo.getTableName() + " WHERE " + strFrom
                        + " IN " + DAOBase.buildInList(chunk, params);
                JdmoRowset rs = DAOBase.createRowset(dmo, strSQL, params);
                try {
                    while (rs.next()) {
                        // If several rows share a value, the last row read wins.
                        found.put(rs.getID(1), rs.getID(2));
                    }
                } finally {
                    rs.close();
                }
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
            dmo.cleanUp();
        }
        // The result is rebuilt in the order of the input; values without a row are left out, and
        // a value given twice appears once.
        Map<ID, ID> result = new LinkedHashMap<ID, ID>();
        for (ID value : values) {
            ID mapped = found.get(value);
            if (mapped != null) {
                result.put(value, mapped);
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------
    // Organization hierarchy
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the ancestors of the organization, the organization itself left out.
     */
    public static HashSet<ID> getParentOrganizationsCollection(ID idOrganization, Jdmo dmo) {
        // With a single organization, getRelatedOrganizations drops it from its own hierarchy, so
        // only the ancestors remain.
        return getParentOrganizationsCollection(Collections.singletonList(idOrganization), dmo);
    }

    /**
     * Returns the ancestors of the organizations; the given organizations are left out unless one
     * is an ancestor of another.
     */
    public static HashSet<ID> getParentOrganizationsCollection(Collection<ID> colOrgIDs, Jdmo dmo) {
        return getRelatedOrganizations(colOrgIDs, FN_PARENT_ORGS, dmo);
    }

    /**
     * Returns the descendants of the organization, the organization itself left out.
     */
    public static Collection<ID> getChildOrganizations(ID idOrganization, Jdmo dmo) {
        // Copied into a list; the set underneath holds each organization once.
        return new ArrayList<ID>(getChildOrganizationsCollection(Collections.singletonList(idOrganization), dmo));
    }

    /**
     * Returns the descendants of the organizations; the given organizations are left out unless
     * one is a descendant of another.
     */
    public static Collection<ID> getChildOrganizationsCollection(Collection<ID> colOrgIDs, Jdmo dmo) {
        return getRelatedOrganizations(colOrgIDs, FN_CHILD_ORGS, dmo);
    }

    /**
     * Returns the descendants of the organization as a list of SQL literals separated by commas,
     * for an IN condition; null when it has none.
     */
    public static StringBuffer getChildOrganizationsBuffer(ID idOrganization, Jdmo dmo) {
        Collection<ID> colChildren = getChildOrganizations(idOrganization, dmo);
        // null rather than an empty buffer, since an empty IN () list is not valid SQL.
        if (colChildren.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (ID id : colChildren) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // JdmoUtil writes each ID as a quoted SQL literal, so the list can be placed inside IN
            // (...).
            JdmoUtil.asSqlLiteral(id, sb);
        }
        return sb;
    }

    /**
     * Reads the organizations the hierarchy function gives for each organization and leaves out
     * the ones given, unless another given organization brings them in. A failure of the database
     * is thrown as BPError.
     */
    private static HashSet<ID> getRelatedOrganizations(Collection<ID> colOrgIDs, String strFunction, Jdmo dmo) {
        HashSet<ID> result = new HashSet<ID>();
        // A null collection gives an empty set; null IDs in it are skipped.
        if (colOrgIDs == null) {
            return result;
        }
        // The hierarchy function is called once per organization, with the ID as a parameter.
        String strSQL = "SELECT ID FROM " + strFunction + "(?)";
        try {
            for (ID idOrg : colOrgIDs) {
                if (idOrg == null) {
                    continue;
                }
                JdmoRowset rs = DAOBase.createRowset(dmo, strSQL, Collections.<Object>singletonList(idOrg));
                try {
                    while (rs.next()) {
                        ID id = rs.getID(1);
                        // Only the organization of this call is dropped. For example, with A the
                        // parent of B and {A, B} given, A comes back as an ancestor of B.
                        if (!idOrg.equals(id)) {
                            result.add(id);
                        }
                    }
                } finally {
                    rs.close();
                }
            }
        } catch (JdmoException e) {
            // Logged, then thrown as the unchecked BPError, so callers declare no exception for
            // it.
            m_cat.error("Reading the organization hierarchy failed", e);
            throw new BPError(e);
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------
    // Conditions of the finders; the main table is aliased A
    //--------------------------------------------------------------------------------------------

    /**
     * The condition for the objects not deleted that belong to the organization.
     */
    public static String getCurrentObjectsByOrgSQLString(ID orgID) {
        // The organization ID is written into the SQL as a literal, not as a parameter.
        return "A.DELETEONDATE IS NULL AND A.ORGANIZATIONID = " + JdmoUtil.asSqlLiteral(orgID);
    }

    /**
     * The condition for the objects not deleted that belong to the organization or one of its
     * ancestors, which pass their objects down.
     */
    public static String getCurrentObjectsByOrgHierarchySQLString(ID orgID) {
        // FN_PARENT_ORGS includes the organization itself, so its own objects match as well as
        // those of its ancestors.
        return "A.DELETEONDATE IS NULL AND A.ORGANIZATIONID IN (SELECT ID FROM " + FN_PARENT_ORGS + "("
                + JdmoUtil.asSqlLiteral(orgID) + "))";
    }

    /**
     * The condition for the objects not deleted that the scheduling period can use: those of the
     * organizations assigned to it (SPCALLCENTER) and of their ancestors, and those of its campaign.
     */
    public static String getCurrentObjectsBySchedulingPeriodSQLString(SchedulingPeriod sp) {
        // CROSS APPLY expands every SPCALLCENTER organization of the period into itself and its
        // ancestors; the period is found by SID because the SchedulingPeriod holds the SID.
        return "A.DELETEONDATE IS NULL AND (A.ORGANIZATIONID IN (SELECT P.ID FROM SPCALLCENTER SC"
                + " INNER JOIN SP S ON SC.SPID = S.ID CROSS APPLY " + FN_PARENT_ORGS + "(SC.ORGANIZATIONID) P"
                + " WHERE S.SID = " + JdmoUtil.asSqlLiteral(sp.getID()) + ") OR " + getCampaignCondition(sp) + ")";
    }

    /**
     * The condition for the objects not deleted of the campaign of the scheduling period.
     */
    public static String getCurrentObjectsBySchedulingPeriodCampaignOnlySQLString(SchedulingPeriod sp) {
        return "A.DELETEONDATE IS NULL AND " + getCampaignCondition(sp);
    }

    /**
     * Objects of a campaign hold its DEID; the scheduling period holds the campaign's SID.
     */
    private static String getCampaignCondition(SchedulingPeriod sp) {
        // If no campaign row has that SID, the subquery gives NULL and no row matches this part.
        return "A.CAMPAIGNID = (SELECT ID FROM CAMPAIGN WHERE SID = " + JdmoUtil.asSqlLiteral(sp.getCampaignID()) + ")";
    }

    //--------------------------------------------------------------------------------------------
    // Queries
    //--------------------------------------------------------------------------------------------

    /**
     * Deletes the rows of the table whose ID the query selects.
     */
    public static void deleteObjects(Jdmo dmo, String strTableName, String strSelectIDs) throws JdmoException {
        // strSelectIDs is placed into the SQL as it stands and has to select one column of IDs.
        dmo.executeCommand("DELETE FROM " + strTableName + " WHERE ID IN (" + strSelectIDs + ")");
    }

    /**
     * Deletes the rows of the table with the given IDs.
     */
    public static void deleteObjects(Jdmo dmo, String strTableName, Collection<ID> colIDs) throws JdmoException {
        if (colIDs == null || colIDs.isEmpty()) {
            return;
        }
        // One DELETE runs per chunk of IDs, each with its own parameters.
        for (List<Object> chunk : DAOBase.split(colIDs)) {
            List<Object> params = new ArrayList<Object>(chunk.size());
            String strSQL = "DELETE FROM " + strTableName + " WHERE ID IN " + DAOBase.buildInList(chunk, params);
            dmo.executePCommand(strSQL, params.toArray());
        }
    }

    /**
     * Whether the query returns a row.
     */
    public static boolean dataExist(String strQuery, Jdmo dmo) throws JdmoException {
        JdmoRowset rs = dmo.createRowset(strQuery);
        try {
            // Only the first row is fetched.
            return rs.next();
        } finally {
            rs.close();
        }
    }

    /**
     * Returns the pairs of the columns ID and NAME of the rows of the query.
     */
    public static Collection<IDStringPair> getObjectIDNamePairs(Jdmo dmo, String strQuery) throws JdmoException {
        List<IDStringPair> result = new ArrayList<IDStringPair>();
        JdmoRowset rs = dmo.createRowset(strQuery);
        try {
            while (rs.next()) {
                // The query has to return the columns ID and NAME.
                result.add(new IDStringPair(rs.getID("ID"), rs.getString("NAME")));
            }
        } finally {
            rs.close();
        }
        return result;
    }

    /**
     * Returns the name of each row of the table whose name column holds one of the names, by the
     * ID of the row.
     */
    public static HashMap<ID, String> getObjectIDsByNames(Set<String> setNames, String strNameColumn, String strTableName, Jdmo dmo)
            throws BbmFinderException {
        // The map is keyed by the row ID, so a name held by several rows appears once for each of
        // them.
        HashMap<ID, String> result = new HashMap<ID, String>();
        if (setNames == null || setNames.isEmpty()) {
            return result;
        }
        try {
            for (List<Object> chunk : DAOBase.split(setNames)) {
                List<Object> params = new ArrayList<Object>(chunk.size());
                String strSQL = "SELECT ID, " + strNameColumn + " FROM " + strTableName + " WHERE " + strNameColumn + " IN "
                        + DAOBase.buildInList(chunk, params);
                JdmoRowset rs = DAOBase.createRowset(dmo, strSQL, params);
                try {
                    while (rs.next()) {
                        result.put(rs.getID(1), rs.getString(2));
                    }
                } finally {
                    rs.close();
                }
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
        return result;
    }

    /**
     * Builds the IDlist XML of the IDs (see com.calbeno.ejb.wfm.util.DAOUtil).
     */
    public static String converIdsToXml(Collection<ID> ids) {
        return com.calbeno.ejb.wfm.util.DAOUtil.converIdsToXml(ids);
    }

    //--------------------------------------------------------------------------------------------
    // Hours of operation
    //--------------------------------------------------------------------------------------------

    /**
     * Sets the weekly hours read from the database (DAYnSTARTTIME / DAYnENDTIME, n = 1..7 at the
     * indexes 1 to 7 of the arrays) on the assignment, shifted by the week start of the campaign:
     * stored day 1 becomes weekday nWeekBoundary / 1440 + 1, wrapping after day 7, and the times
     * move by nWeekBoundary % 1440 minutes. A start time of -1 marks a closed day; an end time on a
     * whole day closes at the end of the day (1440).
     */
    public static void HOODBtoHOOAssignment(int nWeekBoundary, int[] nDayOpen, int[] nDayClose, HOOAssignment pAssignment) {
        // For example, with nWeekBoundary 2000, dayIndex starts at 2000 / 1440 + 1 = 2 and
        // dayOffset is 2000 % 1440 = 560. Stored days 1 to 6 become weekdays 2 to 7, and day 7
        // becomes 1.
        int dayIndex = nWeekBoundary / 1440 + 1;
        int dayOffset = nWeekBoundary % 1440;
        // The arrays are read at indexes 1 to 7, so they need a length of at least 8.
        for (short n = 1; n <= 7; n++) {
            // This wraps past weekday 7 back to 1; it only happens once per call.
            if (dayIndex > 7) {
                dayIndex = 1;
            }
            // On a closed day only the active flag is set; the open and close times are left
            // untouched.
            if (nDayOpen[n] == -1) {
                pAssignment.setActive((short) dayIndex, false);
            } else {
                // With offset 560, an open time of 480 becomes 1040. A close time of 1440 (or 0)
                // becomes 1440 + 560 = 2000, so shifted times can pass 1440. They reach at most
                // 2879, which still fits in a short.
                short open = (short) ((nDayOpen[n] == 0 ? 0 : nDayOpen[n] % 1440) + dayOffset);
                short close = (short) (((nDayClose[n] % 1440) == 0 ? 1440 : (nDayClose[n] % 1440)) + dayOffset);
                pAssignment.setDayOpen((short) dayIndex, open);
                pAssignment.setDayClose((short) dayIndex, close);
            }
            dayIndex++;
        }
    }
}
