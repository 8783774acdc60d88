package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CampaignDAO extends DAOBase<Campaign>
{
    /**
     * Shared by all instances; it describes the CAMPAIGN table and its field order.
     */
    private static FieldInfo m_fieldInfo = new CampaignFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public CampaignDAO()
    {
    }

    public CampaignDAO(Jdmo dmo)
    {
        super(dmo);
    }

    @Override
    protected Campaign createValueObject()
    {
        return new Campaign();
    }

    /**
     * Creates a new campaign, adding its time zones to the database if they are missing
     *
     * @param objValue the campaign to create
     * @return the SID of the created campaign
     * @throws JdmoException
     */
    public ID createCampaign(Campaign objValue)
            throws JdmoException
    {
        // A Jdmo owned by this call, separate from m_dmo, and released in the finally block.
        Jdmo jdmo = new Jdmo();
        ID createdID = new ID();
        try
        {

            ID timeZoneDBID = null;
            // The main time zone is required: a null getTimeZoneID fails on toString here, while
            // the view time zone below may be null.
            ID tzID = objValue.getTimeZoneID();

            // First find the TimeZone in the database, if it does not exist
            // add a new timezone.
            String getTZIDStr = new String("select ID ");
            getTZIDStr += " from TIMEZONE";
            getTZIDStr += " where STANDARDNAME = ";
            // The subquery is compared with "=", so each JAVATZIDENT must map to at most one
            // TIMEZONEMAP row, or the database rejects the statement.
            getTZIDStr += "(select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?)";
            JdmoQuery getTZIDQuery = jdmo.createQuery(getTZIDStr, JdmoQuery.TYPE_PREPARED);
            getTZIDQuery.setParString(1, tzID.toString());
            JdmoRowset rsGetTZID = jdmo.createRowset(getTZIDQuery, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

            if (rsGetTZID.next())
            {
                // The TimeZone exists.
                timeZoneDBID = rsGetTZID.getID(1);
            }
            else
            {
                // The TimeZone does not exist, create a new one for this
                // campaign
                String strWinStdName = null;
                String getWindowsNameTZStr = new String("select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?");
                JdmoQuery getWindowsNameTZQuery = jdmo.createQuery(getWindowsNameTZStr, JdmoQuery.TYPE_PREPARED);
                getWindowsNameTZQuery.setParString(1, tzID.toString());
                JdmoRowset rsGetWindowsNameTZ = jdmo.createRowset(getWindowsNameTZQuery, ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                if (rsGetWindowsNameTZ.next())
                {
                    strWinStdName = rsGetWindowsNameTZ.getString(1);
                }
                else
                {
                    // A Java zone ID with no TIMEZONEMAP row aborts the whole create before any
                    // campaign row is written.
                    throw new JdmoException("The time zone id " + tzID.toString() + " does not exist.");
                }

                // A missing TIMEZONE row is created under a new internal ID with BIAS -1, keyed by
                // the mapped standard name. A later lookup finds this row through the same
                // STANDARDNAME join.
                timeZoneDBID = new ID(DAOUtil.getDEID(jdmo));
                String strCreateTZ = "INSERT INTO TIMEZONE (ID, STANDARDNAME, BIAS) values " + "('"
                        + timeZoneDBID.toString() + "','" + JdmoUtil.formatDBString(strWinStdName) + "', -1)";
                jdmo.executeCommand(strCreateTZ);
            }

            // Look for the view time zone first, if it does not exist create a
            // new one
            ID viewtimeZoneDBID = null;
            // The view time zone repeats the lookup-or-create steps of the main time zone, but
            // only when one is set.
            tzID = objValue.getDefaultViewTimeZoneID();
            if (tzID != null)
            {
                getTZIDStr = new String("select ID ");
                getTZIDStr += " from TIMEZONE";
                getTZIDStr += " where STANDARDNAME = ";
                getTZIDStr += "(select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?)";
                getTZIDQuery = jdmo.createQuery(getTZIDStr, JdmoQuery.TYPE_PREPARED);
                getTZIDQuery.setParString(1, tzID.toString());
                rsGetTZID = jdmo.createRowset(getTZIDQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                if (rsGetTZID.next())
                {
                    // The TimeZone exists.
                    viewtimeZoneDBID = rsGetTZID.getID(1);
                }
                else
                {
                    // The view TimeZone does not exist, create a new one for
                    // this
                    // campaign
                    String strWinStdName = null;
                    String getWindowsNameTZStr = new String("select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?");
                    JdmoQuery getWindowsNameTZQuery = jdmo.createQuery(getWindowsNameTZStr, JdmoQuery.TYPE_PREPARED);
                    getWindowsNameTZQuery.setParString(1, tzID.toString());
                    JdmoRowset rsGetWindowsNameTZ = jdmo.createRowset(getWindowsNameTZQuery, ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY);
                    if (rsGetWindowsNameTZ.next())
                    {
                        strWinStdName = rsGetWindowsNameTZ.getString(1);
                    }
                    else
                    {
                        throw new JdmoException("The view time zone id " + tzID.toString() + " does not exist.");
                    }

                    viewtimeZoneDBID = new ID(DAOUtil.getDEID(jdmo));
                    String strCreateTZ = "INSERT INTO TIMEZONE (ID, STANDARDNAME, BIAS) values " + "('"
                            + viewtimeZoneDBID.toString() + "','" + JdmoUtil.formatDBString(strWinStdName) + "', -1)";
                    jdmo.executeCommand(strCreateTZ);
                }

            }

            // The campaign's internal ID is generated before the insert so that its SID can be
            // found again from it afterwards.
            String idStr = DAOUtil.getDEID(jdmo);

            // If the parent campaign is null set the ID to null otherwise set
            // the internal value
            ID DEIDparentID = getDEIDFromSID("Campaign", objValue.getParentID());

            // The parent is written through string concatenation: a null DEIDparentID is added
            // unquoted and becomes the SQL literal null, so a campaign without a parent gets a
            // NULL PARENTCAMPAIGNID (for example "...,'1',null,'Name',...").
            String strCreate = "INSERT INTO CAMPAIGN (ID, ISDISTRIBUTION, PARENTCAMPAIGNID, NAME, TIMEZONEID, WEEKSTART,"
                    + " DESCRIPTION, VIEWTIMEZONEID, PERIODICITYID, MONTHSTARTDAY) values (" + "'" + idStr
                    + "','" + JdmoUtil.formatBool(objValue.getIsDistributed()) + "',"
                    + (DEIDparentID != null ? "'" : "") + DEIDparentID + (DEIDparentID != null ? "'" : "")
                    + ",'" + JdmoUtil.formatDBString(objValue.getName()) + "','" + timeZoneDBID + "'," + objValue.getWeekStart() + ",'"
                    + JdmoUtil.formatDBString(objValue.getDescription()) + "',"
                    + (viewtimeZoneDBID == null ? "NULL" : "'" + viewtimeZoneDBID + "'")
                    + "," + objValue.getPeriodicityID() + "," + objValue.getMonthStartDay() + ")";

            jdmo.executeCommand(strCreate);

            // The SID is read through m_dmo, while the insert above ran on the local jdmo, so this
            // lookup finds the row only if that insert is visible to m_dmo's connection. If no row
            // comes back, the freshly constructed ID from the start of the method is returned, not
            // null.
            String stmt = "SELECT SID FROM CAMPAIGN WHERE ID ='" + idStr + "'";
            JdmoRowset rs = m_dmo.createRowset(stmt);
            if (rs.next())
            {
                createdID = rs.getID(1);
            }
            rs.close();
        }
        finally
        {
            jdmo.cleanUp();
        }

        return createdID;
    }

    /**
     * Looks up the internal ID of a row by its SID
     *
     * @param TableName table to search
     * @param sidValue SID of the row, may be null
     * @return the internal ID, or null if none was found
     * @throws JdmoException
     */
    protected ID getDEIDFromSID(String TableName, ID sidValue) throws JdmoException
    {
        ID DEID = null;

        // A null SID returns null without querying, which lets createCampaign pass a campaign
        // without a parent.
        if (sidValue == null)
        {
            return DEID;
        }

        String stmt = "SELECT ID FROM " + TableName + " WHERE SID='" + sidValue + "'";
        JdmoRowset rs = m_dmo.createRowset(stmt);
        if (rs.next())
        {
            DEID = rs.getID(1);
        }
        return DEID;
    }

    /**
     * Looks up the SID of a row by its internal ID
     *
     * @param TableName table to search
     * @param idValue internal ID of the row
     * @return the SID, or null if none was found
     * @throws JdmoException
     */
    protected ID getSIDFromDEID(String TableName, ID idValue) throws JdmoException
    {
        ID SID = null;

        // Returns null when no row has this internal ID.
        String stmt = "SELECT SID FROM " + TableName + " WHERE ID='" + idValue + "'";
        JdmoRowset rs = m_dmo.createRowset(stmt);
        if (rs.next())
        {
            SID = rs.getID(1);
        }
        return SID;
    }
    
    /**
     * Updates the given campaigns, adding their time zones to the database if they are missing
     * 
     * @throws BbmUpdateException 
     */
    public void updateCampaigns(Collection<Campaign> campaignCol)
            throws BbmUpdateException
    {
        Jdmo jdmo = new Jdmo();
        try
        {
            // Each campaign is updated with its own statement. The first failure stops the loop
            // and is rethrown as BbmUpdateException, after the earlier campaigns have already been
            // sent.
            for (Iterator<Campaign> iter = campaignCol.iterator(); iter.hasNext();)
            {
                Campaign objValue = iter.next();
                ID timeZoneDBID = null;
                ID tzID = objValue.getTimeZoneID();

                // First find the TimeZone in the database, if it does not exist
                // add a new timezone.
                String getTZIDStr = new String("select ID ");
                getTZIDStr += " from TIMEZONE";
                getTZIDStr += " where STANDARDNAME = ";
                getTZIDStr += "(select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?)";
                JdmoQuery getTZIDQuery = jdmo.createQuery(getTZIDStr, JdmoQuery.TYPE_PREPARED);
                getTZIDQuery.setParString(1, tzID.toString());
                JdmoRowset rsGetTZID = jdmo.createRowset(getTZIDQuery, ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);

                if (rsGetTZID.next())
                {
                    // The TimeZone exists.
                    timeZoneDBID = rsGetTZID.getID(1);
                }
                else
                {
                    // The TimeZone does not exist, create a new one for this
                    // campaign
                    String strWinStdName = null;
                    String getWindowsNameTZStr = new String("select WINTZSTDNAME from TIMEZONEMAP where JAVATZIDENT = ?");
                    JdmoQuery getWindowsNameTZQuery = jdmo.createQuery(getWindowsNameTZStr, JdmoQuery.TYPE_PREPARED);
                    getWindowsNameTZQuery.setParString(1, tzID.toString());
                    JdmoRowset rsGetWindowsNameTZ = jdmo.createRowset(getWindowsNameTZQuery, ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY);
                    if (rsGetWindowsNameTZ.next())
                    {
                        strWinStdName = rsGetWindowsNameTZ.getString(1);
                    }
                    else
                    {
                        throw new JdmoException("The time zone id " + tzID.toString() + " does not exist.");
                    }

                    timeZoneDBID = new ID(DAOUtil.getDEID(jdmo));
                    String strCreateTZ = "INSERT INTO TIMEZONE (ID, STANDARDNAME, BIAS) values " + "('"
                            + timeZoneDBID.toString() + "','" + JdmoUtil.formatDBString(strWinStdName) + "', -1)";
                    jdmo.executeCommand(strCreateTZ);
                }

                // Only name, time zone, week start, periodicity, month start day and description
                // are written. Parent, view time zone and the distribution flag keep their stored
                // values. Rows are matched by SID, so getID must hold the SID.
                String strUpdate = "UPDATE CAMPAIGN SET NAME = '" + JdmoUtil.formatDBString(objValue.getName()) + "'"
                        + ", TIMEZONEID = '" + timeZoneDBID + "'"
                        + ", WEEKSTART = " + objValue.getWeekStart()
                        + ", PERIODICITYID = " + objValue.getPeriodicityID()
                        + ", MONTHSTARTDAY = " + objValue.getMonthStartDay()
                        + ", DESCRIPTION = '" + JdmoUtil.formatDBString(objValue.getDescription())
                        + "' WHERE SID = '" + objValue.getID().toString() + "'";

                jdmo.executeCommand(strUpdate);
            }
        }
        catch (JdmoException ex)
        {
            throw new BbmUpdateException(ex);
        }
        finally
        {
            jdmo.cleanUp();
        }
    }

    /**
     * Gets the time zone identity for the campagin
     *
     * @param campaignSID the ID of the campaign to get the time zone for
     * @throws BbmFinderException
     */
    public static TimeZone getTimeZoneByCampaignID(ID campaignSID)
        throws BbmFinderException
    {
        Jdmo dmo = new Jdmo();
        try
        {
            StringBuffer pStmt = new StringBuffer();
            pStmt.append("select TIMEZONEMAP.JAVATZIDENT ");
            pStmt.append(" from TIMEZONE,TIMEZONEMAP,CAMPAIGN ");
            pStmt.append(" where CAMPAIGN.TIMEZONEID=TIMEZONE.ID ");
            pStmt.append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME");
            pStmt.append(" and CAMPAIGN.SID=?");

            JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jq.setParID(1, campaignSID);
            JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            String timeZoneDisplayName = null;

            // Only the first row is read; the join yields one time zone per campaign SID.
            if (rs.next())
            {
                timeZoneDisplayName = rs.getString(1);
            }
            // If the campaign has no mapped time zone, null is passed here.
            return TimeZone.getTimeZone(timeZoneDisplayName);
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            dmo.cleanUp();
        }
    }

    /**
     * Gets the timezones matching the passed collection of campaign SIDs
     *
     * @param campaignSIDs the IDs of the campaign to get time zones for
     * @return Map of campaignID to TimeZone
     * @throws BbmFinderException 
     */
    public Map<ID, TimeZone> getTimeZonesByCampaignIDs(Collection<ID> campaignSIDs) throws BbmFinderException
    {
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("select CAMPAIGN.SID, TIMEZONEMAP.JAVATZIDENT ");
            query.append(" from TIMEZONE,TIMEZONEMAP,CAMPAIGN ");
            query.append(" where CAMPAIGN.TIMEZONEID=TIMEZONE.ID ");
            query.append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME");
            query.append(" and CAMPAIGN.SID IN ");
            // Runs on the DAO's own Jdmo, which this method does not clean up.
            query.append(getDMO().createInClause(campaignSIDs));
            
            JdmoRowset rs = getDMO().createRowset(query.toString());

            Map<ID, TimeZone> retVal = new HashMap<ID, TimeZone>();
            
            // Campaigns without a mapped time zone are absent from the map rather than mapped to
            // null.
            while (rs.next())
            {
                ID campaignID = rs.getID("SID");
                String timeZoneDisplayName = rs.getString("JAVATZIDENT");
                retVal.put(campaignID, TimeZone.getTimeZone(timeZoneDisplayName));
            }
            
            return retVal;
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Gets the time zone used by the parent campagin for the passed scheduling period ID
     *
     * @param spID the ID of the SP to request the time zone for
     * @throws JdmoException
     */
    public static TimeZone getTimeZoneBySPID(ID spID)
            throws JdmoException
    {
        Jdmo dmo = new Jdmo();
        try
        {
            StringBuffer pStmt = new StringBuffer();
            pStmt.append("select TIMEZONEMAP.JAVATZIDENT ");
            pStmt.append(" from TIMEZONE,TIMEZONEMAP,CAMPAIGN,SP ");
            pStmt.append(" where SP.CAMPAIGNID=CAMPAIGN.ID ");
            pStmt.append(" and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ");
            pStmt.append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME");
            pStmt.append(" and SP.SID=?");

            JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jq.setParID(1, spID);
            JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            String timeZoneDisplayName = null;

            if (rs.next())
            {
                timeZoneDisplayName = rs.getString(1);
            }
            // Same lookup as getTimeZoneByCampaignID, reached through the scheduling period's
            // CAMPAIGNID. JdmoException is passed on unwrapped.
            return TimeZone.getTimeZone(timeZoneDisplayName);
        }
        finally
        {
            dmo.cleanUp();
        }
    }

    
    /**
     * Get the list of campaign names matching the requested IDs
     *
     * @param colCampaignIDs Collection of all ID's to return the name for
     * @return Map of ID to Name
     * @throws BbmFinderException
     */
    public static HashMap getCampaignNamesByIDs(Collection<ID> colCampaignIDs) throws BbmFinderException
    {
        CampaignDAO daoCampaign = new CampaignDAO();
        try
        {
            // Field index 2 is the same CampaignFieldInfo field that getCampaignNamesLinkedToSPs
            // reads as the campaign name.
            return daoCampaign.getObjectNamesByIDs(colCampaignIDs, 2);
        }
        finally
        {
            // The temporary DAO is cleaned up here because it is created by this static helper and
            // never returned.
            daoCampaign.cleanUp();
        }
    }

    /**
     * Returns the campaign for the combined queue specified
     *
     * @param idCombinedQueue ID of the combined queue
     * @return the campaign for the combined queue
     * @throws BbmObjectNotFoundException no campaign exists with the requested
     * ID
     * @throws BbmFinderException
     */
    public Campaign getCampaignByCombinedQueueID(ID idCombinedQueue) throws BbmObjectNotFoundException,
            BbmFinderException
    {
        StringBuffer strSQL = new StringBuffer(30);
        // The condition is handed to getObjects, which supplies the table alias A. If several
        // campaigns share the queue, only the first one returned is used.
        strSQL.append(" A.ID in (select distinct CAMPAIGNID from QUEUECAMPAIGN Q ");
        strSQL.append(" where Q.QUEUEID = ").append(idCombinedQueue).append(")");

        // Get list of value objects that match the criteria above
        Collection<Campaign> col = getObjects(new String(strSQL));

        // there should only be 1 record if that
        if (col != null && !col.isEmpty())
        {
            return col.iterator().next();

        }
        else
        // if the record was not found, throw a DB lookup exception
        {
            throw new BbmObjectNotFoundException();
        }
    }
    
    /* (non-Javadoc)
     * @see com.obritix.ejb.bbm.dao.DAOBase#getObjectsByIDs(java.util.Collection)
     */
    @Override
    public Collection<Campaign> getObjectsByIDs(Collection<? extends ID> ids) throws BbmObjectNotFoundException, BbmFinderException
    {
        // A partial match is returned as it is; the exception is thrown only when none of the IDs
        // is found.
        Collection<Campaign> retValCol = getCampaign(ids, false);
        
        if (retValCol.isEmpty())
        {
            throw new BbmObjectNotFoundException();
        }
        
        return retValCol;
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.bbm.dao.DAOBase#getObjectByID(com.obritix.common.datatypes.ID)
     */
    @Override
    public Campaign getObjectByID(ID id) throws BbmObjectNotFoundException, BbmFinderException
    {
        Collection<Campaign> retValCol = getCampaign(Collections.singleton(id), false);
        
        if (retValCol.isEmpty())
        {
            throw new BbmObjectNotFoundException();
        }
                
        return retValCol.iterator().next();
    }

    /**
     * Returns the campaigns specified by the given IDs
     *
     * @param cidCampaigns IDs of the desired campaigns, or null for all campaigns
     * @param isByDEID true if the IDs are internal IDs, false if they are SIDs
     * @return the campaigns with the specified ids
     * @throws BbmFinderException
     */
    public Collection<Campaign> getCampaign(Collection<? extends ID> cidCampaigns, boolean isByDEID) throws BbmFinderException
    {
        try
        {
            ArrayList<Campaign> aCampaigns = new ArrayList<Campaign>();

            String query = "SELECT C.ID, C.SID,TZMA.JAVATZIDENT TZ,TZMB.JAVATZIDENT VIEWTZ,"
                    + " C.NAME,C.WEEKSTART,C.DESCRIPTION,C.ISDISTRIBUTION,C.PERIODICITYID,C.MONTHSTARTDAY, (SELECT SID FROM CAMPAIGN WHERE ID = C.PARENTCAMPAIGNID) PARENTSID"
                    + " FROM CAMPAIGN C,TIMEZONE TZA , TIMEZONE TZB, TIMEZONEMAP TZMA, TIMEZONEMAP TZMB"
                    + " WHERE TIMEZONEID = TZA.ID AND TZMA.WINTZSTDNAME = TZA.STANDARDNAME AND " + m_dmo.getNullFunctionName() + "(VIEWTIMEZONEID,TIMEZONEID) = TZB.ID AND "
                    + "TZMB.WINTZSTDNAME = TZB.STANDARDNAME ";

            
            // A null collection returns every campaign; otherwise the IDs are matched as internal
            // IDs or as SIDs according to isByDEID.
            if (cidCampaigns != null)
            {
                if (isByDEID)
                {
                    query += " AND C.ID IN " + m_dmo.createInClause(cidCampaigns);
                }
                else
                {
                    query += " AND C.SID IN " + m_dmo.createInClause(cidCampaigns);
                }
            }

            JdmoRowset r = m_dmo.createRowset(query);

            while (r.next())
            {
                ID idCampaign = r.getID("SID");
                ID deID = r.getID("ID");
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a bad
                // JAVATZIDENT value yields GMT rather than an error.
                TimeZone pTZ = TimeZone.getTimeZone(r.getString("TZ"));
                String sName = r.getString("NAME");
                int nWeekStart = r.getInt("WEEKSTART");
                String sDescription = r.getString("DESCRIPTION");
                ID idParentCampaign = r.getID("PARENTSID");
                int nPeriodicityID = r.getInt("PERIODICITYID");
                short nMonthStartDay = r.getShort("MONTHSTARTDAY");
                TimeZone pViewTZ = TimeZone.getTimeZone(r.getString("VIEWTZ"));
                boolean isDistributed = r.getBoolean("ISDISTRIBUTION");

                Campaign pCampaign = new Campaign();
                pCampaign.setID(idCampaign);
                pCampaign.setDEID(deID);
                pCampaign.setName(sName);
                pCampaign.setTimeZone(pTZ);
                // The time zone ID is set to the Java zone ID, the same form that createCampaign
                // and updateCampaigns look up in TIMEZONEMAP.JAVATZIDENT, so a read campaign can
                // be written back unchanged.
                pCampaign.setTimeZoneID(new ID(pTZ.getID()));
                // Scheduling period type and length are not stored in these columns; every loaded
                // campaign gets type 0 and length 1.
                pCampaign.setSchedulingPeriodType((short)0);
                pCampaign.setSchedulingPeriodLength(1);
                pCampaign.setDescription(sDescription);
                pCampaign.setParentID(idParentCampaign);
                pCampaign.setWeekStart(nWeekStart);
                pCampaign.setDefaultViewTimeZone(pViewTZ);
                pCampaign.setIsDistributed(isDistributed);
                pCampaign.setPeriodicityID(nPeriodicityID);
                pCampaign.setMonthStartDay(nMonthStartDay);
                
                aCampaigns.add(pCampaign);
            }
            r.close();
            return aCampaigns;
        }
        catch (JdmoException e)
        {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
        finally
        {
            // m_dmo is cleaned up after every call, including when this DAO was built around a
            // caller's Jdmo.
            m_dmo.cleanUp();
        }
    }
    
    public  Campaign getCampaignByID(ID cidCampaign, boolean isByDEID) throws BbmFinderException
    {
        try
        {
            String query = "SELECT C.ID, C.SID,TZMA.JAVATZIDENT TZ,TZMB.JAVATZIDENT VIEWTZ,"
                    + " C.NAME,C.WEEKSTART,C.DESCRIPTION,C.ISDISTRIBUTION,C.PERIODICITYID,C.MONTHSTARTDAY, (SELECT SID FROM CAMPAIGN WHERE ID = C.PARENTCAMPAIGNID) PARENTSID"
                    + " FROM CAMPAIGN C,TIMEZONE TZA , TIMEZONE TZB, TIMEZONEMAP TZMA, TIMEZONEMAP TZMB"
                    + " WHERE TIMEZONEID = TZA.ID AND TZMA.WINTZSTDNAME = TZA.STANDARDNAME AND " + m_dmo.getNullFunctionName() + "(VIEWTIMEZONEID,TIMEZONEID) = TZB.ID AND "
                    + "TZMB.WINTZSTDNAME = TZB.STANDARDNAME ";
            
            // Internal IDs are quoted in the SQL; SIDs are appended unquoted.
            if (isByDEID)
            {
                query += " AND C.ID = '" + cidCampaign + "'";
            }
            else
            {
                query += " AND C.SID = " + cidCampaign;
            }
            
            JdmoRowset r = m_dmo.createRowset(query);
            
            Campaign pCampaign = new Campaign();
            // When no row matches, an empty Campaign with no ID is returned instead of null or an
            // exception.
            if (r.next())
            {
                ID idCampaign = r.getID("SID");
                ID deID = r.getID("ID");
                TimeZone pTZ = TimeZone.getTimeZone(r.getString("TZ"));
                String sName = r.getString("NAME");
                int nWeekStart = r.getInt("WEEKSTART");
                String sDescription = r.getString("DESCRIPTION");
                ID idParentCampaign = r.getID("PARENTSID");
                TimeZone pViewTZ = TimeZone.getTimeZone(r.getString("VIEWTZ"));
                boolean isDistributed = r.getBoolean("ISDISTRIBUTION");
                int nPeriodicityID = r.getInt("PERIODICITYID");
                short nMonthStartDay = r.getShort("MONTHSTARTDAY");

                pCampaign.setID(idCampaign);
                pCampaign.setDEID(deID);
                pCampaign.setName(sName);
                pCampaign.setTimeZone(pTZ);
                pCampaign.setTimeZoneID(new ID(pTZ.getID()));
                pCampaign.setSchedulingPeriodType((short)0);
                pCampaign.setSchedulingPeriodLength(1);
                pCampaign.setDescription(sDescription);
                pCampaign.setParentID(idParentCampaign);
                pCampaign.setWeekStart(nWeekStart);
                pCampaign.setDefaultViewTimeZone(pViewTZ);
                pCampaign.setIsDistributed(isDistributed);
                pCampaign.setPeriodicityID(nPeriodicityID);
                pCampaign.setMonthStartDay(nMonthStartDay);
                
            }
            r.close();
            return pCampaign;
        }
        catch (JdmoException e)
        {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
        finally
        {
            m_dmo.cleanUp();
        }
    }

    // Looks up the SID of the campaign with the given name; the name must be unique
    static ID getCampaignIDByName(String name) throws JdmoException
    {
        final String select = "SELECT sid FROM campaign WHERE name = ?";
        ID campaignID = null;
        Jdmo dmo = new Jdmo();
        JdmoRowset rs = null;
        try
        {
            JdmoQuery query = dmo.createQuery(select, JdmoQuery.TYPE_PREPARED);

            query.setParString(1, name);

            rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            // Returns null when no campaign has the name and throws when a second row shows the
            // name is not unique.
            if (rs.next())
            {
                campaignID = rs.getID(1);

                // Check for a unique name
                if (rs.next())
                {
                    throw new JdmoException("Non unique queue name; " + name);
                }
            }
        }
        finally
        {
            // Errors while closing the rowset are swallowed so that cleanUp always runs.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (JdmoException e)
            {
            }
            dmo.cleanUp();
        }
        return campaignID;
    }

    /**
     * Returns the collection of IDs of all the sub-campaigns for the given campaign ID
     *
     * @param idCampaign ID of the parent campaign
     * @return collection of IDs of all the sub-campaigns
     * @throws BbmFinderException
     */
    public  Collection<ID> getSubCampaignIDs(ID idCampaign) throws BbmFinderException
    {
        try
        {
            List<ID> aCampaignIDs = new ArrayList<ID>();

            // Only direct children are returned; sub-campaigns of sub-campaigns are not reached by
            // this single-level match.
            String query = "SELECT SID FROM CAMPAIGN WHERE PARENTCAMPAIGNID = (SELECT ID FROM CAMPAIGN WHERE SID = " + idCampaign + ")";

            JdmoRowset r = m_dmo.createRowset(query);

            while (r.next())
            {
                ID idCampaign1 = r.getID("SID");
                aCampaignIDs.add(idCampaign1);
            }
            r.close();
            return aCampaignIDs;
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            m_dmo.cleanUp();
        }
    }


    public Map<ID, Campaign> getCampaignsLinkedToSchedulingPeriods(Collection<SchedulingPeriod> sps) throws BbmObjectNotFoundException, BbmFinderException
    {
        Map<ID, Campaign> campaignsBySPID = new HashMap<ID, Campaign>();
        
        // Throws BbmObjectNotFoundException when none of the referenced campaigns exist, instead
        // of returning an empty map.
        Collection<Campaign> campaigns = getObjectsByIDs(ValueObjectUtil.getFieldObjectCol(1, sps));
        
        for (Iterator<SchedulingPeriod> spIter = sps.iterator(); spIter.hasNext();)
        {
            SchedulingPeriod sp = spIter.next();
            
            for (Iterator<Campaign> campaignIter = campaigns.iterator(); campaignIter.hasNext();)
            {
                Campaign campaign = campaignIter.next();
                
                // Each scheduling period is matched to its campaign by comparing getCampaignID
                // with the campaign SID. A period whose campaign was not returned is left out of
                // the map. The cost is periods times campaigns.
                if (sp.getCampaignID().equals(campaign.getID()))
                {
                    campaignsBySPID.put(sp.getID(), campaign);
                    break;
                }
            }
        }
        
        return campaignsBySPID;
    }

    /**
     * Deletes the given campaigns and their sub-campaigns
     *
     * @param colCampaignIDs SIDs of the campaigns to delete
     */
    public static void deleteCampaigns(Collection<ID> colCampaignIDs) throws BbmRemoveException
    {
        Jdmo dmo = new Jdmo();
        try
        {
            // additionally need to look for the DEID of the campaigns that have one of the SIDs as a parent
            String where = "select id from CAMPAIGN where sid in " + dmo.createInClause(colCampaignIDs);
            
            where += " OR PARENTCAMPAIGNID in (select ID from CAMPAIGN where SID in " + dmo.createInClause(colCampaignIDs) + ")";
            
            // The select statement is passed as the set of internal IDs to remove from CAMPAIGN.
            DAOUtil.deleteObjects(dmo, "CAMPAIGN", where);
        }
        catch (JdmoException ex)
        {
            throw new BbmRemoveException(ex);
        }
        finally
        {
            dmo.cleanUp();
        }
    }
    
    public static void deleteAllCampaigns() throws BbmRemoveException
    {
        Jdmo dmo = new Jdmo();
        try
        {
            DAOUtil.deleteObjects(dmo, "CAMPAIGN", "select id from CAMPAIGN");
        }
        catch (JdmoException ex)
        {
            throw new BbmRemoveException(ex);
        }
        finally
        {
            dmo.cleanUp();
        }
    }

    /**
     * Gets a map of sp's to the names of the campaigns they are dependant on
     *
     * @param spIDs sp's to get campaigns which they are dependant on
     * @return map of sp to campagin names
     * @throws BbmFinderException
     */
    public  Map<ID, String> getCampaignNamesLinkedToSPs(Collection<ID> spIDs) throws BbmFinderException
    {
        HashMap<ID, String> retVal = new HashMap<ID, String>();

        try
        {
            // The SPs are linked to their campaign by the SP's campaign ID field.
            SchedulingPeriodFieldInfo spFieldInfo = new SchedulingPeriodFieldInfo();
            // Joins scheduling period field 1 to campaign field 0 and filters the periods by field
            // 0 against spIDs. Each period maps to one name; a period whose campaign is missing is
            // absent from the map.
            JdmoRowset r = getDMO().createRowset("SELECT " + spFieldInfo.getTableName() + "." + (spFieldInfo.getFieldName(0)) + "," 
                                                 + getFieldInfo().getTableName() + "." + (getFieldInfo().getFieldName(2)) + " FROM "
                                                 + getFieldInfo().getTableName() + "," + spFieldInfo.getTableName() + " WHERE "
                                                 + spFieldInfo.getTableName() + "." + spFieldInfo.getFieldName(0) + " IN " + getDMO().createInClause(spIDs) + " AND "
                                                 + getFieldInfo().getTableName() + "." + (getFieldInfo().getFieldName(0)) + " = "
                                                 + spFieldInfo.getTableName() + "." + spFieldInfo.getFieldName(1));
            while (r.next())
            {
                retVal.put(r.getID(spFieldInfo.getFieldName(0)), r.getString(getFieldInfo().getFieldName(2)));
            }
            return retVal;
        }
        catch (JdmoException ex)
        {
            throw new BbmFinderException(ex);
        }
        
    }

}
