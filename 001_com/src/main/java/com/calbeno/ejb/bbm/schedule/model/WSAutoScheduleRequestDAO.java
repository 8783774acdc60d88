package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DAO for the WSAUTOSCHEDULEREQUEST table. It mixes SQL that is built by hand with the generic
 * DAOBase lookups. Field names resolve through the shared WSAutoScheduleRequestFieldInfo.
 */
public class WSAutoScheduleRequestDAO extends DAOBase<WSAutoScheduleRequest>
{
  /**
   * A single static instance is shared by every DAO. The table and column names never vary per
   * instance.
   */
  private static FieldInfo m_fieldInfo = new WSAutoScheduleRequestFieldInfo();
  
  public WSAutoScheduleRequestDAO()
  {
    super();
  }
  
  public WSAutoScheduleRequestDAO(Jdmo dmo)
  {
    super(dmo);
  }

  @Override
  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }
  
  @Override
  protected WSAutoScheduleRequest createValueObject()
  {
    return new WSAutoScheduleRequest();
  }

  /**
   * Creates a new WSAutoScheduleRequest record in the database
   * @param request - WSAutoScheduleRequest to be added to the database
   * @throws JdmoException
   */
  public ID createSchedulingRequest(WSAutoScheduleRequest request, String modifiedBy) throws JdmoException
  {
    // Stays null when the insert affects no rows or the follow-up select finds nothing. Callers
    // must handle a null ID.
    ID createdID = null;
    
    Object statusMessageTypeObj = request.getFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE);
    // The stored value is an Object. A null becomes SQL null through asSqlLiteral rather than the
    // text "null".
    String statusMessageType = statusMessageTypeObj != null ? statusMessageTypeObj.toString() : null;
    
    // ID is left out of the column list, so the database must generate it. The record ID is then
    // recovered by the MAX(ID) select below.
    String strCreate = "INSERT INTO " + request.getFieldInfo().getTableName() + 
                        " ( SPID, MODE, SCHEDULESTATUS, PROGRESS, STATUSMESSAGETYPE,STATUSMESSAGE, DATECREATED, MODIFIEDBY ) values (" + 
                        "'" + request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.SPID) + "'," +
                        "'" + request.getMode() + "'," + 
                        "'" + request.getSchedulingStatus() + "'," + 
                        (request.getProgress() > 0 ? request.getProgress() + "," : "null," ) +
                        JdmoUtil.asSqlLiteral(statusMessageType) + "," +
                        JdmoUtil.asSqlLiteral(request.getStatusMessage()) + "," +
                        JdmoUtil.asSqlLiteral(Calendar.getInstance().getTime()) + "," +
                        (modifiedBy != null ? JdmoUtil.asSqlLiteral(modifiedBy) : "null") + ")";
    
    int result = m_dmo.executeCommand(strCreate);
    
    if(result > 0)
    {
      //retrieve the ID of this new record
      String stmt = "SELECT MAX(ID) " +
                    "FROM " + request.getFieldInfo().getTableName() + 
                    " WHERE SPID" + 
                    " =" + request.getFieldValueInt(WSAutoScheduleRequestFieldInfo.SPID) + " AND " + 
                    "SCHEDULESTATUS = '" + request.getSchedulingStatus() + "'";
      
      JdmoRowset rs = m_dmo.createRowset(stmt);
      
      if(rs.next())
      {
        createdID = rs.getID(1);
      }
      rs.close();
    }
    
    return createdID;
  }
  
  /**
   * Persist the changes made to the WSAutoScheduleRequest
   * @param request - WSAutoScheduleRequest to be applied to the database record
   * @throws JdmoException
   */
  public void updateSchedulingRequest(WSAutoScheduleRequest request) throws JdmoException
  {
    // LASTUPDATED is stamped only when unset. A value already carried on the object is written
    // back unchanged.
    if(request.getFieldValue(WSAutoScheduleRequestFieldInfo.LASTUPDATED) == null)
    {
      request.setFieldValue(WSAutoScheduleRequestFieldInfo.LASTUPDATED, Calendar.getInstance().getTime());      
    }
    try 
    {
      updateObject(request);
    }
    catch (MultiUserException e) 
    {
      throw new JdmoException(e);
    }
    catch (BbmUpdateException e) 
    {
      throw new JdmoException(e);      
    }
  }
  
  /**
   * Used internally to update the status of requests for the provided scheduling period IDs
   * @param spIDs - IDs of scheduling periods
   * @param currentStatus - only requests in this status are updated
   * @param newStatus - status to set the request to
   * @throws JdmoException
   */
  public void updateScheduleStatusForSPs(List<ID> spIDs, String currentStatus, String newStatus, String errorMessage) throws JdmoException
  {
    // An empty list issues no statement, because an empty IN clause would not be valid SQL.
    if(!spIDs.isEmpty())
    {
      StringBuilder strUpdateBuffer = new StringBuilder();
      strUpdateBuffer.append("UPDATE ");
      strUpdateBuffer.append(m_fieldInfo.getTableName());
      strUpdateBuffer.append(" SET ");
      strUpdateBuffer.append("SCHEDULESTATUS");
      strUpdateBuffer.append(" = ");
      strUpdateBuffer.append(JdmoUtil.asSqlLiteral(newStatus));
      
      // A null or empty errorMessage leaves STATUSMESSAGE untouched, so an earlier message cannot
      // be cleared through this method.
      if (!StringUtil.isEmpty(errorMessage))
      {
        strUpdateBuffer.append(" , ");
        strUpdateBuffer.append("STATUSMESSAGE");
        strUpdateBuffer.append(" = ");
        strUpdateBuffer.append(JdmoUtil.asSqlLiteral(errorMessage));
      }
      
      strUpdateBuffer.append(", ");
      strUpdateBuffer.append("LASTUPDATED");
      strUpdateBuffer.append(" = ");
      strUpdateBuffer.append(JdmoUtil.asSqlLiteral(Calendar.getInstance().getTime()));
      strUpdateBuffer.append(" where ");
      strUpdateBuffer.append("SPID");
      strUpdateBuffer.append(" in ");
      strUpdateBuffer.append(getDMO().createInClause(spIDs));
      
      // currentStatus is always applied as a filter here. Unlike updateScheduleStatus, a null
      // currentStatus is not skipped; it is passed to asSqlLiteral as is.
      strUpdateBuffer.append(" and ");
      strUpdateBuffer.append("SCHEDULESTATUS");
      strUpdateBuffer.append(" = ");
      strUpdateBuffer.append(JdmoUtil.asSqlLiteral(currentStatus));
      m_dmo.executeCommand(strUpdateBuffer.toString());
    }
  }

  /**
   * Used internally to update the status of the provided request IDs
   * @param requestIDs - IDs of requests
   * @param currentStatus - optional, will impose selectors for current status if specified
   * @param newStatus - status to set the request to
   * @throws JdmoException
   */
  public void updateScheduleStatus(List<ID> requestIDs, String currentStatus, String newStatus, String message) throws JdmoException
  {
    // An empty list is a no-op, because an empty IN clause would not be valid SQL.
    if(!requestIDs.isEmpty())
    {
      StringBuilder strUpdateBuffer = new StringBuilder();
      strUpdateBuffer.append("UPDATE ");
      strUpdateBuffer.append(m_fieldInfo.getTableName());
      strUpdateBuffer.append(" SET ");
      strUpdateBuffer.append("SCHEDULESTATUS");
      strUpdateBuffer.append(" = ");
      strUpdateBuffer.append(JdmoUtil.asSqlLiteral(newStatus));
      
      if (!StringUtil.isEmpty(message))
      {
        strUpdateBuffer.append(" , ");
        strUpdateBuffer.append("STATUSMESSAGE");
        strUpdateBuffer.append(" = ");
        strUpdateBuffer.append(JdmoUtil.asSqlLiteral(message));
      }
      
      strUpdateBuffer.append(", ");
      strUpdateBuffer.append("LASTUPDATED");
      strUpdateBuffer.append(" = ");
      strUpdateBuffer.append(JdmoUtil.asSqlLiteral(Calendar.getInstance().getTime()));
      strUpdateBuffer.append(" where ");
      strUpdateBuffer.append("ID");
      strUpdateBuffer.append(" in ");
      strUpdateBuffer.append(getDMO().createInClause(requestIDs));
      
      // With a null currentStatus, every listed ID is updated whatever its present status.
      if(currentStatus != null)
      {
        strUpdateBuffer.append(" and ");
        strUpdateBuffer.append("SCHEDULESTATUS");
        strUpdateBuffer.append(" =  ");
        strUpdateBuffer.append(JdmoUtil.asSqlLiteral(currentStatus));
      }
      m_dmo.executeCommand(strUpdateBuffer.toString());
    }
  }
  
  /**
   * Finds WSAutoScheduleRequests in the specified status
   * @param status - status to search for
   * @return List of WSAutoScheduleRequests
   * @throws BbmFinderException
   */
  public List<WSAutoScheduleRequest> getRequestsByStatus(String status) throws BbmFinderException
  {
    StringBuilder strWhere = new StringBuilder();
    strWhere.append("A.");
    strWhere.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
    strWhere.append(" = ");
    strWhere.append(JdmoUtil.asSqlLiteral(status));
    // The raw List cast is needed because getObjects is not typed to this value object. Results
    // are ordered by ascending ID, which is creation order if IDs increase.
    return (List) getObjects(strWhere.toString(), "order by A.ID");
  }
  
  public List<WSAutoScheduleRequest> getRequestsByStatus(String status, List<ID> requestIDs) throws BbmFinderException
  {
    try 
    {
      StringBuilder strWhere = new StringBuilder();
      strWhere.append("A.");
      strWhere.append("SCHEDULESTATUS");
      strWhere.append(" = ");
      strWhere.append(JdmoUtil.asSqlLiteral(status));
      
      strWhere.append(" and A.");
      strWhere.append("ID");
      strWhere.append(" in ");
      // Unlike the other ID-list methods, this one has no empty-list guard. An empty requestIDs is
      // passed straight to createInClause.
      strWhere.append(getDMO().createInClause(requestIDs));
      
      return (List) getObjects(strWhere.toString(), "order by A.ID");
    } 
    catch (JdmoException any) 
    {
      throw new BbmFinderException(any);
    }
  }
  
  /**
   * Finds WSAutoScheduleRequests in the specified status and for the specific scheduling period
   * @param status - status to search for
   * @param spID - ID of the scheduling period
   * @return List of WSAutoScheduleRequests
   * @throws BbmFinderException
   */
  public List<WSAutoScheduleRequest> getRequestsByStatusAndSP(String status, ID spID) throws BbmFinderException
  {
    StringBuilder strWhere = new StringBuilder();
    strWhere.append("A.");
    strWhere.append("SCHEDULESTATUS");
    strWhere.append(" = ");
    strWhere.append(JdmoUtil.asSqlLiteral(status));
    strWhere.append(" and A.");
    strWhere.append("SPID");
    strWhere.append(" = ");      
    // spID must not be null. Its int value is embedded as a bare number.
    strWhere.append(spID.toInt());
    
    return (List) getObjects(strWhere.toString(), "order by A.ID");
  }
  
  /**
   * Finds the latest WSAutoScheduleRequest created for the specified SP
   * @param spId - ID of the scheduling period
   * @return a WSAutoScheduleRequest, or null if none was found
   * @throws BbmFinderException
   */
  public WSAutoScheduleRequest getLatestRequestForSP(int spId) throws BbmFinderException
  {    
    StringBuilder strWhere = new StringBuilder();
    strWhere.append("A.ID = ");
    // The subquery picks the row with the highest ID for the SP, regardless of status.
    strWhere.append("(select MAX(ID) from " + m_fieldInfo.getTableName() + " where SPID="+spId+")");
    List<WSAutoScheduleRequest> requests = (List) getObjects(new String(strWhere));
    // If no request exists for the SP, MAX(ID) is null and nothing matches, so null is returned.
    if (requests.size() == 1)
      return requests.get(0);
    return null;
  }
  
  
  /**
   * Finds WSAutoScheduleRequests matching the provided status(es) linked to SPs that end before the start of the provided assignment
   * @param status - status to search for
   * @param spID - ID of the scheduling period of the assignment
   * @return List of WSAutoScheduleRequests as IDs
   * @throws JdmoException
   */
  public List<ID> getRequestsBeforeSPByStatus(int spID, String[] status, boolean isSameCampaign) throws JdmoException
  {
    SchedulingPeriodFieldInfo spInfo = new SchedulingPeriodFieldInfo();
    
    StringBuilder sb = new StringBuilder();
    sb.append("select A.");
    sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ID));
    sb.append(" from ");
    sb.append(m_fieldInfo.getTableName());
    sb.append(" A, ");
    sb.append(" ");
    sb.append(spInfo.getTableName());
    sb.append(" B where ");
    
    // A null or empty status array drops the status filter, so every status matches.
    if (status != null && status.length > 0)
    {
      sb.append("A.");
      sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
      sb.append(" in (");
      
      for(int i=0; i<status.length; i++)
      {
	      if (i > 0)
	        sb.append(", ");
	      
	      sb.append(JdmoUtil.asSqlLiteral(status[i]));
      }
      
      sb.append(")");
      sb.append(" AND ");
    }
    sb.append("A.");
    sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SPID));
    sb.append(" = B.");
    // Field indexes 0 to 3 of SchedulingPeriodFieldInfo are used positionally. Reordering that
    // class's fields would silently change this query.
    sb.append(spInfo.getFieldName(0));
    
    // This limits results to scheduling periods that share field 1 with the given SP.
    if (isSameCampaign)
    {
      sb.append(" AND B.");
      sb.append(spInfo.getFieldName(1));
      sb.append(" IN (SELECT ");
      sb.append(spInfo.getFieldName(1));
      sb.append(" FROM ");
      sb.append(spInfo.getTableName());
      sb.append(" WHERE ");
      sb.append(spInfo.getFieldName(0));
      sb.append(" =  " + spID + ")");
    }
    sb.append(" AND B.");
    sb.append(spInfo.getFieldName(3));
    // The bound is inclusive, so an SP whose field 3 equals the given SP's field 2 still counts as
    // earlier. The comparison is <=, not <.
    sb.append(" <");
    sb.append("= (SELECT MIN(");
    sb.append(spInfo.getFieldName(2));      
    sb.append(") FROM ");
    sb.append(spInfo.getTableName());
    sb.append(" WHERE ");
    sb.append(spInfo.getFieldName(0));
    sb.append(" =  " + spID + ")");    

    String query = sb.toString();
    JdmoRowset results = m_dmo.createRowset(query);

    List<ID> earlierSPRequests = new ArrayList<>();
    while(results.next())
    {
      // The column is read by name. This matches because the select list uses the plain field name
      // with no alias.
      earlierSPRequests.add(results.getID(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ID)));
    }
    results.close();
    return earlierSPRequests;
  }
  
  /**
   * Get the IDs of autoscheduling requests matching the provided status(es) that are not linked to any schedule messages 
   * @param statuses - status to search by
   * @param createdBefore - optional, only requests created before this date are returned if specified
   * @return List of WSAutoScheduleRequests as IDs
   * @throws JdmoException
   */
  public List<ID> getRequestIDsNotLinkedToMessageByStatus(String[] statuses, Date createdBefore) throws JdmoException
  {
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT ");
    sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ID));
    sb.append(" FROM ");
    sb.append(m_fieldInfo.getTableName());
    sb.append(" WHERE ");
    

    // A null or empty statuses array means no status filter.
    if (statuses != null && statuses.length > 0)
    {
      sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
      sb.append(" IN (");
      
      for(int i=0; i<statuses.length; i++)
      {
        if (i > 0)
          sb.append(", ");
        
        sb.append(JdmoUtil.asSqlLiteral(statuses[i]));
      }
      
      sb.append(")");
      sb.append(" AND ");
    }
    
    if (createdBefore != null)
    {
      sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.DATECREATED));
      // The bound is strict: a request created exactly at createdBefore is excluded.
      sb.append(" < ");
      sb.append(JdmoUtil.asSqlLiteral(createdBefore));
      sb.append(" AND ");
    }
    
    sb.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ID));
    // This returns only requests whose ID has no row in SCHEDULEMESSAGEREQUESTMAPPING.
    sb.append(" NOT IN (SELECT ");
    sb.append("REQUESTID");
    sb.append(" FROM ");
    sb.append("SCHEDULEMESSAGEREQUESTMAPPING");
    sb.append(")");

    String query = sb.toString();
    JdmoRowset results = m_dmo.createRowset(query);

    List<ID> requestIDs = new ArrayList<>();
    while(results.next())
    {
      requestIDs.add(results.getID(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ID)));
    }
    results.close();
    
    return requestIDs;
  }
  
  /**
   * Updates all WSAutoScheduleRequests in the specified status to increment the error retry count by 1.
   * @param status - status to search for
   * @throws JdmoException
   */
  public void incrementErrorRetryCountForRequests(String status) throws JdmoException
  {
    StringBuilder strUpdateBuffer = new StringBuilder();
    strUpdateBuffer.append("UPDATE ");
    strUpdateBuffer.append(m_fieldInfo.getTableName());
    strUpdateBuffer.append(" SET ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT));
    strUpdateBuffer.append(" = ");
    // COALESCE treats a null count as 0, so the first increment stores 1 instead of leaving null.
    strUpdateBuffer.append("COALESCE(");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT));
    strUpdateBuffer.append(", 0) +1");
    strUpdateBuffer.append(", ");
    strUpdateBuffer.append("LASTUPDATED");
    strUpdateBuffer.append(" = ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(Calendar.getInstance().getTime()));
    strUpdateBuffer.append(" WHERE ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
    strUpdateBuffer.append(" = ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(status));
    m_dmo.executeCommand(strUpdateBuffer.toString());
  }
  
  /**
   * Used internally to update the status of requests which have exceeded the max error retry count
   * @param maxErrorRetry
   * @param currentStatus - the current status to search by (error)
   * @param newStatus - failure status
   * @throws JdmoException
   */
  public void updateStatusForMaxErrorRetry(int maxErrorRetry, String currentStatus, String newStatus, String statusMessage) throws JdmoException
  {

    StringBuilder strUpdateBuffer = new StringBuilder();
    strUpdateBuffer.append("UPDATE ");
    strUpdateBuffer.append(m_fieldInfo.getTableName());
    strUpdateBuffer.append(" SET ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
    strUpdateBuffer.append(" = ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(newStatus));
    strUpdateBuffer.append(", ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE));
    strUpdateBuffer.append(" = ");
    // statusMessage is appended to the existing message, not used as a replacement. A null
    // existing message is treated as empty, so the result is not null. String joining with +
    // depends on SQL dialect.
    strUpdateBuffer.append("COALESCE(");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE));
    strUpdateBuffer.append(", '') + ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(statusMessage));
    strUpdateBuffer.append(", ");
    strUpdateBuffer.append("LASTUPDATED");
    strUpdateBuffer.append(" = ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(Calendar.getInstance().getTime()));
    
    strUpdateBuffer.append(" WHERE ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS));
    strUpdateBuffer.append(" = ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(currentStatus));
    strUpdateBuffer.append(" AND ");
    strUpdateBuffer.append(m_fieldInfo.getFieldName(WSAutoScheduleRequestFieldInfo.ERRORRETRYCOUNT));
    strUpdateBuffer.append(" > ");
    strUpdateBuffer.append(JdmoUtil.asSqlLiteral(Integer.valueOf(maxErrorRetry)));
    m_dmo.executeCommand(strUpdateBuffer.toString());
  }
}
