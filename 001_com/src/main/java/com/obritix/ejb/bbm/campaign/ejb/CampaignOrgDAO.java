/*
 * Reads and writes assignments of organizations to campaigns, where each assignment is the
 * validity period of an SP row reached through SPCALLCENTER. The finders build SQL joining
 * SPCALLCENTER, SP and CAMPAIGN, keep SP rows whose period overlaps the requested interval, and
 * turn each row into a new CampaignOrg. Create, update, delete and lookup by ID pass straight to
 * the DAOEffectivity base, which works from the field info and value-object factory given here.
 * Every finder calls cleanUp on the shared m_dmo in its finally block, so the handle is released
 * whether the query returns or throws.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.CampaignOrgFieldInfo;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class CampaignOrgDAO extends DAOEffectivity<CampaignOrg> {
    /**
     * Static, so one field-info instance describes the CampaignOrg columns for every DAO instance
     * the base class serves.
     */
    private static FieldInfo m_fieldInfo = new CampaignOrgFieldInfo();
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    
    public CampaignOrgDAO() {}

    public CampaignOrgDAO(Jdmo dmo) {
        super(dmo);
    }

    protected CampaignOrg createValueObject() {
        return new CampaignOrg();
    }
    
    /**
     * Find the Org (via SPCallCenter) assignments to campaign overlapping
     * the specified interval
     * @param idCampaign
     * @param dtStart
     * @param dtEnd
     * @return
     * @throws BbmFinderException
     */
    public Collection<CampaignOrg> getCampaignOrgAssignments(ID idCampaign,Date dtStart,Date dtEnd)  throws BbmFinderException {
    	// Same as the distributed form with isDistributed false, so only the campaign's own SP
    	// rows are searched.
    	return getCampaignOrgAssignments(idCampaign, dtStart, dtEnd, false);
    }
    
    /**
     * Find the Org (via SPCallCenter) assignments to campaign overlapping
     * the specified interval, or find the Org/SP assignments of the sub-campaigns of a parent campaign
     * @param idCampaign         The campaign id
     * @param dtStart            Start Date
     * @param dtEnd              End Date
     * @param isDistributed      Distributed or Not
     * @return
     * @throws BbmFinderException
     */
    public Collection<CampaignOrg> getCampaignOrgAssignments(ID idCampaign,Date dtStart,Date dtEnd,boolean isDistributed)  throws BbmFinderException {
        try {
            ArrayList<CampaignOrg> aAssignments = new ArrayList<>();

            // Builds the query as text, so the ID and both formatted dates are spliced directly
            // into the SQL.
            String query="SELECT ORGANIZATIONID,FROMDATE,TODATE FROM SPCALLCENTER,SP,CAMPAIGN ";                    
            if (!isDistributed) {
            	// Non-distributed mode matches the campaign itself by its SID.
            	query += " WHERE CAMPAIGN.SID = " + idCampaign + " AND SP.CAMPAIGNID = CAMPAIGN.ID  ";
            } else {
            	// Distributed mode matches every campaign whose parent has the given SID (one
            	// level of children), not the parent itself.
            	query =query
            			+ " where campaign.sid in "
            			+ "(select campaign.sid from campaign where parentcampaignid in "
            			+ "(select id from campaign where sid=" + idCampaign + "))"
            			+ " AND SP.CAMPAIGNID = CAMPAIGN.ID  ";    
            }
            // Overlap test with strict bounds: for dtStart 10:00 and dtEnd 12:00, an SP row from
            // 08:00 to 10:00 fails TODATE > 10:00 and is dropped, while 11:00 to 13:00 is kept.
            query = query + " AND SPCALLCENTER.SPID = SP.ID " +
                            "AND SP.FROMDATE < '" + JdmoUtil.formatDBString(dtEnd) + "' AND SP.TODATE > '" + JdmoUtil.formatDBString(dtStart) + "'";
                            
            JdmoRowset r = m_dmo.createRowset(query);
            while(r.next()) {
                ID idOrg = r.getID("ORGANIZATIONID");
                Date dtStart1 = r.getTimestamp("FROMDATE");
                Date dtEnd1 = r.getTimestamp("TODATE");
                CampaignOrg pAssignment = new CampaignOrg();
                // No campaign column is selected, so every result carries the passed idCampaign,
                // even in distributed mode where the rows belong to sub-campaigns.
                pAssignment.setCampaignID(idCampaign);
                pAssignment.setOrganizationID(idOrg);
                pAssignment.setStartTime(dtStart1);
                pAssignment.setEndTime(dtEnd1);
                aAssignments.add(pAssignment);
            }
            r.close();
            return aAssignments;
        } catch (JdmoException e) {
        	e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }
    
    /**
     * For an organization find all the campaigns that it is assigned
     * @param idOrg
     * @param dtStart
     * @return
     * @throws BbmFinderException
     */
    public Collection<CampaignOrg> getOrgCampaignAssignments(ID idOrg,Date dtStart,Date dtEnd) throws BbmFinderException {
        try {
            ArrayList<CampaignOrg> aAssignments = new ArrayList<>();
            StringBuffer query = new StringBuffer();
            query.append(" SELECT CAMPAIGN.SID AS SID,FROMDATE,TODATE");
            query.append(" FROM SPCALLCENTER,SP,CAMPAIGN");
            query.append(" WHERE ORGANIZATIONID = ");
            query.append(idOrg);
            query.append(" AND SP.CAMPAIGNID = CAMPAIGN.ID");
            query.append(" AND SPCALLCENTER.SPID = SP.ID");
            query.append(" AND SP.TODATE > '" + JdmoUtil.formatDBString(dtStart) + "'");
            // A null dtEnd drops the upper bound, so any SP ending after dtStart matches.
            if(dtEnd != null) {
                query.append(" AND SP.FROMDATE < '" + JdmoUtil.formatDBString(dtEnd) + "'");
            }
            JdmoRowset r = m_dmo.createRowset(query.toString());
            while(r.next()) {
                ID idCampaign = r.getID("SID");
                Date dtStart1 = r.getTimestamp("FROMDATE");
                Date dtEnd1 = r.getTimestamp("TODATE");
                CampaignOrg pAssignment = new CampaignOrg();
                pAssignment.setCampaignID(idCampaign);
                pAssignment.setOrganizationID(idOrg);
                pAssignment.setStartTime(dtStart1);
                pAssignment.setEndTime(dtEnd1);
                aAssignments.add(pAssignment);
            }
            r.close();
            return aAssignments;
        } catch (JdmoException e) {
        	e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }
 
    
    public Collection<ID> getAllCampaignIDsLinkedToOrgs(Collection<ID> orgIDs) throws BbmFinderException{
    	try {
    		// Null or empty input returns an empty list without querying, which also avoids an
    		// empty IN clause.
    		if(orgIDs == null || orgIDs.size() == 0)
    			return Collections.emptyList();
    		
    		final ArrayList<ID> campIDs = new ArrayList<>();
    		final StringBuffer query = new StringBuffer();
    		// DISTINCT means a campaign linked through several of the given organizations or SPs
    		// is returned once.
    		query.append("SELECT DISTINCT C.SID AS SID");
    		query.append(" FROM CAMPAIGN C INNER JOIN");
    		query.append(" SP ON C.ID = SP.CAMPAIGNID");
    		query.append(" INNER JOIN SPCALLCENTER SCC ON SCC.SPID = SP.ID");
    		query.append(" WHERE SCC.ORGANIZATIONID in ");
    		Iterator<ID> it = orgIDs.iterator();
    		// Builds a comma-separated IN list, for example IDs 5, 7 and 9 give (5,7,9); no comma
    		// follows the last element.
    		StringBuilder sb = new StringBuilder("(");
    		while (it.hasNext()) {
				ID id = it.next();
					sb.append(id);
					if (it.hasNext())
                        sb.append(",");
			}
    		sb.append(")");
    		query.append(sb.toString());            
    		JdmoRowset r = m_dmo.createRowset(query.toString());
    		while(r.next()) {
    			ID idCampaign = r.getID("SID");
    			campIDs.add(idCampaign);
    		}
    		r.close();
    		return campIDs;
    		
    	}catch(JdmoException e) {
    		e.printStackTrace();
            throw new BbmFinderException(e);
    	}finally {
    		m_dmo.cleanUp();
    	}
    }
    
    public ID createCampaignOrgAssignment(CampaignOrg objValue) throws BbmCreateException {
        // Passes two fixed arguments to the base class's no-overlap create; their meaning lies in
        // DAOEffectivity.
        return super.createNoOverlapAssignment(objValue,1,2);
    }

    public void updateCampaignOrgAssignment(CampaignOrg objValue) throws MultiUserException, BbmUpdateException {
        // Same fixed arguments as create, with false as the extra update flag.
        super.updateNoOverlapAssignment(objValue,1,2,false);
    }

    public void deleteCampaignOrgAssignments(Collection<ID> colIDAssignments) throws BbmRemoveException {
        deleteObjects(colIDAssignments);
    }

    public CampaignOrg getCampaignOrgAssignmentByID(ID idAssignment) throws BbmObjectNotFoundException, BbmFinderException {
        return getObjectByID(idAssignment);
    }
}
