/*
 * Reads and writes the SPQUEUE rows that link a scheduling period to a queue and a media, together
 * with their skill links in SPQUEUESKILL. createSPQueue rejects a queue already used by an
 * overlapping period, inserts through createSPQueueDB, and also keeps a combined row (null
 * QUEUEID) per period and media plus matching rows in the parent period. deleteSPQueue undoes the
 * same structure: the parent-level row, then the skills, the row itself and finally the combined
 * row once no queue row of that media is left. Every overridden finder at the end reloads skill
 * IDs through loadSkillIDsIntoSPQueues, so any SPQueue returned by the base class carries its
 * skills. A static flag read once from the database configuration is copied into every SPQueue
 * this class builds.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SPQueueIDMap;
import com.obritix.ejb.bbm.campaign.model.SPQueueSortField;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.skill.model.SkillFieldInfo;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaFieldInfo;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.obritix.ejb.bbm.workload.model.QueueType;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the logic to access and store data of SPQueues to the database.
 * 
 * This class is extended from DAOBaseWithAutoIDMapping OBJECT and override the SQL building
 * metods supplied by the extended class.
 */
public class SPQueueDAO extends DAOBaseWithAutoIDMapping<SPQueue>{

    /**
     * Shared by all instances and returned by getFieldInfo; the field indexes used in the where
     * clauses below (1, 2, 3) are resolved to column names through it.
     */
    private static FieldInfo m_fieldInfo = new SPQueueFieldInfo();

    /**
     * Fixed once when the class loads and never changed afterwards; createValueObject and
     * getSPQueuesBySPIDsFixed copy it into each SPQueue they build.
     */
    private static final boolean USE_PATIENCE_IN_UNSKILLED_ASA_CALCS;

    /**
     * Name of the stored procedure that createOrUpdateSPQueuesWithLimitedFields calls with one
     * delimited string holding every row.
     */
    private static final String PROC_CREATEUPDATESPQUEUE_LIMITED_FIELDS = "BP_BF_CREATEORUPDATESPQUEUES";

    static {
        // Starts false, so a failed configuration lookup leaves the flag off. Both checked
        // exceptions are printed and swallowed, so class loading goes on. Only an "IsNewErlangC"
        // value of exactly 1 turns the flag on; 0, 2 or any other value leaves it false.
        boolean usePatience = false;
        try {
          DBConfigManager bpConfigManager = BbmManagerFactory.getDBConfigManager();
          usePatience = (bpConfigManager.getIntValue("IsNewErlangC") == 1);
        }
        catch(BbmEJBCreateException bece) {
            bece.printStackTrace();
        }
        catch(RemoteException re) {
            re.printStackTrace();
        }
        finally {
            // The blank final field is assigned in finally so that it is set exactly once on every
            // path, including after one of the exceptions above has been caught.
            USE_PATIENCE_IN_UNSKILLED_ASA_CALCS = usePatience;
        }
    }
    
	/**
	 * Shared static instance; every call returns the same object.
	 */
	protected FieldInfo getFieldInfo(){
    	return m_fieldInfo;
    }
    
    /**
     * Maps SPQueue field indexes 1, 2 and 3 to the field info of scheduling period, queue and
     * media. The where clauses in getCombinedSPQueues, getCombinedSPQueue and
     * getNonCombinedSPQueuesByMediaAndSP use the same indexes for those three columns. A new map
     * is built on each call.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo(){
    	Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
    	retVal.put(new Integer(1), new SchedulingPeriodFieldInfo());
    	retVal.put(new Integer(2), new QueueFieldInfo());
    	retVal.put(new Integer(3), new MediaFieldInfo());
    	return retVal;
    }
    
    /**
     * Objects built through this factory carry the patience flag read at class load, just like
     * those built by hand in getSPQueuesBySPIDsFixed.
     */
    @Override
    protected SPQueue createValueObject(){
    	SPQueue spq = new SPQueue();
        spq.setIsPatienceUsedinUnskilledASACalcs(USE_PATIENCE_IN_UNSKILLED_ASA_CALCS);
        return spq;
    }
    
    public SPQueueDAO(){
        super();
    }
    
    /**
     * Hands the given Jdmo to the base class instead of using the no-argument base constructor.
     */
    public SPQueueDAO(Jdmo dmo){
        super(dmo);
    }
    
    /**
    * Method:createSPQueue
    * Parameter: SPQueue object
    * Return type: ID
    * Description: This method used to create a SPQueue. Fails if the queue is already linked
    *              to a scheduling period that overlaps the given one.
    */

	public ID createSPQueue(SPQueue objValue)throws BbmCreateException, BbmTimePeriodOverlapException{
        // This local Jdmo serves the overlap and media queries and is cleaned in finally; the
        // parent-queue queries further down go through m_dmo instead.
        Jdmo jdmo =new Jdmo();
        try{
            // Both IDs are converted with mapIDToDEID because the SPQUEUE columns and the SP.ID /
            // QUEUE.ID values used in the queries below hold that form, not the form the caller
            // passes in.
            ID spID = null;
            if(objValue.getSpID()!=null)
                spID = DAOUtil.mapIDToDEID(objValue.getSpID(), new SchedulingPeriodFieldInfo());
            ID queueID= null;
            if(objValue.getQueueID()!=null)
                queueID = DAOUtil.mapIDToDEID(objValue.getQueueID(), new QueueFieldInfo());
            // SP2 is the target period and SP1 any period already holding this queue. They overlap
            // when SP2 starts inside SP1, ends inside SP1, or covers SP1. Example with day
            // numbers: SP1 runs 1–31 and SP2 runs 15–45, so 15 >= 1 and 15 < 31 match. With SP2
            // running 31–60, only the second test could apply, and 60 <= 31 fails, so periods that
            // merely touch are allowed. Linking the same queue to the same period again matches
            // the third test, because the bounds are equal.
            String queueChkStmt = "Select distinct campaign.name from SPQUEUE, SP SP1, SP SP2, CAMPAIGN " +
                              "where SP1.CAMPAIGNID = CAMPAIGN.ID " +
                              "and SPQUEUE.SPID = SP1.ID " +
                              "and ((SP2.FROMDATE >=  SP1.FROMDATE " +
                              "and SP2.FROMDATE < SP1.TODATE) " +
                              "or (SP2.TODATE >  SP1.FROMDATE " +
                              "and SP2.TODATE <= SP1.TODATE) " +
                              "or (SP2.FROMDATE <= SP1.FROMDATE " +
                              "and SP2.TODATE >= SP1.TODATE )) " +
                              "and spqueue.queueid = ? and sp2.id = ?";
            JdmoQuery jq1Chk = jdmo.createQuery(queueChkStmt, JdmoQuery.TYPE_PREPARED);
            jq1Chk.setParID(1, queueID);
            jq1Chk.setParID(2, spID);
            JdmoRowset rsChk= jdmo.createRowset(jq1Chk, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Every matching campaign name is joined with ", " into the single message argument.
            // For example, "A" and "B" give "A, B".
            if ( rsChk.next()) {
                    String cpName = rsChk.getString(1);
                    while (rsChk.next()) {
                        cpName = cpName + ", " + rsChk.getString(1);
                    }
                    Object[] args= new Object[1];
                    args[0]=cpName;
                    throw new BbmTimePeriodOverlapException("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "INVALID_QUEUE_TO_SP_LINKING", args);
            }
            rsChk.close();
            StringBuffer pStmt = new StringBuffer();
            // Looks up the media of the queue; mediaID stays null when the queue row is not found.
            pStmt.append("select MEDIAID from QUEUE where ID = ?");		         	
            JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jq1.setParString(1, queueID.toString());
            JdmoRowset rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ID mediaID = null;
            if (rs.next()) {
                mediaID = rs.getID(1);
            }
            rs.close();
            
            // The check matches any SPQUEUE row of this period and media, not only one with a null
            // QUEUEID. The combined row is therefore created only when the period has no row at
            // all for this media, which means it appears together with the first queue of that
            // media.
            if (queueID != null) 
              {
            	String stmt = "select SID from SPQUEUE where SPID= " + JdmoUtil.asSqlLiteral(spID.toString()) + " AND MEDIAID = " + JdmoUtil.asSqlLiteral(mediaID.toString());
            	JdmoRowset rs2 = jdmo.createRowset(stmt);
            	if (!rs2.next()) {
            		//Combined Queue
            		  SPQueue spqObj = new SPQueue();
            		  spqObj.setSpID(spID);
                      spqObj.setQueueID(null);
                      spqObj.setMediaID(mediaID);
            		createSPQueueDB(spqObj, spID, null, mediaID);
            	} 
            	rs2.close();
            }

            // The requested row is inserted after its combined row. The SID returned here is the
            // method's result; the parent rows below add nothing to it.
            ID spqueueID = createSPQueueDB(objValue, spID, queueID, mediaID);
            // The period is loaded by the caller's own ID (objValue.getSpID(), not the mapped
            // spID), because getObjectsByIDs takes IDs in that form; only its parent ID is needed.
            SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
            
            ArrayList<ID> spids = new ArrayList<ID>();
            spids.add(objValue.getSpID());
            Collection<SchedulingPeriod> sps = spDAO.getObjectsByIDs(spids);
            SchedulingPeriod sp = sps.iterator().next();
            ID parentSPID = sp.getParentSPID();
            // Mirrors the link into the parent period. Example: the child period has parent P and
            // queue Q has parent queue PQ. If P has no row with PQ, the code inserts (P, PQ,
            // media) and then the combined row (P, null, media) if it is missing. When the row
            // with PQ already exists, nothing is added.
            if( parentSPID != null)
            {
            	  // Counts rows of the parent period whose queue is the parent queue of queueID; a
            	  // count of 0 triggers the inserts below.
            	  String parentqueue = "SELECT COUNT(*) NUMQ FROM SPQUEUE WHERE SPID = " + JdmoUtil.asSqlLiteral(parentSPID.toString()) + " AND QUEUEID IN (select parentqueueid from queue where id = " + JdmoUtil.asSqlLiteral(String.valueOf(queueID)) + ")";
            	  JdmoRowset parentRow = m_dmo.createRowset(parentqueue);
            	  int count = 0;  
            	  if (parentRow.next()) {
            		 count = parentRow.getInt("NUMQ");
            		 
            	 	}
            	  parentRow.close();
            	if(count == 0)
            	{
            		// Reads the parent queue of queueID; parentQueueID stays null if the queue row
            		// is not found.
            		String parentqueueid = "select parentqueueid from queue where id = " + JdmoUtil.asSqlLiteral(String.valueOf(queueID));
            		 parentRow = m_dmo.createRowset(parentqueueid);
            		 ID parentQueueID = null;  
                	 if (parentRow.next()) { 
                		 parentQueueID = parentRow.getID("parentqueueid");
                		 
                	 	}
                	 parentRow.close();
                	 
                	 SPQueue spqObj = new SPQueue();
          		  	 spqObj.setSpID(parentSPID);
                     spqObj.setQueueID(parentQueueID);
                     spqObj.setMediaID(mediaID);
                     
                     createSPQueueDB(spqObj, parentSPID,parentQueueID, mediaID);
                     
                     // Unlike the check for the child period, this one requires QUEUEID IS NULL.
                     // The parent row inserted just above has the same period and media and would
                     // otherwise hide a missing combined row.
                     String parentstmt = "select SID from SPQUEUE where SPID= " + JdmoUtil.asSqlLiteral(parentSPID.toString()) + " AND MEDIAID = " + JdmoUtil.asSqlLiteral(mediaID.toString()) + " AND QUEUEID IS NULL";
                     JdmoRowset parentrs2 = jdmo.createRowset(parentstmt);
                     if (!parentrs2.next()) {
	             		//Combined Queue for the Parent Campaign
	             		  SPQueue spqParentCombined = new SPQueue();
	             		  spqParentCombined.setSpID(parentSPID);
	                      spqParentCombined.setQueueID(null);
	                      spqParentCombined.setMediaID(mediaID);
	             		  createSPQueueDB(spqParentCombined, parentSPID, null, mediaID);
	                 	} 
	                 parentrs2.close();
            		}
            	}
              return spqueueID;
        }
        catch (BbmTimePeriodOverlapException e) {
            throw e;
        }
        catch (BbmCreateException e) {
            throw e;
        }
        catch (JdmoException e) {
            throw new BbmCreateException(e);
        }
        catch (BbmFinderException e) {
            throw new BbmCreateException(e);
        }
        finally{
            jdmo.cleanUp();
        }	        	
    }
    
    /**
    * Method:createSPQueueDB
    * Parameter: SPQueue object, SchedulingPeriod ofID, Queue ofID, Media ofID
    * Return type: ID
    * Description: This method used to create a SPQueue obeject to the DB.
    */

	public ID createSPQueueDB(SPQueue objValue, ID spID, ID queueID, ID mediaID)throws BbmCreateException{
	    Jdmo jdmo =new Jdmo();
	    try{
			// The ID column gets a fresh value from DAOUtil.getDEID. The insert never supplies
			// SID, so the SID is read back afterwards by this ID.
			String idStr = DAOUtil.getDEID(jdmo);
			String spIDstr;
			// Each of the three IDs becomes either a quoted SQL literal or the bare text null, so
			// a null queueID produces the combined row with a NULL QUEUEID.
			if(spID != null)
			    spIDstr = JdmoUtil.asSqlLiteral(spID.toString());
			else
				spIDstr = "null";
			
			String queueIDstr;
			if(queueID != null)
    	    	queueIDstr = JdmoUtil.asSqlLiteral(queueID.toString());
			else
				queueIDstr = "null";    	
			String mediaStr;
			if(mediaID != null)
    	    	mediaStr = JdmoUtil.asSqlLiteral(mediaID.toString());
			else
				mediaStr = "null";    	
			
		    // Numbers are written through the toString of Integer and Float, booleans through
		    // JdmoUtil.formatBool, and CREATED is set to the current time. DELETEONDATE,
		    // INTERIMBACKLOGDATE and the quality and FTE columns read by getSPQueuesBySPIDsFixed
		    // are not written here.
		    String pStmt1 = "insert into SPQUEUE " + 
		              "(ID, SPID, QUEUEID, MEDIAID, SERVICELEVELGOALTYPE, " +
					  "PATIENCE, MAXABANDONSPERCENT, SLANSWERWAITINGTIME, " +
					  "STARTINGBACKLOG, ACTUALORWORKINGHOUR, OVERLOADTHRESHOLD1, " +
					  "OVERLOADTHRESHOLD2, INTERIMBACKLOG, QUEUEPRIORITYGROUP, " +
					  "QPGTHRESHOLD, CREATED) values " +
					  "(" + JdmoUtil.asSqlLiteral(idStr) + ", " + spIDstr + ", " + queueIDstr +  ", " +   mediaStr + ", "+
		        		JdmoUtil.formatBool(objValue.getServiceLevelGoalType()) + ", " +
		        		new Integer(objValue.getPatience()) + ", " +
		        		new Float(objValue.getMaxAbandonsPercent()) + ", " +
		        		new Integer(objValue.getSlAnswerWaitingTime()) + ", " +
		        		new Float(objValue.getStartingBacklog()) + ", " +
		        		JdmoUtil.formatBool(objValue.getActualOrWorkingHour()) + ", " +
		        		new Integer(objValue.getOverloadThreshold1()) + ", " +
		        		new Integer(objValue.getOverloadThreshold2()) + ", " +
		        		new Float(objValue.getInterimBacklog()) + ", " +
		        		new Integer(objValue.getQueuePriorityGroup()) + ", " +
		        		new Integer(objValue.getQPGThreshold()) + "," +JdmoUtil.asSqlLiteral(new Date()) + ")"; 
		    jdmo.executeCommand(pStmt1);
		    
		    // Reads the SID the database gave the new row; spQueueID stays null if the row is not
		    // found.
		    StringBuffer pStmt = new StringBuffer();
		    pStmt.append("select SID from SPQUEUE where ID=?");
		    JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq1.setParString(1, idStr);
	        JdmoRowset rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ID spQueueID = null;
			if (rs.next()) {			    
			    spQueueID = rs.getID(1);	
			}
			rs.close();
			// Skill links are written only when the object flags its skills as changed.
			// linkSkillsToSPQueue takes the SID just read and replaces any existing links.
			if(objValue.IsSkillsUpdated()){
			    linkSkillsToSPQueue(spQueueID, objValue.getSkills());
			}
		    return spQueueID;
	    }
	    catch(JdmoException e) {
	        // A Jdmo failure during the insert, the read-back or skill linking surfaces as
	        // BbmCreateException; the local Jdmo is cleaned up either way.
	        throw new BbmCreateException(e);
	    } 
	    catch (BbmCreateException e) {
	        throw e;
        }
	    finally{
	        jdmo.cleanUp();
	    }
    }
    
    /**
    * Method:updateSPQueue
    * Parameter: SPQueue object
    * Return type: void
    * Description: This method used to update a SPQueue obeject to the DB.
    */

	public void updateSPQueue(SPQueue objValue)throws BbmUpdateException{
	    Jdmo jdmo =new Jdmo();
	    try{
    	    // A null date becomes SQL null, so clearing the date on the object clears the column.
    	    String deleteDate;
    	    if(objValue.getDeleteOnDate() != null)
	    	    deleteDate = JdmoUtil.asSqlLiteral(objValue.getDeleteOnDate());
    	    else
				deleteDate = "null";
			
    	    // Same rule for the interim backlog date: a null on the object writes NULL.
    	    String backlogDeleteDate;
    	    if(objValue.getInterimBacklogDate() != null)
	    	    backlogDeleteDate = JdmoUtil.asSqlLiteral(objValue.getInterimBacklogDate());
    	    else
				backlogDeleteDate = "null";
			
    	    // The row is found by SID (objValue.getID()). Every listed column is overwritten from
    	    // the object and MODIFIED is set to now. SPID, QUEUEID and MEDIAID are never changed
    	    // by an update.
    	    String pStmt1 = "update SPQUEUE SET SERVICELEVELGOALTYPE = " +
			        		JdmoUtil.formatBool(objValue.getServiceLevelGoalType()) + ", " +
			        		"PATIENCE = " + new Integer(objValue.getPatience()) + ", " +
			        		"MAXABANDONSPERCENT = " + new Float(objValue.getMaxAbandonsPercent()) + ", " +
			        		"SLANSWERWAITINGTIME = " + new Integer(objValue.getSlAnswerWaitingTime()) + ", " +
			        		"STARTINGBACKLOG = " + new Float(objValue.getStartingBacklog()) + ", " +
			        		"ACTUALORWORKINGHOUR = " + JdmoUtil.formatBool(objValue.getActualOrWorkingHour()) + ", " +
			        		"DELETEONDATE = " + deleteDate + ", " +
			        		"OVERLOADTHRESHOLD1 = " + new Integer(objValue.getOverloadThreshold1()) + ", " +
			        		"OVERLOADTHRESHOLD2 = " + new Integer(objValue.getOverloadThreshold2()) + ", " +
			        		"INTERIMBACKLOG = " + new Float(objValue.getInterimBacklog()) + ", " +
			        		"INTERIMBACKLOGDATE = " + backlogDeleteDate + ", " +
			        		"QUEUEPRIORITYGROUP = " + new Integer(objValue.getQueuePriorityGroup()) + ", " +
			        		"QPGTHRESHOLD = " + new Integer(objValue.getQPGThreshold()) + ", " +
			        		"MODIFIED = " + JdmoUtil.asSqlLiteral(new Date()) + 
			        		"  where SID = " +  JdmoUtil.asSqlLiteral(objValue.getID());
		    jdmo.executeCommand(pStmt1);
		    // Skills are touched only when flagged; the link call then deletes all old links and
		    // inserts the new set.
		    if(objValue.IsSkillsUpdated())
		        linkSkillsToSPQueue(objValue.getID(), objValue.getSkills());
	    }
	    catch(JdmoException e) {
	        throw new BbmUpdateException(e);
	    }
	    catch (BbmCreateException e) {
	        // A failure while relinking skills is reported as an update failure, not as a create
	        // failure.
	        throw new BbmUpdateException(e);
        }
		finally{
		    jdmo.cleanUp();
		}
    }
    

    /**
    * Method:createSPQueuesWithLimitedFields
    * Parameter: Collection of SPQueues
    * Return type: SPQueueIDMap
    * Description: Creates the given SPQueues through the bulk stored procedure and
    *              returns the IDs of the created rows.
    */

    public SPQueueIDMap createSPQueuesWithLimitedFields(Collection<SPQueue> spqueues) throws JdmoException{

        // The rowset returned by the procedure is read into SPQueueIDMap before cleanUp runs in
        // finally, because the rowset belongs to this Jdmo.
        SPQueueIDMap idMap = null;
        Jdmo jdmo =new Jdmo();
        try{
            JdmoRowset retValRs = createOrUpdateSPQueuesWithLimitedFields(jdmo, spqueues);
            idMap = new SPQueueIDMap(retValRs);
        }
        finally{
            jdmo.cleanUp();
        }
        return idMap;
    }
    
    /**
    * Method:updateSPQueuesWithLimitedFields
    * Parameter: Collection of SPQueues
    * Return type: void
    * Description: This method saves the collection of value objects to DB
    *               through the bulk stored procedure.
    */
	public void updateSPQueuesWithLimitedFields(Collection<SPQueue> spqueues) throws JdmoException{
        // Same procedure call as the create path; the returned rows are not read.
        Jdmo jdmo =new Jdmo();
        try{
            createOrUpdateSPQueuesWithLimitedFields(jdmo, spqueues);
        }
        finally{
        	jdmo.cleanUp();
    	}
    }

    /**
    * Description: This method used to create queue or update queue objects directly with 
    * 			   simpler SP method call.
    * @return JdmoRowset returned by the stored procedure
    * @param Collection
    * @exception JdmoException
    */
    private JdmoRowset createOrUpdateSPQueuesWithLimitedFields(Jdmo jdmo, Collection<SPQueue> spqueues) throws JdmoException{
            // The caller owns jdmo and must read the returned rowset before cleaning that Jdmo up.
            // The whole collection goes in as the single string parameter 1.
            JdmoQuery jQuery = jdmo.createQuery(PROC_CREATEUPDATESPQUEUE_LIMITED_FIELDS, JdmoQuery.TYPE_PROCEDURE_ROWS);
            jQuery.setParString(1, buildSPQueueDataForBulkUpdate(spqueues));
        return jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY) ;
    }

    /**
    * Description: This method optimizes the process by building a SPQueue collection into a string delimited.
    * 			   The format of the string is (root element, element, SPID, QueueID, MediaID, 
    * 													ServiceLevelGoalType, Patience, SLAnswerWaitingTime, SkillID)
    * @return String
    * @param Collection
    */

    String buildSPQueueDataForBulkUpdate(Collection<SPQueue> spqueues)
    {
        // Caches the converted media string per media ID within one call, so repeated media are
        // converted only once.
        Map<ID, String> mediaStringIdbySID = new HashMap<ID, String>();
        String seperator = ",";
        String rootStart = "<SPQ>";
        String elementStart = "<S>";
        String rootEnd = "</SPQ>";
        String elementEnd = "</S>";
        StringBuilder spqStringBuilder = new StringBuilder();

        // For each SPQueue, an element holds period, queue, media string, formatted goal type,
        // patience and answer wait, plus an optional skill. For example, IDs printing as 5 and 7,
        // media string M, patience 30, wait 20 and skill 9 give
        // "<SPQ><S>5,7,M,<bool>,30,20,9</S></SPQ>". An empty collection gives "<SPQ></SPQ>".
        spqStringBuilder.append(rootStart);
        for (SPQueue spq : spqueues) {

            spqStringBuilder.append(elementStart);
            spqStringBuilder.append(spq.getSpID());
            spqStringBuilder.append(seperator);
            // A null queue ID (combined row) is appended as the text null by
            // StringBuilder.append(Object).
            spqStringBuilder.append(spq.getQueueID());
            spqStringBuilder.append(seperator);

            // A null from the cache, whether missing or cached as null, triggers a fresh
            // conversion.
            String media = mediaStringIdbySID.get(spq.getMediaID());
            if(media==null){
                media = Media.convertMediaIdToString(spq.getMediaID());
                mediaStringIdbySID.put(spq.getMediaID(), media);
            }
            spqStringBuilder.append(media);
            spqStringBuilder.append(seperator);

            spqStringBuilder.append(JdmoUtil.formatBool(spq.getServiceLevelGoalType()));
            spqStringBuilder.append(seperator);
            spqStringBuilder.append(spq.getPatience());
            spqStringBuilder.append(seperator);
            spqStringBuilder.append(spq.getSlAnswerWaitingTime());

            // Only the first skill the collection's iterator returns is sent. Elements without
            // skills therefore have six fields and those with skills seven.
            if(spq.getSkills()!=null && spq.getSkills().size()>0)
            {
                spqStringBuilder.append(seperator);
                spqStringBuilder.append(spq.getSkills().iterator().next());
            }
            spqStringBuilder.append(elementEnd);
        }
        spqStringBuilder.append(rootEnd);
        return spqStringBuilder.toString();
    }

    /**
    * Method:getSPQueue
    * Parameter: SPQueue ID
    * Return type: SPQueue
    * Description: This method used to get the SPQueuie objects from DB.
    */

    public SPQueue getSPQueue(ID spQueueID) throws BbmFinderException, BbmObjectNotFoundException, JdmoException {
        // A separate DAO does the load and is cleaned in finally. The overridden getObjectByID
        // already loads skills, and the call below reloads them.
        SPQueueDAO dao = new SPQueueDAO();
        try {
            SPQueue spq = dao.getObjectByID(spQueueID);
            // The stored period and media IDs are converted to SIDs for the caller. setDEMediaID
            // must run before setMediaID, because it saves the stored media ID that setMediaID
            // then overwrites.
            ID sidSPID = DAOUtil.mapIDToSID(spq.getSpID(), new SchedulingPeriodFieldInfo());
            spq.setSpID(sidSPID);
            ID sidMediaID = DAOUtil.mapIDToSID(spq.getMediaID(), new MediaFieldInfo());
            spq.setDEMediaID(spq.getMediaID());
            spq.setMediaID(sidMediaID);
            
            // Skills come from a fresh query by SID; a queue without skills gets an empty list.
            spq.setSkillsFromDB(getSkillIDsForSPQueue(spQueueID));
            return spq;
        } catch (BbmObjectNotFoundException e) {
            throw e;
        } catch (BbmFinderException e) {
            throw e;
        } finally {
            dao.cleanUp();
        }
    }
    
    /**
     * Both parameters are SIDs (compared to QUEUE.SID and SP.SID). Returns the first matching
     * SPQUEUE SID built from an int, or null. Combined rows never match, because their NULL
     * QUEUEID cannot join to QUEUE.
     */
    public static ID getSPQueueID(ID spID, ID queueID) throws JdmoException{
        Jdmo dmo = new Jdmo();
        try{
        	StringBuffer pStmt = new StringBuffer();	
        	
			pStmt.append("select SPQUEUE.SID from SPQUEUE, SP, QUEUE ");			
			pStmt.append("where SPQUEUE.SPID=SP.ID");				
			pStmt.append(" and  SPQUEUE.QUEUEID=QUEUE.ID");			
			pStmt.append(" and  QUEUE.SID=?");			
			pStmt.append(" and  SP.SID=?");			
							
			JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);    
			jq.setParID(1, queueID);
			jq.setParID(2, spID);
        
        	JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	ID spQueueID = null;
        	if(rs.next()){
        		spQueueID = new ID(rs.getInt(1));
        	}
        	rs.close();        
        	return spQueueID;
        }
        finally{
            dmo.cleanUp();
        }
    }
    
    /**
     * Returns true as soon as one SPQUEUE row exists for the period with this SID; combined rows
     * count too, because no queue join is made.
     */
    public static boolean hasSPQueues(ID spID) throws JdmoException{
        Jdmo dmo = new Jdmo();
        try{
        	StringBuffer pStmt = new StringBuffer();	
			pStmt.append("select SPQUEUE.SID from SPQUEUE, SP ");			
			pStmt.append(" where SPQUEUE.SPID=SP.ID ");			
			pStmt.append(" and  SP.SID=?");			
							
			JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);    
			jq.setParID(1, spID);
        
        	JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	ID spQueueID = null;
        	boolean bHasSpQueue = false;
        	if(rs.next()){
        	    bHasSpQueue = true;
        	}
        	rs.close();        
        	return bHasSpQueue;
        }
        finally{
            dmo.cleanUp();
        }
    }

    /**
     *Description: get the SPQueueID from QueueId,SPId combination
     * @param spID
     * @param queueID
     * @throws JdmoException
     */
    public static ID getSPQueueStringID(ID spID, ID queueID) throws JdmoException{
        // Same query as getSPQueueID, but the SID is read as a string, so the returned ID is built
        // from text rather than from an int.
        Jdmo dmo = new Jdmo();
        try{
        	StringBuffer pStmt = new StringBuffer();
        	pStmt.append("select SPQUEUE.SID from SPQUEUE, SP, QUEUE ");
			pStmt.append("where SPQUEUE.SPID=SP.ID");				
			pStmt.append(" and  SPQUEUE.QUEUEID=QUEUE.ID");			
			pStmt.append(" and  QUEUE.SID=?");			
			pStmt.append(" and  SP.SID=?");			
							
			JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);    
			jq.setParID(1, queueID);
			jq.setParID(2, spID);
        
        	JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	ID spQueueID = null;
        	if(rs.next()){
        		spQueueID = new ID(rs.getString(1));
        	}
        	rs.close();        
        	return spQueueID;
        }
        finally{
            dmo.cleanUp();
        }
    }
    
    /**
     * Exposes the flag read once at class load.
     */
    public static boolean isPatienceUsedInUnskilledASACalcs() {
        return USE_PATIENCE_IN_UNSKILLED_ASA_CALCS;
    }
       
    /**
    * Method:deleteSPQueue
    * Parameter: ID
    * Return type: void
    * Description: This method used to delete a spqueue from the DB
    */
    
    public void deleteSPQueue(ID spQueueId) throws BbmRemoveException {
        // Reads go through m_dmo and deletes through the local dmo. The order is: parent-level
        // row, skills, the row itself, then the combined row if it is now alone.
        Jdmo dmo = new Jdmo();
        try{
        	//try to delete the parent queues
        	//get the spid and media id
        	String spQueueLiteral = JdmoUtil.asSqlLiteral(spQueueId);
        	// Captures the stored period and media IDs before the row disappears; both stay null
        	// if no row has this SID, and then the combined-row step is skipped.
        	String query = "select id, SPID, MEDIAID from SPQUEUE where sid = " + spQueueLiteral;
        	JdmoRowset r = m_dmo.createRowset(query);
        	ID SPID = null, MediaID = null;
        	if (r.next()) {
        		SPID = r.getID("SPID");	
        		MediaID = r.getID("MEDIAID");
        	}
        
        	// Counts the sibling rows, this row included: rows whose queue has the same parent
        	// queue and whose period has the same parent period. If this row's period has no
        	// parent, IN (NULL) matches nothing and the count is 0, so no parent row is removed.
        	String subQueues = "select count(*) as count from spqueue, Queue, sp where SPQUEUE.QUEUEID = QUEUE.ID AND SPQUEUE.SPID = SP.ID AND parentqueueid in (" +
					"select parentqueueid from QUEUE, SPQUEUE where SPQUEUE.QUEUEID = QUEUE.ID AND SPQUEUE.SID = " +  spQueueLiteral
					+ ") AND SP.PARENTSPID in (" +
					" select SP.PARENTSPID from SP, SPQUEUE " +
					"where SPQUEUE.SPID = SP.ID AND SPQUEUE.SID = " + spQueueLiteral + ")";
					
					JdmoRowset subRow = m_dmo.createRowset(subQueues);

			int count = 0;
        	if (subRow.next()) {
        		count = subRow.getInt("count");		
        	}
        	subRow.close();
        										
        	// A count of 1 means this row is the last sibling. Example: child periods A and B of
        	// parent P both link queues under parent queue PQ; the count is 2 and (P, PQ) stays.
        	// Later, deleting the remaining one sees 1 and removes (P, PQ).
        	if (count == 1)
        	{
        		String whereParent = "select spqueue.ID ID from spqueue, Queue, sp where SPQUEUE.QUEUEID = QUEUE.ID AND SPQUEUE.SPID = SP.ID AND queueid in (" +
        					"select parentqueueid from QUEUE, SPQUEUE where SPQUEUE.QUEUEID = QUEUE.ID AND SPQUEUE.SID = " +  spQueueLiteral
        					+ ") AND SP.ID in (" +
        					" select SP.PARENTSPID from SP, SPQUEUE " +
        					"where SPQUEUE.SPID = SP.ID AND SPQUEUE.SID = " + spQueueLiteral + ")";
        		
	                DAOUtil.deleteObjects(dmo, "SPQUEUE", whereParent);
        	}
        
        	String where = "select id from SPQUEUE where sid = "+ spQueueLiteral;
	        // Skill links are removed before the SPQUEUE row they point to.
	        deleteAllSkillsForSPQueue(spQueueId);
	        DAOUtil.deleteObjects(dmo, "SPQUEUE", where);
	        
	        // Delete the Combined Queue once no other queue of the same media remains in the SP
	        if((SPID != null) && (MediaID != null))
	          {
	          	 Collection<SPQueue> spQueues = null;
	          	 try {
	          		spQueues = getNonCombinedSPQueuesByMediaAndSP(DAOUtil.mapIDToSID(SPID, new SchedulingPeriodFieldInfo()), DAOUtil.mapIDToSID(MediaID, new MediaFieldInfo()));
	          		} catch (BbmFinderException e) {

	          		}
	          	 if ((spQueues) != null && (spQueues.size() == 0)) {
	          		 // Only Combined Queue exists; Delete Combined Queue
	          		 where = "select id from SPQUEUE where QUEUEID is NULL AND SPID = " + JdmoUtil.asSqlLiteral(SPID.toString()) + " AND MediaID = " + JdmoUtil.asSqlLiteral(MediaID.toString());
	          		 DAOUtil.deleteObjects(dmo, "SPQUEUE", where);
	          	 }
	          	 
	          }
	 	}catch (JdmoException ex){
	 	    throw new BbmRemoveException(ex);
	    }finally{
	        dmo.cleanUp();
	    }
    }

    /**
    * Method:getSPQueuesBySPID
    * Parameter: ID of the scheduling period
    * Return type: Collection of SPQueue objects
    * Description: This method used to get the collection of SPQueues based on the SP ID.
    */

    public Collection<SPQueue> getSPQueuesBySPID(ID SPSID) throws BbmObjectNotFoundException, BbmFinderException {
    	// Call Fixed Method
    	return getSPQueuesBySPIDsFixed(Arrays.asList(SPSID));
    	
    }
    
	 /*
	  * Loads the SPQueues of the given scheduling periods together with
	  * all their fields, such as the overload thresholds.
	  */
    public Collection<SPQueue> getSPQueuesBySPIDsFixed(Collection<ID> SpSIDs) throws BbmObjectNotFoundException, 
    																BbmFinderException {
		// Keyed by SPQUEUE SID, so a row returned twice yields one object. The result order
		// follows the HashMap, not the database.
		Map<ID, SPQueue> hSPQueues = new HashMap<ID, SPQueue>();
		JdmoRowset r = null;
		try {
			// The inner join with QUEUE drops combined rows, because a NULL QUEUEID cannot match
			// q.id. Each row brings both the stored and the SID form of period, media and queue in
			// one query.
			String query = 
				"SELECT spq.ID, spq.SID, spq.SPID, spq.QUEUEID, spq.MEDIAID, spq.SERVICELEVELGOALTYPE, " +
				"spq.PATIENCE, spq.MAXABANDONSPERCENT, spq.SLANSWERWAITINGTIME, spq.STARTINGBACKLOG, " +
			"spq.ACTUALORWORKINGHOUR, spq.DELETEONDATE, spq.OVERLOADTHRESHOLD1, spq.OVERLOADTHRESHOLD2, "+
			"spq.ISQUALITYGOALPERCENTAGE, spq.QUALITYGOALREQUIREMENT, spq.MINIMUMQUALITYSCORE, spq.CONNECTGOAL, "+
			"SPQ.FTETHRESHOLDOVER,SPQ.FTETHRESHOLDOVERPERCENT,SPQ.FTETHRESHOLDUNDER,SPQ.FTETHRESHOLDUNDERPERCENT,"+
			"SPQ.LEASTTIMEINTERVAL, " +
				"s.SID SpSID, m.SID MediaSID, q.SID QueueSID "+
				"from SP s, SPQUEUE spq, MEDIA m, QUEUE q "+
				"WHERE s.sid in "+getDMO().createInClause(SpSIDs)+" AND " +
				"spq.spid = s.id and spq.mediaid = m.id and spq.queueid = q.id";

			r = m_dmo.createRowset(query);
	
			while (r.next()) {
				
				ID DEid = r.getID("ID");
				ID theID = r.getID("SID");
				ID spSID = r.getID("SpSID");

				ID DEMediaID = r.getID("MEDIAID");
				ID theMediaID = r.getID("MediaSID");
				ID DEQueueID = r.getID("QueueID");
				ID theQueueID = r.getID("QueueSID");
				
				int patience = r.getInt("PATIENCE");
				float maxAbandonsPercent = r.getFloat("MAXABANDONSPERCENT");
				int SLAnswerWaitingTime = r.getInt("SLANSWERWAITINGTIME");
				float startingBackLog = r.getFloat("STARTINGBACKLOG");
				boolean actualOrWorkingHour = r.getBoolean("ACTUALORWORKINGHOUR");
				Date deleteOnDate = r.getTimestamp("DELETEONDATE");
				int overloadThreshold1 = r.getInt("OVERLOADTHRESHOLD1");
				int overloadThreshold2 = r.getInt("OVERLOADTHRESHOLD2");
				boolean isQualityGoalPercentage = r.getBoolean("ISQUALITYGOALPERCENTAGE");
				int qualityGoalRequirement = r.getInt("QUALITYGOALREQUIREMENT");
				int minimumQualityScore = r.getInt("MINIMUMQUALITYSCORE");
				int connectGoal = r.getInt("CONNECTGOAL");

				// Built by hand instead of through createValueObject, so the patience flag is
				// copied here explicitly.
				SPQueue pSPQueue = new SPQueue();
				pSPQueue.setIsPatienceUsedinUnskilledASACalcs(USE_PATIENCE_IN_UNSKILLED_ASA_CALCS);
				// The ID is the SID, field 0 holds the row's ID column, and the queue and media
				// get both their SID and their stored form. The period is stored only as its SID.
				pSPQueue.setID(theID);
				pSPQueue.setFieldValue(0,DEid);
				pSPQueue.setSpID(spSID);
				pSPQueue.setQueueID(theQueueID);
				pSPQueue.setDEQueueID(DEQueueID);
				pSPQueue.setMediaID(theMediaID);
				pSPQueue.setDEMediaID(DEMediaID);
				pSPQueue.setPatience(patience);
				pSPQueue.setMaxAbandonsPercent(maxAbandonsPercent);
				pSPQueue.setServiceLevelGoalType(r.getBoolean("SERVICELEVELGOALTYPE"));
				pSPQueue.setSlAnswerWaitingTime(SLAnswerWaitingTime);
				pSPQueue.setStartingBacklog(startingBackLog);
				pSPQueue.setActualOrWorkingHour(actualOrWorkingHour);
				pSPQueue.setDeleteOnDate(deleteOnDate);
				pSPQueue.setOverloadThreshold1(overloadThreshold1);
				pSPQueue.setOverloadThreshold2(overloadThreshold2);
				pSPQueue.setIsQualityGoalPercentage(isQualityGoalPercentage);
				pSPQueue.setQualityGoalRequirement(qualityGoalRequirement);
				pSPQueue.setMinimumQualityScore(minimumQualityScore);
				pSPQueue.setConnectGoal(connectGoal);
				pSPQueue.setFTEThresholdOver(r.getInt("FTETHRESHOLDOVER"));
				pSPQueue.setFTEThresholdOverPercentage(r.getBoolean("FTETHRESHOLDOVERPERCENT"));
				pSPQueue.setFTEThresholdUnder(r.getInt("FTETHRESHOLDUNDER"));
				pSPQueue.setFTEThresholdUnderPercentage(r.getBoolean("FTETHRESHOLDUNDERPERCENT"));
				pSPQueue.setLeastTimeInterval(r.getInt("LEASTTIMEINTERVAL"));

				hSPQueues.put(theID, pSPQueue);
			}
			// One extra query loads the skills of every collected queue at once.
			loadSkillIDsIntoSPQueues(hSPQueues.values());
			return new ArrayList<SPQueue>(hSPQueues.values());
		} catch (JdmoException e) {
			e.printStackTrace();
			throw new BbmFinderException(e);
		} finally {
			try {
				r.close();
			} catch (JdmoException je) { }
			m_dmo.cleanUp();
		}
    }
    
    /**
    * Method:	linkSkillsToSPQueues
    * Parameter: Map of SPQueue ID to skill IDs
    * Return type: void
    * Description: This method replaces the skill links of the given SPQueues in the DB
    */

    protected void linkSkillsToSPQueues(Map<ID, Collection<ID>> spQueueSkillIDMap) throws BbmCreateException{
        // A null or empty map does nothing. Both keys and skill IDs are written to SPQUEUESKILL
        // and compared in the delete without any mapping, so they must already be the stored
        // column values, unlike in linkSkillToSPQueue.
        try{
            if (spQueueSkillIDMap == null || spQueueSkillIDMap.isEmpty())
                return;

            // All existing links of every key are deleted first, so a key mapped to an empty
            // collection ends with no skills.
            deleteAllSkillsForSPQueues(spQueueSkillIDMap.keySet());
            HashMap<String, ID> columnValueMap = new HashMap<String, ID>();

            // One batch insert per (queue, skill) pair. The column map is reused and cleared after
            // each addBatchInsert, and a single executeBatch sends them all.
            for(ID spQueueID : spQueueSkillIDMap.keySet()){
                for(ID skillID : spQueueSkillIDMap.get(spQueueID)){
                    columnValueMap.put("SKILLID", skillID);
                    columnValueMap.put("SPQUEUEID", spQueueID);
                    getDMO().addBatchInsert("SPQUEUESKILL", columnValueMap);
                    columnValueMap.clear();
                }
            }
            getDMO().executeBatch();
        }
        catch (JdmoException ex){
            throw new BbmCreateException(ex);
        } catch (BbmRemoveException ex) {
            throw new BbmCreateException(ex);
        }
    }
    
    /**
    * Method:	linkSkillsToSPQueue
    * Parameter: ID, Collection (Skills)
    * Return type: void
    * Description: This method used to map skills to spqueues 
    */

    public void linkSkillsToSPQueue(ID spQueueID, Collection<ID> colSkillIDs) throws BbmCreateException
    {
        // Takes an SPQUEUE SID. Replace semantics: the old links are always deleted, then one
        // insert runs per skill. A null or empty collection leaves the queue with no skills.
        Jdmo jdmo =new Jdmo();
        try{
            //--- first delete all skills for the current spqueue
            deleteAllSkillsForSPQueue(spQueueID);
            
            //--- if there are no skills that exist for this spqueue just return
            if (colSkillIDs == null || colSkillIDs.size()<1)
                return;
            
            //--- foreach skill , create spqueueskill
            for (ID skillID : colSkillIDs)
                linkSkillToSPQueue(spQueueID, skillID);
        }
        catch (BbmCreateException ex){
            throw ex;
        }
        catch (BbmRemoveException e) {
            throw new BbmCreateException(e);
        }
        finally{
            jdmo.cleanUp();
        }
    }
    
    /**
    * Method:	linkSkillToSPQueue
    * Parameter: ID, SkillID
    * Return type: void
    * Description: This method used to link spqueue and skills
    */
	
    private void linkSkillToSPQueue(ID spQueueID, ID skillID) throws BbmCreateException
    {
        // Each link gets a fresh ID, and both SIDs are mapped to their stored form before the
        // insert; a mapping failure becomes BbmCreateException.
        Jdmo jdmo =new Jdmo();
        try{
            String idStr = DAOUtil.getDEID(jdmo);
            //--- map skillID to DB ID
            ID skillDEID = DAOUtil.mapIDToDEID(skillID, new SkillFieldInfo());
            ID spqueueDEID = DAOUtil.mapIDToDEID(spQueueID, new SPQueueFieldInfo());
            
            ID createdID = new ID(idStr);
            String strCreate = "INSERT into SPQUEUESKILL (ID, SKILLID, SPQUEUEID) values ("
                               + JdmoUtil.asSqlLiteral(createdID.toString()) + ", "
                               + JdmoUtil.asSqlLiteral(String.valueOf(skillDEID)) + ", "
                               + JdmoUtil.asSqlLiteral(String.valueOf(spqueueDEID)) + ")";
            
            jdmo.executeCommand(strCreate);
        }
        catch (JdmoException ex){
            throw new BbmCreateException(ex);
        }catch (BbmFinderException e) {
            throw new BbmCreateException(e);
        }finally{
            jdmo.cleanUp();
        }
    }	

/**
 * The IDs go straight into the IN clause against SPQUEUESKILL.SPQUEUEID, so they must be stored
 * IDs. The IN clause is built with getDMO(), and the delete runs on the local dmo.
 */
private void deleteAllSkillsForSPQueues(Collection<ID> spQueueIDs) throws BbmRemoveException {
    Jdmo dmo = new Jdmo();
    try {
        String where = "select ID from SPQUEUESKILL where SPQUEUEID IN " + 
                        getDMO().createInClause(spQueueIDs);
        DAOUtil.deleteObjects(dmo, "SPQUEUESKILL", where);
    }
    catch (JdmoException ex){
        throw new BbmRemoveException(ex);
    }finally{
        dmo.cleanUp();
    }
}

	
    /**
    * Method:	deleteAllSkillsForSPQueue
    * Parameter: ID
    * Return type: void
    * Description: This method used to delete all skill links of a spqueue 
    */

    private void deleteAllSkillsForSPQueue(ID spQueueID) throws BbmRemoveException {
        // Takes a SID; the subquery resolves it to the stored SPQUEUE ID that SPQUEUESKILL
        // references.
        Jdmo dmo = new Jdmo();
        try{
            String where = "select ID from SPQUEUESKILL where SPQUEUEID = (SELECT ID from SPQUEUE WHERE SID = " + JdmoUtil.asSqlLiteral(spQueueID) + ")";
            DAOUtil.deleteObjects(dmo, "SPQUEUESKILL", where);
        } 
        catch (JdmoException ex){
            throw new BbmRemoveException(ex);
        }
        finally{
            dmo.cleanUp();
        }
    }
    
    /**
    * Method:	getCombinedSPQueues
    * Parameter: Collection of SPQueues
    * Return type: Collection of SPQueues
    * Description: This method used to get the combined SPQueues
    */

    public Collection<SPQueue> getCombinedSPQueues(Collection<SPQueue> spQueues) throws BbmFinderException{
        // Collects the distinct non-null period and media SIDs and maps each set to stored IDs in
        // one call.
        HashSet<ID> mediaIDs = new HashSet<ID>();
        HashSet<ID> spIDs = new HashSet<ID>();

        try{
            for(SPQueue spQueue : spQueues){
                if(spQueue.getSpID()!=null)
                    spIDs.add(spQueue.getSpID());

                if(spQueue.getMediaID()!=null)
                    mediaIDs.add(spQueue.getMediaID());
            }
            Map<ID,ID> mediaIDMap;
            Map<ID,ID> spIDMap;

            mediaIDMap = DAOUtil.mapIDsToDEIDs(mediaIDs, new MediaFieldInfo());
            spIDMap = DAOUtil.mapIDsToDEIDs(spIDs, new SchedulingPeriodFieldInfo());

            // Filters on the two ID sets independently, so the result can contain any listed
            // period paired with any listed media. Input pairs (S1, M1) and (S2, M2) can also
            // return the combined rows (S1, M2) and (S2, M1).
            return getObjects(
                getFieldInfo().getFieldName(1)+" IN "+getDMO().createInClause(spIDMap.values()) +
                " AND " + getFieldInfo().getFieldName(2) + " IS NULL" +
                " AND " + getFieldInfo().getFieldName(3) + " IN "+getDMO().createInClause(mediaIDMap.values()));
        }
        catch(JdmoException e){
            throw new BbmFinderException(e);
        }
    }
        
    /**
    * Method:	getCombinedSPQueue
    * Parameter: SP ID, Media ID
    * Return type: SPQueue
    * Description: This method used to get the combined SPQueue
    */

    public SPQueue getCombinedSPQueue(ID spID, ID mediaID) throws BbmFinderException{

        // Both IDs are mapped from SID to stored form before they are written into the SQL.
        spID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());
        mediaID = DAOUtil.mapIDToDEID(mediaID, new MediaFieldInfo());

        // The media comparison operator comes from JdmoUtil.getEqualityOperator based on mediaID.
        // Only rows with QUEUEID null qualify, and the first one is returned, or null when there
        // is none.
        Collection<SPQueue> spQueues = getObjects(
            getFieldInfo().getFieldName(3)+ JdmoUtil.getEqualityOperator(mediaID, true) + JdmoUtil.asSqlLiteral(mediaID) +
            " AND " + getFieldInfo().getFieldName(1) + " = " + JdmoUtil.asSqlLiteral(spID) +
            " AND " + getFieldInfo().getFieldName(2) + " IS NULL");

        if(spQueues!=null && spQueues.size()>0)
            return spQueues.iterator().next();
        else
            return null;
    }

    /**
    * Method:	getNonCombinedSPQueuesByMediaAndSP
    * Parameter: SP ID, Media ID
    * Return type: Collection of SPQueues
    * Description: This method used to get the non-combined SPQueues
    */

    public Collection<SPQueue> getNonCombinedSPQueuesByMediaAndSP(ID spID, ID mediaID) throws BbmFinderException{

        // Takes SIDs and maps them itself. A null mediaID drops the media filter, giving every
        // queue-specific row of the period. deleteSPQueue treats an empty result as the signal to
        // delete the combined row.
        spID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());
        mediaID = DAOUtil.mapIDToDEID(mediaID, new MediaFieldInfo());

        StringBuffer query = new StringBuffer();
        if(mediaID!=null)
            query.append(getFieldInfo().getFieldName(3)).append(" = ").append(JdmoUtil.asSqlLiteral(mediaID)).append(" AND ");
        query.append(getFieldInfo().getFieldName(1)).append(" = ").append(JdmoUtil.asSqlLiteral(spID)).
            append(" AND ").append(getFieldInfo().getFieldName(2)).append(" IS NOT NULL");
        return getObjects(query.toString());
    }
    
    /**
    * Method:	getSPQueuesByIDs
    * Parameter: Collection of SPQueue IDs
    * Return type: Collection of SPQueues
    * Description: This method used to get the SPQueues passing their IDs.
    */

    public Collection<SPQueue> getSPQueuesByIDs(Collection<? extends ID> spQueueIDs) throws BbmFinderException{
        // Delegates to the overridden getObjectsByIDs, so skills are loaded.
        return getObjectsByIDs(spQueueIDs);
    }
    
    /**
    * Method:	getSPQueuesBySPIDs
    * Parameter: Collection
    * Return type: Collection
    * Description: This method used to get SPQueues passing SP IDs.
    		This is the functionality of the method getObjectsByParentIDs, 
    		use that method instead.
    */
    @Deprecated
    public Collection<SPQueue> getSPQueuesBySPIDs(Collection<? extends ID> spIDs) 
    																throws BbmFinderException {
    	// Loads the periods by ID, takes the values of field 4 from each loaded period and filters
    	// SPID by them. The skills come from the overridden getObjects, and the period DAO is
    	// always cleaned up.
    	SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();               
    	try {
             Collection<SchedulingPeriod> sps = spDAO.getObjectsByIDs(spIDs); 
             Collection<ID> spDEIDs=ValueObjectUtil.getFieldObjectCol(4, sps);
            return super.getObjects("SPID IN "+getDMO().createInClause(spDEIDs));
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
        	spDAO.cleanUp();
        }
    }
    
    /**
    * Method:	getSkillIDsForSPQueues
    * Parameter: Collection
    * Return type: HashMap
    * Description: This method used to get Skill IDs for SPQueues.
    */

    
	private HashMap<ID,Collection<ID>> getSkillIDsForSPQueues(Collection<ID> spQueueIDs) throws BbmFinderException {
		   // A null input gives an empty map without touching the database.
		   if (spQueueIDs == null) {
			   return new HashMap<ID, Collection<ID>>(); 			  
		   }

		   Jdmo jdmo = new Jdmo();
		   HashMap<ID,Collection<ID>> result = new HashMap<ID,Collection<ID>>();
		   JdmoRowset rs = null;
		   try {
			   StringBuffer pStmt = new StringBuffer();
			   // Returns SIDs on both sides, keyed by SPQUEUE SID. Each value is a set, so a skill
			   // linked twice appears once. Queues without skills are absent from the map rather
			   // than mapped to an empty set.
			   pStmt.append(" select spq.SID SPQUEUEID, s.SID SKILLID from ");
			   pStmt.append(" SPQUEUESKILL q,SKILL s,SPQUEUE spq ");
			   pStmt.append(" where q.SKILLID=s.ID and ");
			   pStmt.append(" q.SPQUEUEID=spq.id and ");
			   pStmt.append(" spq.sid IN ");
			   pStmt.append(jdmo.createInClause(spQueueIDs));
			   JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED); 
			   rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			   while (true == rs.next()) {
				   ID skillID = rs.getID("SKILLID");
				   ID spQueueID = rs.getID("SPQUEUEID");
				   if (!result.containsKey(spQueueID)) {
					   result.put(spQueueID, new HashSet<ID>());
				   }
				   result.get(spQueueID).add(skillID);
			   }			   
		   } catch (Exception ex) {
			   throw new BbmFinderException(ex);
		   } finally {
			   try {
				   rs.close();			   
			   } catch (JdmoException ignore) { }
			   jdmo.cleanUp();
		   }
		   return result;
	   }	
	
	   /**
	    * Reuses the bulk loader with one ID and returns an empty list when that queue has no
	    * skills.
	    */
	   private Collection<ID> getSkillIDsForSPQueue(ID spQueueID) throws BbmFinderException {
		   HashMap<ID,Collection<ID>> result = getSkillIDsForSPQueues(Collections.singleton(spQueueID));
		   if (result != null && result.containsKey(spQueueID) && result.get(spQueueID) != null) {
			   return result.get(spQueueID);
		   }
		   return Collections.<ID>emptyList();
	   }
	
	   /**
	    * One query serves the whole collection. Queues missing from the result get a fresh empty
	    * list, so no object keeps skills it had before.
	    */
	   private void loadSkillIDsIntoSPQueues(Collection<SPQueue> spQueues) throws BbmFinderException {
		   Collection<ID> spQueueIDs = ValueObjectUtil.getIDFromObjects(spQueues);
		   HashMap<ID, Collection<ID>> spQueueSkillIDMap = getSkillIDsForSPQueues(spQueueIDs);
		   Collection<ID> skillIDs;
		   for (SPQueue spQueue : spQueues) {
			   skillIDs = spQueueSkillIDMap.get(spQueue.getID());
			   if (skillIDs != null) {
				   spQueue.setSkillsFromDB(skillIDs);
			   } else {
				   spQueue.setSkillsFromDB(new ArrayList<ID>());
			   }
		   }
	   }
	
    /**
     * Null arguments give an empty list. The lookup works one level down: it finds skills linked
     * to rows whose queue is a child of idQueue and whose period is a child of spID. Skills with a
     * DELETEONDATE are left out and names are deduplicated. Example: child queues Q1 and Q2 of
     * idQueue, both linked to skill "X" in child periods, give ["X"].
     */
    public Collection<String> getSkillNamesMappedToQueue(ID idQueue, ID spID) throws BbmFinderException {
        if (idQueue == null || spID == null)
            return new ArrayList<String>();
        Collection<String> retVal = new ArrayList<String>();
        ID deSPID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());
        ID deIDQueue = DAOUtil.mapIDToDEID(idQueue, new QueueFieldInfo());
        String query, name;
        JdmoRowset r = null;
        try {
            query = "Select distinct s.NAME from SKILL s, SPQUEUESKILL sqs, SPQUEUE spq where " +
                            "queueid in (select id from queue where parentqueueid = " +
                            JdmoUtil.asSqlLiteral(deIDQueue) + ")" +
                            " and sqs.SPQUEUEID = spq.ID and sqs.SKILLID = s.ID" +
                            " and " + "s.DELETEONDATE IS NULL" +
                            " and spid in (select id from sp where parentspid = " + 
                            JdmoUtil.asSqlLiteral(deSPID) + ")";
               
            r = m_dmo.createRowset(query);
            while (r.next()) {
                name = r.getString("NAME");
                retVal.add(name);
            }
        }
        catch(JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
        finally {
            try {
                r.close();
            }
            catch(JdmoException e) { }
            m_dmo.cleanUp();
        }
        return retVal;
    }	
    
    /**
     * Maps queue SID to skill SID for the period with this SID. Each queue keeps one skill: when a
     * queue has several, the row read last overwrites the earlier ones. Combined rows are excluded
     * by the join with QUEUE.
     */
    public Map<ID,ID> getQueueIDToSkillMap(ID spID) throws BbmFinderException{
        if(spID == null)
            return new HashMap<ID,ID>();
        Map<ID,ID> result = new HashMap<ID,ID>();
        
        String query =
            "select Q.SID QSID, S.SID SSID "+
            "from SPQUEUESKILL SPQS join SPQUEUE SPQ on SPQ.ID = SPQS.SPQUEUEID "+
            "join QUEUE Q on Q.ID = SPQ.QUEUEID join SKILL S on S.ID = SPQS.SKILLID "+
            "join SP on SP.SID="+JdmoUtil.asSqlLiteral(spID)+" "+
            "where SPQ.SPID=SP.ID";
        
        JdmoRowset r = null;        
        try {
            r = m_dmo.createRowset(query);
            while (r.next()) {
                ID queueID = r.getID("QSID");
                ID skillID = r.getID("SSID");
                result.put(queueID, skillID);
            }
            r.close();
        }
        catch(JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
        finally {
            try {
                r.close();
            }
            catch(JdmoException e) { }
            m_dmo.cleanUp();
        }
        return result;
    }
    
    /**
     * This method used to get SPQueues passing the queues.
	 * @param Collection of Queues whose SPQueues are needed.
	 * @return Collection of SPQueues for the given Queues
	 * @throws BbmFinderException if the operation does not succeed.
	 */
    public Collection<SPQueue> getSPQueuesByQueues(Collection<Queue> queues) throws BbmFinderException {
    	// Field 12 of each queue is taken as its SID and mapped to stored form one at a time,
    	// costing one mapping per queue. The resulting SPQueues come with skills through the
    	// overridden getObjects.
    	SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
    	QueueFieldInfo queueFieldInfo = new QueueFieldInfo();               
    	try {
             Collection<ID> queueSIDs = ValueObjectUtil.getFieldObjectCol(12, queues); 
    		 Collection<ID> queueDEIDs = new ArrayList<ID>();
    		 for (ID sid : queueSIDs) {
    			 queueDEIDs.add(DAOUtil.mapIDToDEID(sid, queueFieldInfo));
    		 }
            return super.getObjects("QUEUEID IN "+getDMO().createInClause(queueDEIDs));
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
        	spDAO.cleanUp();
        }
    }

    /**
     * This method returns pagination data for SPQueues in a scheduling period
     * @param spID The ID of the Scheduling Period.
     * @param isAscendingSort Indicates whether the data has to be sorted in an ascending or descending order.
     * @param pageIDSize Page size of the result. This parameter is used to calculate the limit for the SQL query
     * @param pageIndex The index where the user is navigating. This parameter is used to calculate the limit for the SQL query
     * @param sortFieldMap The list of sort fields where all sorting calculations happen. Map between the DBSortField and its comparator
     * @param filteredIDs The search result where filtering happens.
     * @return PaginationPair, which is a data structure holding a list 
     * of IDs and a map of detail lines.
     * @throws BbmFinderException
     */	
    public PaginationPair<SPQueue> getCompletePaginationDataSetForSchedulingPeriod(ID spID, 
                        									boolean isAscendingSort,							
													   	    int pageIDSize,
													   	    int pageIndex,
													   	    LinkedHashMap<DBSortField, Comparator> sortFieldMap,
													   	    Collection<ID> filteredIDs) 
	throws BbmFinderException{
		// Restricts the page to the period with this SID and drops combined rows. A is the SPQUEUE
		// alias that the sort subqueries in buildSortQuery also reference.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" A.SPID IN (SELECT ID FROM SP WHERE SID = " +
				JdmoUtil.asSqlLiteral(spID) + ") AND A.QUEUEID IS NOT NULL");
	    return super.getCompletePaginationDataSet(whereClause.toString(), 
	            isAscendingSort,
	            pageIDSize,
	            pageIndex,
	            sortFieldMap,
	            filteredIDs);
	}
    
	//**********Sorting Methods*************//
	private static final QueueFieldInfo qfi = new QueueFieldInfo();
	/**
	 * Static field info used only for table and column names in the sort subqueries.
	 */
	private static final OrganizationFieldInfo ofi = new OrganizationFieldInfo();
	private static final MediaFieldInfo mfi = new MediaFieldInfo();
	
	/**
	 * Each key is table name + "_" + field name. It serves as the SELECT alias and ORDER BY term
	 * in buildSortQuery and as the column read back in getPaginationDataFieldValue, so both
	 * methods must keep using the same key.
	 */
	private final String queueNameSortFieldKey = qfi.getTableName() + "_" + qfi.getFieldName(1);
	private final String queueDescriptionSortFieldKey = qfi.getTableName() + "_" + qfi.getFieldName(3);
	private final String organizationSortFieldKey = qfi.getTableName() + "_" + qfi.getFieldName(11);
	private final String mediaSortFieldKey = qfi.getTableName() + "_" + qfi.getFieldName(4);
	private final String queueTypeSortFieldKey = qfi.getTableName() + "_" + qfi.getFieldName(9);
	
	/**
	 * Every sort field must be an SPQueueSortField, or the cast throws ClassCastException. Each
	 * case adds an aliased subquery column to the select list and its alias to the order by. ID
	 * sorts on the ID column directly and adds no column.
	 */
	protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery, StringBuffer fromQuery, 
								 StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery){
		for (DBSortField sortField : sortFields) {
			  switch((SPQueueSortField)sortField){
			  // The ID case adds nothing to the select list, because the ID column is part of
			  // SPQUEUE itself.
			  case ID:
				  orderByQuery.append(getFieldInfo().getIDFieldName());
				  break;
			  case QUEUE_NAME:
				  selectQuery.append(generateSimpleSortClauseForLinkedForeignTable(qfi, "B", 
			    		  qfi.getFieldName(0), qfi.getFieldName(1), getFieldInfo().getFieldName(2)));
				  orderByQuery.append(queueNameSortFieldKey);
				  break;
			  case DESCRIPTION:
				  selectQuery.append(generateSimpleSortClauseForLinkedForeignTable(qfi, "C", 
			    		  qfi.getFieldName(0), qfi.getFieldName(3), getFieldInfo().getFieldName(2)));
				  orderByQuery.append(queueDescriptionSortFieldKey);
				  break;
			  // Two nested lookups starting from A's queue column: first field 10 of that queue
			  // row, then field 1 of the organization row whose ID matches it, aliased as the
			  // organization key.
			  case ORGANIZATION:
				  selectQuery.append(", ")
				  .append("(SELECT D.").append(ofi.getFieldName(1))
				  .append(" FROM ").append(ofi.getTableName()).append(" D WHERE ")
				  .append("D.").append(ofi.getIDFieldName()).append(" = ")
				  .append("(SELECT E.").append(qfi.getFieldName(10))
				  .append(" FROM ").append(qfi.getTableName()).append(" E WHERE ")
				  .append("E.").append(qfi.getFieldName(0))
				  .append(" = ").append("A.").append(getFieldInfo().getFieldName(2))
				  .append(")) AS ").append(organizationSortFieldKey);
				  orderByQuery.append(organizationSortFieldKey);
				  break;
			  // From A's queue column, it takes field 2 of the queue row, then field 1 of the
			  // media row whose field 4 equals it, aliased as the media key.
			  case MEDIA:
				  selectQuery.append(", ")
				  .append("(SELECT F.").append(mfi.getFieldName(1))
				  .append(" FROM ").append(mfi.getTableName()).append(" F WHERE ")
				  .append("F.").append(mfi.getFieldName(4))
				  .append(" = ")
				  .append("(SELECT G.").append(qfi.getFieldName(2))
				  .append(" FROM ").append(qfi.getTableName()).append(" G WHERE ")
				  .append("G.").append(qfi.getFieldName(0))
				  .append(" = ").append("A.").append(getFieldInfo().getFieldName(2))
				  .append(")) AS ").append(mediaSortFieldKey);
				  orderByQuery.append(mediaSortFieldKey);
				  break;
			  case TYPE:
				  selectQuery.append(generateSimpleSortClauseForLinkedForeignTable(qfi, "F", 
			    		  qfi.getFieldName(0), qfi.getFieldName(9), getFieldInfo().getFieldName(2)));
				  orderByQuery.append(queueTypeSortFieldKey);
				  break;
			  default:
				  break;
			  }
		}
	}

	/**
	 * Reads back the column aliased in buildSortQuery. TYPE is converted through
	 * QueueType.fromInt. ID and any other field return null.
	 */
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException{
		SPQueueSortField spqSortField = (SPQueueSortField)sortField;
		switch(spqSortField){
		case QUEUE_NAME:
			return rowData.getString(queueNameSortFieldKey);
		case DESCRIPTION:
			return rowData.getString(queueDescriptionSortFieldKey);
		case ORGANIZATION:
			return rowData.getString(organizationSortFieldKey);
		case MEDIA:
			return rowData.getString(mediaSortFieldKey);
		case TYPE:
			return QueueType.fromInt(rowData.getInt(queueTypeSortFieldKey));
		default:
			return null;
		}
	}
	//**********Sorting Methods*************//
	@Override
	public Collection<SPQueue> getObjectsByParentID(ID idParent) throws BbmFinderException{
		// Loads through the base class and then fills skills with one query, the same way
		// loadSkillIDsIntoSPQueues does.
		Collection<SPQueue> retVal = super.getObjectsByParentID(idParent);
		Collection<ID> spQueueIDs = ValueObjectUtil.getIDFromObjects(retVal);
		HashMap<ID,Collection<ID>> spQueueSkillIDMap = getSkillIDsForSPQueues(spQueueIDs);
		Collection<ID> skillIDs;
		for (SPQueue spQueue : retVal) {
			skillIDs = spQueueSkillIDMap.get(spQueue.getID());
			if (skillIDs != null) {
				spQueue.setSkillsFromDB(skillIDs);
			} else {
				spQueue.setSkillsFromDB(new ArrayList<ID>());
			}
		}
		return retVal;
	}

	@Override
	public Collection<SPQueue> getObjectsByParentIDs(Collection arrParentIDs,
			String parentIDsInClause) throws BbmFinderException {
		// This override and the ones after it all follow one pattern: the base result gets its
		// skills added with one extra query per call, so finders in this class such as
		// getCombinedSPQueues return filled skills.
		Collection<SPQueue> retVal = super.getObjectsByParentIDs(arrParentIDs, parentIDsInClause);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}

	@Override
	public Collection<SPQueue> getObjectsByParentIDs(Collection arrParentIDs)
			throws BbmFinderException {
		Collection<SPQueue> retVal = super.getObjectsByParentIDs(arrParentIDs);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}

	@Override
	public SPQueue getObjectByID(ID id) throws BbmObjectNotFoundException,
			BbmFinderException {
		// The single object is wrapped so the bulk skill loader can be reused.
		SPQueue spQueue = super.getObjectByID(id);
		loadSkillIDsIntoSPQueues(Collections.singleton(spQueue));
		return spQueue;
	}

	@Override
	public Collection<SPQueue> getObjects(String strWhere, String strAfterWhere)
			throws BbmFinderException {
		// getCombinedSPQueues, getCombinedSPQueue, getNonCombinedSPQueuesByMediaAndSP,
		// getSPQueuesBySPIDs and getSPQueuesByQueues rely on this override or the next one for
		// their skills.
		Collection<SPQueue> retVal = super.getObjects(strWhere, strAfterWhere);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}

	@Override
	public Collection<SPQueue> getObjects(String strWhere)
			throws BbmFinderException {
		Collection<SPQueue> retVal = super.getObjects(strWhere);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}

	@Override
	public Collection<SPQueue> getObjectsByIDs(Collection<? extends ID> arrIDs)
			throws BbmFinderException {
		// The period lookup in createSPQueue goes through SchedulingPeriodDAO, not through this
		// override. getSPQueuesByIDs relies on it.
		Collection<SPQueue> retVal = super.getObjectsByIDs(arrIDs);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}

	@Override
	public Collection<SPQueue> getObjectsGivenFullSqlQueryStr(String fullSqlQuery) 
																throws BbmFinderException {
		// A caller-built query gets the same skill loading, so it must return rows the base class
		// can turn into SPQueues with SIDs.
		Collection<SPQueue> retVal = super.getObjectsGivenFullSqlQueryStr(fullSqlQuery);
		loadSkillIDsIntoSPQueues(retVal);
		return retVal;
	}
}
