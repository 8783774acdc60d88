/*
 * Reads campaign-to-queue assignments, each the validity period of an SP row linked to a queue
 * through SPQUEUE. Most finders build SQL text joining QUEUE, SPQUEUE, SP and CAMPAIGN, apply
 * optional date and media filters, and map rows into CampaignQueue objects. The sub-campaign
 * finder first calls the single-campaign finder and then runs its own query on the same m_dmo,
 * adding the rows to the list that finder returned. The queue-side finder instead uses a
 * PreparedStatement on m_dmo's connection with positional parameters. The select and from/where
 * overrides supply the base class with the SQL it builds its generic lookups on.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoConnection;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class CampaignQueueDAO extends DAOEffectivity<CampaignQueue> {
    private static FieldInfo m_fieldInfo = new CampaignQueueFieldInfo();
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    
    public CampaignQueueDAO() {}

    public CampaignQueueDAO(Jdmo dmo) {
        super(dmo);
    }

    protected CampaignQueue createValueObject() {
        return new CampaignQueue();
    }
    
    protected StringBuffer getSelectStatement() {
        StringBuffer strSQL = new StringBuffer();
        // The CAMPAIGNNAME column comes from alias C, which resolves only because
        // appendFromWhereStatement joins CAMPAIGN C, so these two overrides must change together.
        strSQL.append("SELECT A.ID, A.CAMPAIGNID, A.QUEUEID, A.STARTTIME, A.ENDTIME, ");
        strSQL.append(" C.NAME CAMPAIGNNAME ");
        return strSQL;
    }

    protected boolean appendFromWhereStatement(StringBuffer strSQL) {
        strSQL.append(" FROM QUEUECAMPAIGN A, QUEUE B, CAMPAIGN C ");
        // Joining QUEUE B only requires that the queue exists; no QUEUE column is selected.
        strSQL.append("WHERE A.QUEUEID = B.ID AND A.CAMPAIGNID = C.ID ");
        return true;
    }

    public Collection<CampaignQueue> getCampaignQueueAssignments(ID idCampaign,ID idMedia,Date dtStart,Date dtEnd,boolean bIncludeCombined) throws BbmFinderException {
        try {
            ArrayList<CampaignQueue> aAssignments = new ArrayList<>();
            // MEDIA is added to the FROM list only when a media filter is given, matching the join
            // condition added further down.
            String query="SELECT SP.SID SPID,QUEUE.SID QUEUEID,FROMDATE,TODATE FROM QUEUE,SPQUEUE,SP,CAMPAIGN";
            if(idMedia != null)
                query += ",MEDIA";
            query += " WHERE CAMPAIGN.SID = " + JdmoUtil.asSqlLiteral(idCampaign) + " AND SP.CAMPAIGNID = CAMPAIGN.ID  " +
                     " AND SPQUEUE.SPID = SP.ID AND SPQUEUE.QUEUEID = QUEUE.ID ";
            // Each date bound is optional; with both null, every SP of the campaign is returned
            // regardless of period.
            if(dtEnd != null)
                query += " AND SP.FROMDATE < '" + JdmoUtil.formatDBString(dtEnd) + "'";
            if(dtStart != null)
                query += " AND SP.TODATE > '" + JdmoUtil.formatDBString(dtStart) + "'";
            // The media filter goes through QUEUE.MEDIAID, so it applies only to the queue-based
            // rows of this first query.
            if(idMedia != null)
                query += " AND MEDIA.SID = " + JdmoUtil.asSqlLiteral(idMedia) + " AND QUEUE.MEDIAID = MEDIA.ID";
            JdmoRowset r = m_dmo.createRowset(query);
            while(r.next()) {
                ID idSP = r.getID("SPID");
                ID idQueue = r.getID("QUEUEID");
                Date dtStart1 = r.getTimestamp("FROMDATE");
                Date dtEnd1 = r.getTimestamp("TODATE");
                CampaignQueue pAssignment = new CampaignQueue();
                pAssignment.setCampaignID(idCampaign);
                pAssignment.setQueueID(idQueue);
                pAssignment.setSPID(idSP);
                pAssignment.setStartTime(dtStart1);
                pAssignment.setEndTime(dtEnd1);
                aAssignments.add(pAssignment);
            }
            r.close();
            // Combined assignments are SPQUEUE rows with a null QUEUEID and their own MEDIAID;
            // they are returned with a media ID set and no queue ID.
            if(bIncludeCombined) {
                // also include combined queue assignments
                query="SELECT SP.SID SPID,MEDIA.SID MEDIAID, FROMDATE,TODATE FROM SPQUEUE,SP,CAMPAIGN,MEDIA";
                query += " WHERE CAMPAIGN.SID = " + JdmoUtil.asSqlLiteral(idCampaign) + " AND SP.CAMPAIGNID = CAMPAIGN.ID  " +
                         " AND SPQUEUE.SPID = SP.ID AND QUEUEID IS NULL AND SPQUEUE.MEDIAID = MEDIA.ID ";
                if(dtEnd != null)
                    query += " AND SP.FROMDATE < '" + JdmoUtil.formatDBString(dtEnd) + "'";
                if(dtStart != null)
                    query += " AND SP.TODATE > '" + JdmoUtil.formatDBString(dtStart) + "'";
                // The first rowset was closed above before r is reused for the second query.
                r = m_dmo.createRowset(query);
                while(r.next()) {
                    ID idSP = r.getID("SPID");
                    ID idCombinedMedia = r.getID("MEDIAID");
                    Date dtStart1 = r.getTimestamp("FROMDATE");
                    Date dtEnd1 = r.getTimestamp("TODATE");
                    CampaignQueue pAssignment = new CampaignQueue();
                    pAssignment.setCampaignID(idCampaign);
                    pAssignment.setMediaID(idCombinedMedia);
                    pAssignment.setSPID(idSP);
                    pAssignment.setStartTime(dtStart1);
                    pAssignment.setEndTime(dtEnd1);
                    aAssignments.add(pAssignment);
                }
                r.close();
            }
            return aAssignments;
        } catch (JdmoException e) {
        	e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }
    
    /**
     * Find the Campaign/Queue/SP assignments for the campaign and for all the sub-campaigns of the campaign
     * @param idCampaign
     * @param idMedia
     * @param dtStart
     * @param dtEnd
     * @return
     * @throws BbmFinderException
     */
    public Collection<CampaignQueue> getCampaignQueueAndLinkedSubQueueAssignments(ID idCampaign,ID idMedia,Date dtStart,Date dtEnd) throws BbmFinderException {
        try {
            // Combined assignments are excluded. This call runs cleanUp on m_dmo in its own
            // finally block before the sub-campaign query below runs on the same m_dmo.
            final Collection<CampaignQueue> aCampaignAssignments = getCampaignQueueAssignments(idCampaign, idMedia, dtStart, dtEnd,false);
            //get assignments for sub-campaigns of the campaign
            ArrayList<CampaignQueue> aAssignments = new ArrayList<>();
            String query="SELECT SP.SID SPID,QUEUE.SID QUEUEID,FROMDATE,TODATE,CAMPAIGN.SID CID FROM QUEUE,SPQUEUE,SP,CAMPAIGN";
            if(idMedia != null)
                query += ",MEDIA";
            // Selects direct children only: campaigns whose PARENTCAMPAIGNID equals the ID of the
            // campaign with the given SID; grandchildren are not reached.
            query += " WHERE CAMPAIGN.SID IN " +
                    "(SELECT SID FROM CAMPAIGN WHERE PARENTCAMPAIGNID =" +
                    "(SELECT ID FROM CAMPAIGN WHERE SID=" + JdmoUtil.asSqlLiteral(idCampaign) + ")) AND SP.CAMPAIGNID = CAMPAIGN.ID  " +
                    " AND SPQUEUE.SPID = SP.ID AND SPQUEUE.QUEUEID = QUEUE.ID ";
            if(dtEnd != null)
                query += " AND SP.FROMDATE < '" + JdmoUtil.formatDBString(dtEnd) + "'";
            if(dtStart != null)
                query += " AND SP.TODATE > '" + JdmoUtil.formatDBString(dtStart) + "'";
            if(idMedia != null)
                query += " AND MEDIA.SID = " + JdmoUtil.asSqlLiteral(idMedia) + " AND QUEUE.MEDIAID = MEDIA.ID";
            JdmoRowset r = m_dmo.createRowset(query);
            while(r.next()) {
                ID idSP = r.getID("SPID");
                ID idQueue = r.getID("QUEUEID");
                Date dtStart1 = r.getTimestamp("FROMDATE");
                Date dtEnd1 = r.getTimestamp("TODATE");
                // Unlike the parent rows, each child row carries its own campaign SID from the CID
                // column.
                final ID idCampaign1 = r.getID("CID");//note that it is a sub-campaign
                CampaignQueue pAssignment = new CampaignQueue();
                pAssignment.setCampaignID(idCampaign1);
                pAssignment.setQueueID(idQueue);
                pAssignment.setSPID(idSP);
                pAssignment.setStartTime(dtStart1);
                pAssignment.setEndTime(dtEnd1);
                aAssignments.add(pAssignment);
            }
            r.close();
            // Appends to the list the first call returned, so the parent's assignments come first,
            // then the children's.
            aCampaignAssignments.addAll(aAssignments);
            
            return aCampaignAssignments;
        } catch (JdmoException e) {
        	e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }

    
    /**
     * For a queue, find which campaigns and their SP it is assigned to
     * @param idQueue
     * @param dtStart
     * @param dtEnd
     * @return
     * @throws BbmFinderException
     */
    public Collection<CampaignQueue> getQueueCampaignAssignments(ID idQueue,Date dtStart,Date dtEnd) throws BbmFinderException {
        try {
            ArrayList<CampaignQueue> aAssignments = new ArrayList<>();
            // Uses the raw JDBC connection and bound parameters instead of concatenated SQL;
            // idQueue must be non-null because toInt is called on it.
            JdmoConnection conn = m_dmo.getConnection();
            String query="SELECT SP.SID SPID,CAMPAIGN.SID CAMPAIGNID,FROMDATE,TODATE FROM QUEUE,SPQUEUE,SP,CAMPAIGN";
            query += " WHERE QUEUE.SID = ? "+ " AND SP.CAMPAIGNID = CAMPAIGN.ID " + "  AND SPQUEUE.SPID = SP.ID AND SPQUEUE.QUEUEID = QUEUE.ID ";
            if(dtEnd != null)
                query += " AND SP.FROMDATE < ?";
            if(dtStart != null)
                query += " AND SP.TODATE > ?";
            
            PreparedStatement pstmt = conn.prepareStatement(query);
            pstmt.setInt(1, idQueue.toInt());
            // date parameters follow the queue id, only those actually present in the query
            int paramIndex = 2;
            if(dtEnd!=null)
            	pstmt.setTimestamp(paramIndex++, new java.sql.Timestamp(dtEnd.getTime()));
            if(dtStart!=null)
            	pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(dtStart.getTime()));
            ResultSet r = pstmt.executeQuery();
            
           
            while(r.next()) {
                // Columns are read by position, so the order here must follow the SELECT list: SP
                // SID, campaign SID, FROMDATE, TODATE.
                ID idSP = new ID(r.getInt(1));
                ID idCampaign = new ID(r.getInt(2));
                Date dtStart1 = r.getTimestamp(3);
                Date dtEnd1 = r.getTimestamp(4);
                CampaignQueue pAssignment = new CampaignQueue();
                pAssignment.setCampaignID(idCampaign);
                pAssignment.setQueueID(idQueue);
                pAssignment.setSPID(idSP);
                pAssignment.setStartTime(dtStart1);
                pAssignment.setEndTime(dtEnd1);
                aAssignments.add(pAssignment);
            }
            r.close();
            return aAssignments;
        } catch (SQLException e) {
        	// SQLException is wrapped without printing the stack trace, unlike JdmoException
        	// below.
        	throw new BbmFinderException(e);
		} catch (JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }
   
}
