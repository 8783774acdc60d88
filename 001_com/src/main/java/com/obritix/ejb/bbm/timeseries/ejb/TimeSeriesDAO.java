/*
 * Reads and writes quarter-hour queue time series (actual history, forecast, predicted, required
 * and service goal traces) in SQL Server tables through Jdmo, and turns rowsets into TraceChunk
 * lists or TraceCube objects. Writes decide insert or update per point from an existence query and
 * send one batch, while the report dump fills the #TRACEREPORT temp table and hands it to a stored
 * procedure. Reads follow one pattern: a type-specific builder emits the select, date and
 * last-update clauses are appended, parameters are bound by position in placeholder order, and a
 * converter walks the rows, 96 interval columns per day row, using getDSTFix and DstObject on
 * daylight saving days. Each public method owns a Jdmo released in finally unless the caller
 * passes one in. The static m_ignoreFutureData flag, set through setIgnoreFutureData, changes
 * existence checks and actual end dates for every caller.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import java.util.TimeZone;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import java.sql.Timestamp;
import java.util.List;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import java.util.Calendar;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.campaign.ejb.CampaignDAO;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.WorkResourceInner;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

class TimeSeriesDAO {
    private static final Category LOG = Log.initCategory(com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesDAO.class.getName());   
  
  /**
   * Marker written into report columns that hold queue-level figures when a campaign row is
   * dumped; updateDump and createDump put it in the occupancy column, and createDump also puts it
   * in the staffing column when no combined staffing exists.
   */
  private static final Integer NAVALUE = NumberFactory.newInteger(-2);
  
  /**
   * Sets the flag shared by every caller in the process. While it is true, existingRow and
   * existingRows report no row for times after now, adjustActualEndDateForDemo caps actual end
   * dates at now, and getEarliestDate adds a current-time bound to its forecast lookup.
   */
  public static void setIgnoreFutureData(boolean ignore){
      m_ignoreFutureData = ignore;
  }
   /**
    * This method inserts the time series data back into the database for all the queues specified.
    * @param traceType
    * @param queIDCol a collection of queue ids
    */
   public static void createActualTimeSeries(short traceType, Collection<? extends ID> queIDCol, int value, Date posTime) throws JdmoException {
       // One Jdmo collects the statement for every queue; nothing reaches the database until
       // executeBatch, so the existence lookup below reflects the table before any of these
       // writes.
       Jdmo jdmo = new Jdmo();
        try {
            // existingRows returns the SIDs of queues that already have a row at posTime. With
            // m_ignoreFutureData set and posTime after now it returns an empty set, so each queue
            // goes down the insert path.
            Set<ID> extQueSet = existingRows(queIDCol, posTime, jdmo);
            for (ID qID : queIDCol) {
                // Each queue gets either an UPDATE or an INSERT ... SELECT; for a computed trace
                // type neither helper queues anything.
                if (extQueSet.contains(qID)) {
                    updateActualCube(qID, traceType, value, posTime, jdmo);
                } 
                else {
                    createActualCube(qID, traceType, value, posTime, jdmo);
                }
            }
            // All queued statements are sent together here; when the type is computed no queue
            // added a statement, so the batch is empty.
            jdmo.executeBatch();
        } finally {
            // Runs whether or not the batch succeeded, so the Jdmo is released on every path.
            jdmo.cleanUp();
        }
    }

  /**
   * This method inserts the time series data back into the database for 
   * one queue.
   * @param chunk the trace data
   */
  public static void createTimeSeriesInChunk(TraceChunk chunk) throws JdmoException {

    // Inserts first and falls back to an update only when the insert batch throws; the fallback
    // asks the table whether an existing row explains the failure.
    Jdmo jdmo = new Jdmo();
    try {

      // Queues an INSERT ... SELECT for the chunk's non-computed types at the chunk start date.
      createChunkForActual(chunk, jdmo);
      jdmo.executeBatch();
    } catch (JdmoException ex) {
      // The insert's exception travels along so the fallback can rethrow it unchanged when no row
      // exists for the queue and time.
      updateTimeSeriesInChunk(chunk, ex);
    } finally {
      jdmo.cleanUp();
    }
  }

  /**
   * Fallback for createTimeSeriesInChunk. It works on its own Jdmo, so the statements of the
   * failed insert batch are not part of this batch.
   */
  private static void updateTimeSeriesInChunk(TraceChunk chunk, JdmoException ex) throws JdmoException {
    Jdmo updateDmo = new Jdmo();
    try {
      // Exact-time check against QUEUEHISTORYTIMESERIES. With m_ignoreFutureData set and a start
      // after now the check returns false, so the original insert failure is rethrown.
      boolean extSet = existingRow(chunk.getQueueID(), chunk.getStartDate(), updateDmo);
      if (extSet) {
        updateChunkForActual(chunk, updateDmo);

      } else {
        // No row to update: the caller gets the insert's own exception, not a new one.
        throw ex;
      }
      // Sends the single UPDATE queued by updateChunkForActual.
      updateDmo.executeBatch();
    } finally {
      updateDmo.cleanUp();
    }
  }

  /**
   * This method inserts all the time series data within a cube back into the database.
   * @param cube the cube containing the trace data
   */
  public static void createTimeSeriesInCube(TraceCube cube) throws JdmoException {

    // Writes every 15-minute point of the cube's raw range as an insert or an update on one batch.
    Jdmo jdmo = new Jdmo();
    try {
      // One range query returns every existing TIME for the queue between the snapped raw start
      // and end, so the loop decides insert or update per point without further queries.
      Set<Date> extSet = existingActualRows(cube.getQueueID(), cube.getRawStartDate(), cube.getRawEndDate(),
          jdmo);
      // Snapped with the same TraceUtil.snapDate used for the bounds in existingActualRows, so the
      // Date values compared by contains come from the same rounding.
      Date posTime = TraceUtil.snapDate(cube.getRawStartDate());
      // The raw end is inclusive. Example: a snapped start of 10:00 and a raw end of 10:30 queue
      // statements for 10:00, 10:15 and 10:30.
      while (!posTime.after(cube.getRawEndDate())) {
        if (extSet.contains(posTime)) {
          updateCube(cube, posTime, jdmo);
        } else {
          createCube(cube, posTime, jdmo);
        }
        // step of 15 minutes
        posTime.setTime(posTime.getTime() + 900000L);
      }
      // Sends all queued inserts and updates for the range at once.
      jdmo.executeBatch();

    } finally {
      jdmo.cleanUp();
    }
  }

  /**
   * Queues an INSERT ... SELECT for one trace type at one time. The SELECT over QUEUE turns the
   * queue SID into its internal ID inside the database; if no queue has that SID the statement
   * inserts no row.
   */
  private static void createActualCube(ID qID, short traceType, int value, Date posTime, Jdmo jdmo)  throws JdmoException{
    // An empty ActualTraceCube is created only to ask whether the type is computed; computed types
    // have no column of their own and are derived on read, so nothing is queued for them.
    ActualTraceCube cube = new ActualTraceCube();
    if (!cube.isTraceTypeComputed(traceType)) {
      StringBuilder vStmt = new StringBuilder(200); 
      vStmt.append(" select ID,");
      vStmt.append("'").append(JdmoUtil.formatDBString(posTime)).append("',");   
      vStmt.append(value).append(",");
      vStmt.append("'").append(JdmoUtil.formatDBString(new Date()));
      // vStmt is the SELECT list that follows the column list. Its values must line up with the
      // columns: ID with QUEUEID, posTime with TIME, value with the trace column and the current
      // time with MODIFIED.
      vStmt.append("' from QUEUE where SID=").append(qID);
      StringBuilder iStmt = new StringBuilder(500);
      iStmt.append("insert into ").append(ACTUALTRACETABLENAME);
      iStmt.append(" (QUEUEID, TIME, ");
      // Example for type 0: insert into QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME,
      // MODIFIED) select ID,'<posTime>',<value>,'<now>' from QUEUE where SID=<qID>.
      iStmt.append(getDETraceColumn(traceType)).append(", ");
      iStmt.append("MODIFIED)");
      iStmt.append(vStmt);
      jdmo.addBatch(iStmt.toString());
    }
  }

  /**
   * Queues an UPDATE of one trace column plus MODIFIED for the row at posTime, finding the row's
   * QUEUEID through a subselect on the queue SID. Computed types are skipped as in
   * createActualCube.
   */
  private static void updateActualCube(ID qID, short traceType, int value, Date posTime, Jdmo jdmo)  throws JdmoException{
    ActualTraceCube cube = new ActualTraceCube();
    if (!cube.isTraceTypeComputed(traceType)) {
        StringBuilder iStmt = new StringBuilder(500);
      iStmt.append("update ").append(ACTUALTRACETABLENAME).append(" set ");
      iStmt.append(getDETraceColumn(traceType)).append("=");
      iStmt.append(value).append(", ");
      iStmt.append("MODIFIED='").append(JdmoUtil.formatDBString(new Date()));
      iStmt.append("' where TIME='").append(JdmoUtil.formatDBString(posTime));
      // TIME must match exactly; when no row is stored at that time the statement updates nothing.
      iStmt.append("' and QUEUEID=(select ID from QUEUE where SID=").append(qID).append(")");
      jdmo.addBatch(iStmt.toString());
    }
  }

  /**
   * Method to get the queue history data 
   * @param queueID the queue id
   * @param startDate the start date of the query
   * @param endDate the end date of the query
   * @return ActualTraceCube the queue history data
   */
  public static ActualTraceCube getActualTraceCube(ID queueID, Date startDate, Date endDate)
      throws JdmoException,BbmTimeSeriesException{
    // Types 0 and 1 map to the CALLVOLUME and AHT columns in getDETraceColumn, the two columns the
    // query below returns.
    short[] types = { 0, 1 };
    ActualTraceCube actualTC = new ActualTraceCube(queueID, startDate, endDate, types);
    Jdmo jdmo = new Jdmo();
    try {
      //sql string that gets all the queue time-series data in raw form
      String sqlString = getSqlQueryToGetActualTimeSeriesData(queueID, startDate, endDate);
      // The SQL carries the queue ID and dates as literals, so no parameters are bound before the
      // rowset is created.
      JdmoQuery jQuery = jdmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      // Values are collected in rowset order, one array element per returned row;
      // getSqlQueryToGetActualTimeSeriesData turns negative stored values into -1 before they
      // arrive here.
      ArrayList<Double> cv = new ArrayList<Double>();
      ArrayList<Double> aht = new ArrayList<Double>();
      while (rs.next()) {
        cv.add(rs.getDouble("CALLVOLUME"));
        aht.add(rs.getDouble("AHT"));
      }
      rs.close();
      // With no rows the cube keeps whatever the constructor gave that type; setTraceValue is
      // never called with an empty array.
      if (!cv.isEmpty()) {
        double[] cvArray = new double[cv.size()];
        for (int i = 0; i < cv.size(); i++) {
          cvArray[i] = cv.get(i);
        }
        actualTC.setTraceValue((short) 0, cvArray);
      }
      if (!aht.isEmpty()) {
        double[] ahtArray = new double[aht.size()];
        for (int i = 0; i < aht.size(); i++) {
          ahtArray[i] = aht.get(i);
        }

        actualTC.setTraceValue((short) 1, ahtArray);
      }
      // Returned from inside try; the finally block still releases the Jdmo.
      return actualTC;
    } finally {
      jdmo.cleanUp();
    }
  }

  /**
   * Multi-type version of createActualCube that reads each value from the cube at posTime. iStmt
   * gathers column names and vStmt the matching values; both are appended inside the same test on
   * computed types, so the n-th column meets the n-th value.
   */
  private static void createCube(TraceCube cube, Date posTime, Jdmo jdmo) throws JdmoException {

    StringBuilder iStmt = new StringBuilder(500);
    iStmt.append("insert into ").append(ACTUALTRACETABLENAME);
    iStmt.append(" (QUEUEID, TIME, ");
    StringBuilder vStmt = new StringBuilder(200);
    vStmt.append(" select ID,");
    vStmt.append("'").append(JdmoUtil.formatDBString(posTime)).append("',");

    short[] types = cube.getTraceTypes();

    // Example with non-computed types 0 and 1: (QUEUEID, TIME, CALLVOLUME, AHT, MODIFIED) select
    // ID,'<t>',<cv>,<aht>,'<now>' from QUEUE where SID=<queue>.
    for (short i = 0; i < types.length; i++) {
      if (!cube.isTraceTypeComputed(types[i])) {
        iStmt.append(getDETraceColumn(types[i])).append(", ");
        vStmt.append(cube.getTraceValue(types[i], posTime)).append(",");
      }
    }
    iStmt.append("MODIFIED)");
    vStmt.append("'").append(JdmoUtil.formatDBString(new Date()));
    vStmt.append("' from QUEUE where SID=").append(cube.getQueueID());
    iStmt.append(vStmt);
    jdmo.addBatch(iStmt.toString());
  }

  /**
   * UPDATE counterpart of createCube. Every SET item ends with a comma and MODIFIED is appended
   * last unconditionally, so the list ends cleanly even when all types are computed.
   */
  private static void updateCube(TraceCube cube, Date posTime, Jdmo jdmo) throws JdmoException {
    StringBuilder iStmt = new StringBuilder(500);
    iStmt.append("update ").append(ACTUALTRACETABLENAME).append(" set ");
    short[] types = cube.getTraceTypes();
    for (short i = 0; i < types.length; i++) {
      if (!cube.isTraceTypeComputed(types[i])) { //if this value is computed then ignore it
        iStmt.append(getDETraceColumn(types[i])).append("=");
        iStmt.append(cube.getTraceValue(types[i], posTime)).append(", ");
      }
    }
    iStmt.append("MODIFIED='").append(JdmoUtil.formatDBString(new Date()));
    iStmt.append("' where TIME='").append(JdmoUtil.formatDBString(posTime));
    iStmt.append("' and QUEUEID=(select ID from QUEUE where SID=").append(cube.getQueueID()).append(")");
    jdmo.addBatch(iStmt.toString());
  }

  /**
   * Method that drops and creates a temporary table to dump the time series data from last update 
   * @param jdmo
   */
  private static void createTempReportDumpTable(Jdmo jdmo) throws JdmoException{
      // Prepares the session temp table that dumpTimeSeriesFromLastUpdate fills. Both the drop and
      // the create only log their failure, so a dump continues even when either step throws.
      StringBuilder strSQL = new StringBuilder();
      String strNativeTempName = REPORTTABLENAME;
      try {
        // The drop is given REPORTTABLENAMEDELETE, the name without the # prefix.
        jdmo.dropTempTable(REPORTTABLENAMEDELETE);
      } catch (JdmoException e) {
          LOG.error("Exception in dropTempTable() when dropping temp table:"
          + strNativeTempName + "Message:" + e.getMessage());                       
      }
      // createTempTable receives the temp table name followed directly by the parenthesized column
      // list.
      strSQL.append(strNativeTempName);
      strSQL
      .append(" (ID_T int,QUEUEID int,STARTTIME datetime,CAMPAIGNID int,MEDIAID int,ACV int,AAHT int,APCA int,AASA int, ")
      .append("AABANDONMENT int,ABACKLOG int, ASTAFFING int, AOCCUPANCY int,FCV int,FAHT int,FPCA int,FASA int, ")
      .append("FABANDONMENT int, FBACKLOG int, FSTAFFING int, FOCCUPANCY int, RFTE int, RPCA int, RASA int, ")
      .append("RABANDONMENT int, AFTE int,FFTE int,ADIALS int,ACONNECTS int,ACRATE int,ARPC int, ARPCRATE int,ARPCAHT int, ")
      .append("FDIALS int,FCONNECTS int,FCRATE int,FRPC int,FRPCRATE int,FRPCAHT int,AVH int,AVAR int,ISUPDATE INT)");
      try {
        jdmo.createTempTable(strSQL.toString());
      } catch (JdmoException e) {
          LOG.error("Exception in createTempReportDumpTable() when dropping temp table:"
          + strNativeTempName + "Message:" + e.getMessage());                       
      }
  }
  
 
  /**
   * Writes report lines for one queue, or one campaign and media pair, for the given times. New
   * lines come from createDump for chunk dates and for staffing-only dates, existing ones are
   * changed through updateDump or updateCmbStaffingDump, rows whose start time is in removeTimeSet
   * are deleted from TRACEREPORT, new lines are bulk-inserted into #TRACEREPORT, and
   * BP_TIMESERIES_DUMP runs last.
   */
  public static void dumpTimeSeriesFromLastUpdate(ID queueID, ID campaignID, ID mediaID, 
          Map<Date, TraceChunk[]> chunkMap, Map<Date, CombinedQueueStaffing> cmbStfMap,
          Date start, Date end, Set<Date> removeTimeSet) throws JdmoException {
      Jdmo jdmo = new Jdmo();
      try {
          // The temp table must exist before insertBatchAndExecute and the stored procedure use
          // it.
          createTempReportDumpTable(jdmo);
          Map<Date,ID> existingPoints = new HashMap<Date,ID>();
          Set<Date> existingTime = existingPoints.keySet();
          ArrayList<Object[]> paramValCol = new ArrayList<Object[]>();
          LOG.info("dumpTimeSeriesFromLastUpdate Number of Records"+((chunkMap!=null)?chunkMap.size():0)
                  +" QueueID :"+queueID+" CampaignID :"+campaignID+" Start:"+
                  start+" End:"+end+" MediaID"+mediaID);
          if (chunkMap != null) {
        	  for(Date startDate : chunkMap.keySet()) {
                  TraceChunk[] chunkArray = chunkMap.get(startDate); 
                  // remove takes the staffing for this date out of the caller's map, so the loop
                  // over cmbStfMap below only sees dates with staffing but no chunks. cmbStfMap
                  // must not be null, and the caller's map is changed.
                  CombinedQueueStaffing cmbStf = cmbStfMap.remove(startDate);
                  if (existingTime.contains(startDate)) {
                      updateDump(chunkArray, cmbStf, queueID, startDate, campaignID, mediaID, jdmo);
                  } 
                  else {
                      // createDump returns one parameter row in FIELDNAMES order; rows are
                      // gathered for a single bulk insert after the deletes.
                      paramValCol.add(createDump(chunkArray, cmbStf, queueID, campaignID, mediaID, startDate));
                  }
              }
          }
          // Dates with staffing only. createDump gets no chunk array, so the trace columns keep
          // their initial 0 and only the campaign overrides for staffing and occupancy apply.
          for(Date startDate : cmbStfMap.keySet()) {
              CombinedQueueStaffing cmbStf = cmbStfMap.get(startDate);
              if (existingTime.contains(startDate)) {
                  updateCmbStaffingDump(cmbStf, existingPoints.get(startDate), jdmo);
              } 
              else {
                  paramValCol.add(createDump(null, cmbStf, queueID, campaignID, mediaID, startDate));
              }
          }
          Set<ID> removeIDSet = new HashSet<ID>();
          // Row IDs are needed only for deletion, so TRACEREPORT is queried only when some time is
          // to be removed.
          if (removeTimeSet != null && !removeTimeSet.isEmpty()) {
          	LOG.info("Inside removeTimeSet is not Empty"+removeTimeSet.size());
	    	// Map from STARTTIME to row ID for the queue, or the campaign and media pair, between
	    	// start and end; times in removeTimeSet without a matching row are ignored.
	    	existingPoints = existingRows(queueID, campaignID, mediaID, start, end, jdmo);
            Iterator<Date> it = removeTimeSet.iterator();
            while (it.hasNext()) {
                ID id = existingPoints.get(it.next());
                if (id != null) {
                    removeIDSet.add(id);
                }
            }
          }
          // No DELETE is queued when no removal time matched a stored row.
          if (!removeIDSet.isEmpty()) {
              StringBuilder sb = new StringBuilder();
              sb.append("delete from ").append(REPORTTABLENAMEDELETE).append(" where ID in")
                .append(jdmo.createInClause(removeIDSet));
              jdmo.addBatch(sb.toString());
          }
          // Runs the queued updates and the delete before the new rows are inserted.
          jdmo.executeBatch();
          if (!paramValCol.isEmpty()) {
              // Bulk insert of all new lines into #TRACEREPORT, with FIELDTYPES giving the SQL
              // type of each FIELDNAMES column.
              jdmo.insertBatchAndExecute(REPORTTABLENAME, FIELDNAMES, FIELDTYPES, paramValCol);
          }
          // Called even when nothing was inserted; the procedure receives the temp table name.
          moveDataFromTempTableToMainTable(jdmo);
      } 
      finally {
          jdmo.cleanUp();
      }
  }    
  
  /**
   * Method that calls the stored proc to move the data from temp table to main table
   * @param jdmo
   * @throws JdmoException
   */
  private static void moveDataFromTempTableToMainTable(Jdmo jdmo) throws JdmoException{
      // Runs BP_TIMESERIES_DUMP with debug level 0 as parameter 1 and the temp table name as
      // parameter 2. A failure is logged and rethrown, so the dump fails with the procedure's own
      // exception.
      String pStmt = null;
      JdmoQuery jQuery = null;
      try{
          pStmt = "BP_TIMESERIES_DUMP";
          jQuery = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PROCEDURE);
          int debugLevel = 0;
          jQuery.setParInt(1, debugLevel);
          jQuery.setParString(2, REPORTTABLENAME);
          jdmo.execute(jQuery);
      }catch(JdmoException e){
          LOG.error("Exception in moveDataFromTempTableToMainTable method:"+e.getMessage());
          throw e;
      }
  }
  
  @Deprecated
  private static void updateCmbStaffingDump(CombinedQueueStaffing cmbStf, ID traceID, Jdmo jdmo) throws JdmoException {
      // Queues an UPDATE of ASTAFFING, rounded by TraceUtil.roundDouble, for the report row whose
      // ID_T is traceID.
      StringBuilder pStmt = new StringBuilder ("update ").append(REPORTTABLENAME).append(" set ");
      pStmt.append("ASTAFFING=").append(TraceUtil.roundDouble(cmbStf.getStaffing()));
      pStmt.append(" where ").append("ID_T=").append(traceID);
      jdmo.addBatch(pStmt.toString());      
  }
  
  /**
   * Queues one UPDATE of an existing report row. Each non-null chunk in chunkArray writes its meta
   * types into columns named by a prefix plus getTraceColumn: position 0 uses A, 1 and 2 use F, 3
   * and 4 use R. Example: type 0 of the chunk at position 0 writes ACV=<rounded value>.
   */
  private static void updateDump(TraceChunk[] chunkArray, CombinedQueueStaffing cmbStf, ID queueID, 
          Date startTime, ID campaignID, ID mediaID, Jdmo jdmo) throws JdmoException {
      // STARTTIME is matched as a MM/dd/yyyy HH:mm:ss literal formatted in the JVM's default time
      // zone.
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      StringBuilder pStmt = new StringBuilder ("update ").append(REPORTTABLENAME).append(" set ");  
      // if campaign has data, then we write -2 for occupancy (since this is a queue level number)    
      if (campaignID != null && chunkArray[0] == null) {
          pStmt.append("AOCCUPANCY=").append(NAVALUE).append(",");
      }
      // Null entries are skipped, so their columns keep the values already stored.
      for (int i=0;i < chunkArray.length; i++ ) {
          if (chunkArray[i] == null) {
              continue;         
          }
          // getMetaTypes returns null past position 4, so chunkArray may hold at most five
          // entries.
          short[] types = getMetaTypes(i);
          char prefix = getPrefixChar(i);
          for (int j=0;j < types.length; j++) {
              int traceVal = TraceUtil.roundDouble(chunkArray[i].getTraceValue(types[j]));
              // For campaign rows the seventh type of the actual chunk (j == 6) takes the rounded
              // combined staffing instead of the chunk value; without staffing that column is left
              // out of the SET list.
              if (campaignID != null &&  i == 0 && j == 6) {
            	  if (cmbStf == null) { // we omit if the staffing is empty
            	      continue;
            	  }
            	  traceVal = TraceUtil.roundDouble(cmbStf.getStaffing());
              }
              pStmt.append(prefix).append(getTraceColumn(types[j])).append("=")
              .append(traceVal).append(",");
          }
      }
      // Turns the comma after the last assignment into the space before where.
      pStmt.setCharAt(pStmt.length()-1, ' ');
      // A null ID is printed as null, and ISNULL maps it to the same sentinel createDump stores:
      // -1 for queue and campaign, -10 for media. That lets this UPDATE match rows written without
      // those IDs.
      pStmt.append("where ").append("QUEUEID=ISNULL(").append(queueID).append(",-1)");
      pStmt.append(" and ").append("STARTTIME='").append(sdf.format(startTime)).append("'");
      pStmt.append(" and ").append("CAMPAIGNID=ISNULL(").append(campaignID).append(",-1)");
      pStmt.append(" and ").append("MEDIAID=ISNULL(").append(mediaID).append(",-10)");
      jdmo.addBatch(pStmt.toString());      
  }

  /**
   * Builds one bulk-insert row laid out like FIELDNAMES: slot 0 (ID_T) left null, slots 1 to 3 the
   * queue, campaign and media IDs with -1, -1 and -10 for missing ones, slot 4 STARTTIME, then the
   * trace values from slot 5 on.
   */
  private static Object[] createDump(TraceChunk[] chunkArray, CombinedQueueStaffing cmbStf,
          ID queueID, ID campaignID, ID mediaID, Date startDate) {
      Object[] paramArray = new Object[FIELDNAMES.length];
      // Every slot starts as Integer 0, so columns addToArray does not reach, or all trace columns
      // when chunkArray is null, are inserted as 0.
      Arrays.fill(paramArray, NumberFactory.newInteger(0));
      paramArray[0] = null;
      paramArray[1] = (queueID == null? new ID(-1):queueID);
      paramArray[2] = (campaignID == null? new ID(-1):campaignID);
      paramArray[3] = (mediaID == null? new ID(-10):mediaID);
      // A Timestamp, matching FIELDTYPES[4] = 93, the java.sql.Types code for TIMESTAMP.
      paramArray[4] = TimeZoneUtil.toTimestamp(startDate);
      addToArray(chunkArray, paramArray, 5);
      if (campaignID != null) { // if campaign has data, then we write -2 for occupancy (since this is a queue level number)
          // Slots 11 and 12 are ASTAFFING and AOCCUPANCY in FIELDNAMES; they overwrite what
          // addToArray took from the actual chunk.
          paramArray[11] = (cmbStf != null? NumberFactory.newInteger(TraceUtil.roundDouble(cmbStf.getStaffing())):NAVALUE);
          paramArray[12] = NAVALUE;
      }
      return paramArray;
  }
  
  /**
   * Maps a position in the chunk array to the trace types of its meta cube: 0 actual, 1 forecast,
   * 2 predicted, 3 required, 4 service goal. Callers take the length of the returned array, so
   * positions above 4 would fail on the null.
   */
  private static short[] getMetaTypes(int i) {
      switch (i) {
      case 0: { return TraceUtil.META_REPORT_ACTUAL.getTraceTypes(); }
      case 1: { return TraceUtil.META_FORECAST.getTraceTypes(); }
      case 2: { return TraceUtil.META_REPORT_PREDICT.getTraceTypes(); }
      case 3: { return TraceUtil.META_REQUIRE.getTraceTypes(); }
      case 4: { return TraceUtil.META_REPORT_SERVICEGOAL.getTraceTypes(); }
      default: {return null;} 
      }
  }
  
  /**
   * Copies each chunk's rounded values into consecutive slots starting at pointer and moves
   * pointer on by that chunk's type count. The slot order therefore follows the concatenated type
   * lists of the five meta cubes and has to agree with FIELDNAMES. Example: with n actual types,
   * forecast values start at slot 5 + n.
   */
  private static void addToArray(TraceChunk[] chunkArray, Object[] paramArray, int pointer) {
      // Typed INTEGER null used for every column of a missing chunk, so those columns are inserted
      // as NULL instead of the 0 createDump put there.
      JdmoParam nullParam = new JdmoParam(null,java.sql.Types.INTEGER);
      // A null chunk array leaves the whole parameter row untouched.
      for (int i=0;chunkArray != null && i < chunkArray.length; i++ ) {
          TraceChunk chunk = chunkArray[i];
          short[] types = getMetaTypes(i);
          for (int j=0;j < types.length; j++) {
              if (chunk != null) {
                  int traceVal = TraceUtil.roundDouble(chunk.getTraceValue(types[j]));       
                  paramArray[j+pointer] = NumberFactory.newInteger(traceVal);
              } else {
                  paramArray[j+pointer] = nullParam;
              }
          }
          pointer += types.length;
      }
  }

  /**
   * Column prefix per chunk position, mirroring getMetaTypes: A for actual, F for forecast and
   * predicted, R for required and service goal.
   */
  private static char getPrefixChar(int i) {
      switch (i) {
      case 0: { return 'A'; }
      case 1: {return 'F'; }
      case 2: { return 'F'; }
      case 3: { return 'R'; }
      case 4: { return 'R'; }
      default: {return ' ';} 
      }
  }
    
      /**
       * Actual queue history; the write paths and the existence checks work on this table.
       */
      private static final String ACTUALTRACETABLENAME = "QUEUEHISTORYTIMESERIES";
    private static final String FORECASTTRACETABLENAME = "FORECASTTIMESERIES";
    private static final String PREDICTTRACETABLENAME = "PREDICTEDTIMESERIES";
    private static final String REQUIRETRACETABLENAME = "REQUIREDTIMESERIES";
    private static final String SERVICEGOALTRACETABLENAME = "SPQUEUEGOALSERIES";
    private static final String PREDICTNOPHANTOMTRACETABLENAME = "PREDICTEDNOPHANTOMTIMESERIES";
    /**
     * The # prefix makes this a session temp table in SQL Server, which the queries here are
     * written for (ISNULL, NOLOCK, tempdb); REPORTTABLENAMEDELETE is the permanent report table
     * read by existingRows and targeted by the delete.
     */
    private static final String REPORTTABLENAME = "#TRACEREPORT";
   private static final String REPORTTABLENAMEDELETE = "TRACEREPORT";

  /**
   * Order of the parameter slots built by createDump and addToArray; FIELDTYPES gives the type of
   * the entry at the same index.
   */
  private static final String[] FIELDNAMES = {"ID_T", "QUEUEID", "CAMPAIGNID", "MEDIAID", "STARTTIME", "ACV", "AAHT",
          "APCA", "AASA", "AABANDONMENT", "ABACKLOG", "ASTAFFING", "AOCCUPANCY", "AFTE", "ADIALS", "ACONNECTS",
          "ACRATE", "ARPC", "ARPCRATE", "ARPCAHT", "AVH", "AVAR", "FCV", "FAHT", "FCRATE", "FRPCAHT", "FRPCRATE",
          "FPCA", "FASA", "FABANDONMENT", "FBACKLOG", "FSTAFFING", "FOCCUPANCY", "FFTE", "FDIALS", "FCONNECTS",
          "FRPC", "RFTE", "RPCA", "RASA", "RABANDONMENT"};

  /**
   * java.sql.Types codes: 4 is INTEGER and 93, at the STARTTIME index, is TIMESTAMP. The array
   * length must equal FIELDNAMES.length.
   */
  private static final int[] FIELDTYPES = {4, 4, 4, 4, 93, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
          4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
  
  private static final String TIMESERIESAUDITTABLENAME = "TRACETRACK"; 
  
  
  /**
   * Shared by all callers; see setIgnoreFutureData.
   */
  private static boolean m_ignoreFutureData = false;
  
  /**
   * Earliest point of data: the minimum TIME of the actual history, or the minimum DATETIME of the
   * forecast table when no actual time was found. Returns null when neither gives a value.
   */
  public static Date getEarliestDate() throws JdmoException {
	 Jdmo jdmo = new Jdmo();
	 try {
	 	StringBuilder pStmt = new StringBuilder(100);
		pStmt.append("select min(TIME) from ").append(ACTUALTRACETABLENAME);
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
		JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		Date earliestDate = null;
		if (rs.next()) {
			earliestDate = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}
		rs.close();
		// The forecast fallback runs only when the actual lookup left earliestDate null.
		if (earliestDate == null) {
			pStmt = new StringBuilder(100);
			pStmt.append("select min(DATETIME) from ").append(FORECASTTRACETABLENAME);
			// With the flag set the forecast minimum is taken only from rows up to now, bound as
			// parameter 1.
			if (m_ignoreFutureData) {
				pStmt.append(" where TIME<=?");
			}			
			jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			if (m_ignoreFutureData) {
				jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(new Date()));
			}
			rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			if (rs.next()) {
				earliestDate = TimeZoneUtil.toDate(rs.getTimestamp(1));
			}
		}
		return earliestDate;
	 } finally {
       jdmo.cleanUp();
     }	
}

    /**
     * Find start dates of all existing TraceReport rows for the specified
     * queue, campaign/media or campaign/all_medias.
     *
     * @return a map of existing trace start dates to row IDs.
     * @throws JdmoException
     */
    private static Map<Date, ID> existingRows(ID queueID, ID campaignID, ID mediaID, Date start, Date end, Jdmo jdmo) throws JdmoException {

        Map<Date, ID> points = new HashMap<Date, ID>();
        StringBuilder pStmt = new StringBuilder();
        pStmt.append("select ID, STARTTIME");
        // Reads the permanent TRACEREPORT, not the temp table, so it finds rows stored by earlier
        // dumps.
        pStmt.append(" from ").append("TRACEREPORT");
        pStmt.append(" where");
        // Placeholders appear in the order start, end, then queue or campaign and media; pos ends
        // as their count, which is the index of the last one, so the ID parameters are bound from
        // the back.
        int pos = 1;
        if (start != null) {
            pStmt.append(" STARTTIME").append(">=?");
            pStmt.append(" and");
            pos++;
        }
        if (end != null) {
            pStmt.append(" STARTTIME").append("<=?");
            pStmt.append(" and");
            pos++;
        }
        if (queueID != null) {
            pStmt.append(" QUEUEID").append("=?");
        } else {
            pStmt.append(" CAMPAIGNID").append("=?");
            if (mediaID != null) { // campaign/media ; otherwise campaign/all_medias
                pStmt.append(" and MEDIAID").append("=?");
                pos++;
            } else {
                // -10 is the media sentinel createDump stores for campaign rows across all media.
                pStmt.append(" and MEDIAID").append("=").append(-10);
            }
        }
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        // Example with start, end, campaign and media: pos is 4, media is bound at 4, campaign at
        // 3 and end at 2.
        if (queueID != null) {
            jQuery.setParID(pos, queueID);
        } else {
            if (mediaID != null) {
                jQuery.setParID(pos--, mediaID);
            }
            jQuery.setParID(pos, campaignID);
        }
        if (start != null) {
            // the start clause always comes first
            jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        }
        if (end != null) {
            // pos now points at the first ID parameter, so the end bound sits just before it
            // whether or not a start was given. Example with end and queue only: queue at 2, end
            // at 1.
            jQuery.setParTimestamp(pos - 1, TimeZoneUtil.toTimestamp(end));
        }
        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        while (rs.next()) {
            // Keyed by start time; when two rows share a time, the later row in the rowset
            // replaces the earlier ID.
            points.put(TimeZoneUtil.toDate(rs.getTimestamp(2)), rs.getID(1));
        }
        return points;
    }

    /**
     * Flattens the per-service-point queue collections of spQMap into one set of queue IDs and
     * delegates. Each value of spQMap must be a Collection.
     */
    public static Collection getCombinedQueueTimeSeriesCubesFromLastUpdate(TraceCube metaTC, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID) throws Exception {
        HashSet qIDSet = new HashSet();
        Iterator it = spQMap.keySet().iterator();
        while (it.hasNext()) {
            qIDSet.addAll((Collection) spQMap.get(it.next()));
        }
        return getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, qIDSet, spQMap, spTimeRangeMap, start, end, lastUpdate, includeAllServiceGoalTypes, spqueuesBySID);
    }


    /**
     * Queries the rows for all queues at once and converts them into one cube per queue; the
     * conversion reads the whole rowset before the finally block releases the Jdmo.
     */
    public static Collection getCombinedQueueTimeSeriesCubesFromLastUpdate(TraceCube metaTC, Set qIDSet, Map spQMap, Map spTimeRangeMap, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID) throws Exception {
        JdmoRowset rs;
        Jdmo jdmo = new Jdmo();
        try {
            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);
            return convert(rs, metaTC, spQMap, spTimeRangeMap, jdmo, start, end, includeAllServiceGoalTypes, spqueuesBySID);
        } catch (JdmoException e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Get trace from multiple queues.
     */
    private static JdmoRowset getMultiQueuesTrace(TraceCube metaTC, Set qIDSet, Map spQMap, Date start, Date end, Date lastUpdate, Jdmo jdmo) throws JdmoException {

        // Parameters are bound in the order getCombinedQueueDESelectStmt emitted placeholders: the
        // date range, then the last-update values, and for actual cubes the date range again for
        // the second SELECT. Service point and queue IDs are already inlined in the text.
        StringBuilder pStmt = new StringBuilder(6800);
        pStmt.append(getCombinedQueueDESelectStmt(metaTC, qIDSet, spQMap.keySet(), jdmo, start, end, lastUpdate));
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        int lastUpdatePos = 1;

        // Adjusts the end date for actual data.
        Date end1 = TimeSeriesDAO.adjustActualEndDateForDemo(end, metaTC);

        // Example with start, end and lastUpdate for a forecast cube: positions 1 and 2 take the
        // widened start and end, 3 and 4 the adjusted last update.
        lastUpdatePos = TimeSeriesDAO.setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        if (lastUpdate != null) {
            // one day before the last update
            Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            if (metaTC instanceof ServiceGoalTraceCube) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                // Not advanced after the fourth value; only the ActualTraceCube branch below binds
                // further parameters.
                jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
        }

        JdmoRowset rs;
        long startTime = 0;
        // Elapsed time is measured and logged, together with the full SQL text, only for actual
        // queries.
        if (metaTC instanceof ActualTraceCube) {
            startTime = System.currentTimeMillis();
            // the actual query repeats the date clause in its second select
            TimeSeriesDAO.setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        }

        rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        if (metaTC instanceof ActualTraceCube) {
            LOG.info("Time taken to execute query for Combined Queue:" + pStmt.toString() + "TimeTaken :" + (System.currentTimeMillis() - startTime));
        }
        return rs;
    }

    /**
     * Binds the widened start and end for whichever bounds are non-null and returns the next free
     * position. Example: both present and lastUpdatePos 1 bind positions 1 and 2 and return 3.
     * Placeholder text comes from the same null tests on the unwidened dates, and getTraceStart
     * and getTraceEnd return null only for a null input, so the counts agree.
     */
    private static int setDateQueryParams(JdmoQuery jQuery, TraceCube metaTC, Date start, Date end, int lastUpdatePos) {
        if (start != null) {
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceStart(metaTC, start)));
            if (end != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceEnd(metaTC, end)));
            }
        } else if (end != null) {
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceEnd(metaTC, end)));
        }
        return lastUpdatePos;
    }

    /**
     * Builds a two-statement batch for actual cubes. The first statement recreates a temp table of
     * the QUEUEID and TIME pairs that pass the queue, date and optional change filters, along with
     * the queue and media SIDs; the second selects the trace columns for exactly those pairs. Its
     * placeholders are the dates, the two last-update values, then the dates again.
     */
    private static String getCombinedQueueDESelectStmtForActualTC(TraceCube metaTC, Set qIDSet, Jdmo jdmo, Date lastUpdate, Date start, Date end) throws JdmoException {
        String origName = "QHTS_TIME";
        StringBuilder query = new StringBuilder();
        short[] types = metaTC.getTraceTypes();

        String strTemptableName = jdmo.getNativeTemptableName(origName);

        // The OBJECT_ID test on tempdb drops a table left by an earlier call on the same
        // connection, since SELECT ... INTO fails when the target exists.
        query.append(" IF (OBJECT_ID('tempdb..").append(strTemptableName).append("')) IS NOT NULL ").append(" DROP TABLE ").append(strTemptableName).append("; ")
                .append(" SELECT E.QUEUEID, E." + "TIME" + ",MEDIASID = V_MEDIA.SID, QUEUESID = D.SID ").append(" INTO ").append(strTemptableName).append(" FROM ")
                .append(getTraceTable(metaTC)).append(" E WITH (NOLOCK) ").append(" INNER JOIN QUEUE D WITH (NOLOCK) ON E.QUEUEID = D.ID ")
                .append(" INNER JOIN V_MEDIA ON V_MEDIA.ID = D.MEDIAID ").append(" WHERE D.SID IN ").append(jdmo.createInClause(qIDSet)).append(" AND ")
                .append(createDateClauseWithGivenTimeColumName(" E." + "TIME" + "", start, end));

        if (lastUpdate != null) {
            // A row counts as changed when its MODIFIED is after the bound value, or when it was
            // never modified and its CREATED is after it.
            query.append(" and ((E.MODIFIED is null and E.CREATED> ? ) or E.MODIFIED > ?) ");
        }
        query.append(" ; ");
        query.append(System.getProperty("line.separator"));
        query.append(System.getProperty("line.separator"));

        query.append("SELECT ");
        for (short i = 0; i < types.length; i++) {
            if (!metaTC.isTraceTypeComputed(types[i])) {
                // Each column is wrapped by getDESelectTraceColumn, so a NULL comes back as
                // Integer.MIN_VALUE.
                query.append(getDESelectTraceColumn(jdmo, types[i], metaTC)).append(',');
            }
        }
        // Result columns: the selected trace columns in type order, then TIME, SID (the queue SID)
        // and MEDIAID (the media SID), which the actual converters read by name.
        query.append(" A.").append("TIME").append(", ").append(" SID=Q.QUEUESID, ").append(" MEDIAID =Q.MEDIASID FROM ").append(getTraceTable(metaTC))
                .append(" A WITH (NOLOCK) ").append(" INNER JOIN #").append(origName).append(" Q ON ").append("Q.[TIME]").append("=A.[TIME] ")
                .append(" AND  ").append("Q.QUEUEID").append("=A.QUEUEID ").append(" WHERE ").append(createDateClauseWithGivenTimeColumName(" A.TIME", start, end));

        return query.toString();
    }

    /**
     * Builds the date condition for whichever bounds exist, start first, with one placeholder per
     * bound. Example: start only gives ' A.TIME >= ?'; neither bound gives an empty string.
     */
    private static String createDateClauseWithGivenTimeColumName(String dateColumn, Date start, Date end) {
        StringBuilder query = new StringBuilder();
        if (start != null && end != null) {
            query.append(dateColumn).append(" >= ?").append(" AND ").append(dateColumn).append(" <= ?");
        } else if (start != null && end == null) {
            query.append(dateColumn).append(" >= ?");
        } else if (start == null && end != null) {
            query.append(dateColumn).append(" <= ?");
        }
        return query.toString();
    }


    /**
     * Like getCombinedQueueTimeSeriesFromLastUpdate but also loads the predicted chunks of each
     * queue, so the forecast conversion can take the predicted type 9 values for matching
     * intervals.
     */
    public static Collection<TraceChunk> getCombinedQueueForecastTimeSeriesFromLastUpdate(TraceCube metaTC, HashSet qIDSet, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate) throws JdmoException {
        JdmoRowset rs;
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            // Capacity guess of 96 chunks per day in the range; with an open range the list grows
            // as needed.
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 24 * 4);
            }

            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);

            // start date -> (queue ID -> predicted chunk)
            HashMap chunkDateMap = new HashMap(700);
            ID queID;
            Iterator iterator = qIDSet.iterator();
            while (iterator.hasNext()) {
                queID = (ID) iterator.next();

                // One extra query per queue, each on its own Jdmo through the six-argument
                // overload, covering the same range and last update.
                Collection prdCol = getTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_PREDICT, queID, start, end, lastUpdate, false);
                if (prdCol != null && !prdCol.isEmpty()) {
                    //add to per date collection
                    Iterator iterator1 = prdCol.iterator();
                    while (iterator1.hasNext()) {
                        TraceChunk chunk = (TraceChunk) iterator1.next();
                        // chunkDateMap holds, per interval start, a map from queue ID to that
                        // queue's predicted chunk.
                        HashMap queTraceChunkMap = (HashMap) chunkDateMap.get(chunk.getStartDate());
                        if (queTraceChunkMap == null) {
                            queTraceChunkMap = new HashMap(qIDSet.size());
                            chunkDateMap.put(chunk.getStartDate(), queTraceChunkMap);
                        }
                        queTraceChunkMap.put(queID, chunk);
                    }
                }
            }

            //convert and pass chunkDateMap to tcArray
            convert(rs, metaTC, spQMap, spTimeRangeMap, tcArray, start, end, jdmo, chunkDateMap);
        } catch (JdmoException e) {
            throw e;
        } catch (Exception e) {
            // other failures return what has been collected so far
        } finally {
            jdmo.cleanUp();
        }

        return tcArray;
    }

    /**
     * Combined traces for a set of queues as chunks: one combined chunk per time for actual and
     * service goal cubes, and per-day combined chunks for forecast and required cubes.
     */
    public static Collection<TraceChunk> getCombinedQueueTimeSeriesFromLastUpdate(TraceCube metaTC, HashSet qIDSet, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate) throws JdmoException {
        JdmoRowset rs;
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 24 * 4);
            }

            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);
            // No predicted chunks are passed, so forecast lines keep their own values.
            convert(rs, metaTC, spQMap, spTimeRangeMap, tcArray, start, end, jdmo, null);
        } catch (JdmoException e) {
            throw e;
        } catch (Exception e) {
            // other failures return what has been collected so far
        } finally {
            jdmo.cleanUp();
        }

        return tcArray;
    }

    /**
     * Builds the combined-queue select statement for the given trace cube type.
     *
     * @return the statement, or null for an unsupported trace cube type
     * @throws JdmoException
     */
    private static String getCombinedQueueDESelectStmt(TraceCube metaTC, Set qIDSet, Set spSet, Jdmo jdmo, Date start, Date end, Date lastUpdate) throws JdmoException {

        // Capacity hint only; the builders append far more text.
        StringBuilder pStmt = new StringBuilder(15 * metaTC.getTraceTypes().length);
        short[] types = metaTC.getTraceTypes();
        // Actual cubes get their own complete text, including its SELECT keywords, so the prefix
        // is added only for the others.
        if (!(metaTC instanceof ActualTraceCube)) {
            pStmt.append(" SELECT ");
        }
        if (metaTC instanceof ActualTraceCube) {
            pStmt.append(getCombinedQueueDESelectStmtForActualTC(metaTC, qIDSet, jdmo, lastUpdate, start, end));
        } else if (metaTC instanceof ForecastTraceCube) {
            getCombinedQueueDESelectStmtForForecastTC(metaTC, spSet, jdmo, lastUpdate, pStmt, types);
        } else if (metaTC instanceof ServiceGoalTraceCube) {
            getCombinedQueueDESelectStmtForSGTC(metaTC, spSet, jdmo, lastUpdate, pStmt);
        } else if (metaTC instanceof RequireTraceCube) {
            getCombinedQueueDESelectStmtForRequireTC(metaTC, spSet, jdmo, lastUpdate, pStmt, types);
        } else {
            // Other cube types, such as predicted, get no statement.
            return null;
        }

        String TIME = getDETimeColumn(metaTC, false, false);
        if (!(metaTC instanceof ActualTraceCube)) {
            // With lastUpdate the type builders open an IN subselect over table alias E, so the
            // date bounds must go on E; otherwise they go on the outer alias A.
            String tableNameAppendStr = (lastUpdate != null) ? "E" + "." : "A" + ".";
            tableNameAppendStr += TIME;

            if (start != null && end != null) {
                pStmt.append(" AND ").append(tableNameAppendStr).append(">= ?").append(" and ").append(tableNameAppendStr).append("<= ?");
            } else if (start != null && end == null) {
                pStmt.append(" AND ").append(tableNameAppendStr).append(">= ?");
            } else if (start == null && end != null) {
                pStmt.append(" AND ").append(tableNameAppendStr).append("<= ?");
            }

            // closes the sub-select opened by the type specific statement
            if (lastUpdate != null) {
                // The final ') ) ' closes the OR group and the IN subselect opened by the type
                // builder; without lastUpdate no subselect was opened.
                pStmt.append(" and ((E.MODIFIED is null and E.CREATED> ? ) or E.MODIFIED > ? ");
                if (metaTC instanceof ServiceGoalTraceCube) {
                    // Service goal rows also count as changed when their SP row, alias G, changed.
                    pStmt.append("or (G.MODIFIED is null and G.CREATED> ? ) or G.MODIFIED > ?");
                }
                pStmt.append(") ) ");
            }
        }
        // For actual cubes this ORDER BY belongs to the second SELECT, whose trace table alias is
        // A.
        pStmt.append(" order by " + "A." + TIME + " asc");

        if (LOG.isDebugEnabled()) {
            LOG.debug("QUERY=" + pStmt);
        }
        return pStmt.toString();
    }

    /**
     * Forecast cubes are filtered to one forecast instance, or to rows without one when the ID is
     * blank. Example: ID ' abc ' gives ' AND FORECASTINSTANCEID = 'abc' '. Other cubes get an
     * empty string.
     */
    private static String appendForecastInstanceID(TraceCube metaTC) {
        StringBuilder sbr = new StringBuilder();
        if (metaTC instanceof ForecastTraceCube) {
            sbr.append(" AND FORECASTINSTANCEID ");
            ForecastTraceCube fCube = (ForecastTraceCube) metaTC;
            if (!StringUtil.isEmptyOrWhiteSpace(fCube.getForecastInstanceID())) {
                // quotes are doubled so the value stays a string literal
                sbr.append("= '").append(fCube.getForecastInstanceID().trim().replace("'", "''")).append("' ");
            } else {
                sbr.append(" IS NULL ");
            }
        }
        return sbr.toString();
    }

    /**
     * Selects 96 columns per stored type, named by getDETraceColumn plus the interval number,
     * interval by interval: FTE1, FTE2 and so on for one type, or X1, Y1, X2, Y2 for two types X
     * and Y. Converters read interval i, type slot j at column typeLen * i + j.
     */
    private static void getCombinedQueueDESelectStmtForRequireTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (short t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append(getDETraceColumn(types[t])).append(i).append(',');
                }
            }
        }
        // After the values come DATETIME, the queue SID, the campaign's Java time zone ID, the SP
        // FROMDATE and TODATE, the media SID and the SP queue SID, all read by name in the
        // converters.
        pStmt.append(" A.").append("DATETIME").append(", D.SID, TIMEZONEMAP.JAVATZIDENT, C.FROMDATE, C.TODATE").append(" ,  V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, TIMEZONE,TIMEZONEMAP,CAMPAIGN, V_MEDIA ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and V_MEDIA.ID=D.MEDIAID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ").append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID ").append(" and C.SID in ").append(jdmo.createInClause(spSet));
        if (lastUpdate != null) {
            // Opens a subselect restricted to the same service points;
            // getCombinedQueueDESelectStmt appends its date and change filters and closes it.
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    /**
     * Column positions matter: 1 SLPERCENT, 2 ASA, 3 MAXABANDONSPERCENT, 4 DATETIME, 5 queue SID,
     * 6 SP SID, 7 SERVICELEVELGOALTYPE, then MEDIAID and SPQUEUESID by name.
     */
    private static void getCombinedQueueDESelectStmtForSGTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt) throws JdmoException {
        pStmt.append("SLPERCENT").append(", ").append("ASA").append(", B.MAXABANDONSPERCENT").append(", A.DATETIME, D.SID, C.SID, B.SERVICELEVELGOALTYPE, V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, V_MEDIA ").append(" where A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and V_MEDIA.ID=D.MEDIAID  and C.SID in ").append(jdmo.createInClause(spSet));
        if (lastUpdate != null) {
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    /**
     * Same layout as the required builder, plus the forecast instance filter.
     */
    private static void getCombinedQueueDESelectStmtForForecastTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (short t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append(getDETraceColumn(types[t])).append(i).append(',');
                }
            }
        }
        pStmt.append(" A.").append("DATETIME").append(", D.SID, TIMEZONEMAP.JAVATZIDENT, C.FROMDATE, C.TODATE, ").append(" V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, TIMEZONE,TIMEZONEMAP,CAMPAIGN , V_MEDIA ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and V_MEDIA.ID=D.MEDIAID ").append(" and CAMPAIGN.TIMEZONEID=TIMEZONE.ID and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME ").append(" AND A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
        pStmt.append(appendForecastInstanceID(metaTC));

        if (lastUpdate != null) {
            // The change subselect considers only rows without a forecast instance.
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.FORECASTINSTANCEID is null and E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    /**
     * Get the combined-queue time series cube for the given campaign, media and service points.
     *
     * @see com.obritix.ejb.bbm.timeseries.model.TraceCube for the list of possible trace cubes
     *
     * @param metaTC Meta time series cube that defines the type of time series cube.
     * @param campaignID ID for the campaign.
     * @param mediaID ID for the media.
     * @param spIDSet IDs of the service points.
     * @param start Start time of the 1st time series.
     * @param end Stop time of the last time series.
     * @param lastUpdate Return data only if it has been modified after this date.
     * @param includeAllServiceGoalTypes true if for all service goal types.
     * @return the time series cube.
     * @throws Exception
     */
    public static TraceCube getCombinedQueueTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom) throws Exception {
        // Single combined cube for one campaign and media across the given service points; the
        // rows read are those stored without a queue.
        Jdmo jdmo = new Jdmo();
        JdmoRowset rs;
        try {
            rs = getCombinedQueueTimeSeries(metaTC, campaignID, mediaID, spIDSet, start, end, lastUpdate, jdmo, isNoPhantom);
            // The what-if flag of this Jdmo decides which media lookup convert uses.
            return convert(rs, metaTC, start, end, mediaID, includeAllServiceGoalTypes, jdmo.isWhatIf(), spqueuesBySID, isNoPhantom);
        } catch (Exception e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
    }

    private static JdmoRowset getCombinedQueueTimeSeries(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate, Jdmo jdmo, boolean isNoPhantom) throws JdmoException {
        // Placeholders: campaign SID at 1, media SID at 2 when given, then the date bounds and the
        // change values. The type builders inline the service point IDs, so they add none.
        StringBuilder pStmt = new StringBuilder(6800);
        pStmt.append(getCombinedQueueDESelectStmt(metaTC, mediaID, spIDSet, jdmo, isNoPhantom));
        // A.DATETIME, or A.TIMESERIESDATE for the no-phantom predicted table.
        String TIME = getDETimeColumn(metaTC, true, isNoPhantom);
        if (start != null && end != null) {
            pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
        } else if (start != null && end == null) {
            pStmt.append(" and ").append(TIME).append(">=?");
        } else if (start == null && end != null) {
            pStmt.append(" and ").append(TIME).append("<=?");
        }
        if (lastUpdate != null) {
            // Rows count as changed when MODIFIED is after the bound value, or when never modified
            // and CREATED is after it; service goal cubes also check the SP row C.
            pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? ");
            if (metaTC instanceof ServiceGoalTraceCube) {
                pStmt.append("or (C.MODIFIED is null and C.CREATED>?) or C.MODIFIED>?");
            }
            pStmt.append(")");
        }
        pStmt.append(" order by ").append(TIME).append(" asc");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        int lastUpdatePos = 1;
        jQuery.setParID(lastUpdatePos++, campaignID);
        // Capped at now only for actual cubes while m_ignoreFutureData is set.
        Date end1 = adjustActualEndDateForDemo(end, metaTC);
        if (mediaID != null)
            jQuery.setParID(lastUpdatePos++, mediaID);
        lastUpdatePos = setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        if (lastUpdate != null) {
            // changes are looked for from one day before the last update
            Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            if (metaTC instanceof ServiceGoalTraceCube) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
        }
        // The rowset is forward-only and read-only, so it can be read once, in order.
        return jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Campaign-level chunks. A Jdmo failure is rethrown; any other exception is logged and the
     * chunks converted so far are returned.
     */
    public static Collection<TraceChunk> getCombinedQueueTimeSeriesFromLastUpdate(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                // 96 chunks per day of the range.
                tcArray.ensureCapacity(arraySz * 96);
            }
            JdmoRowset rs = getCombinedQueueTimeSeries(metaTC, campaignID, mediaID, spIDSet, start, end, lastUpdate, jdmo, false);
            convert(rs, metaTC, tcArray, start, end, mediaID);
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        return tcArray;
    }

    /**
     * Builds the campaign-level select for predicted, service goal or required cubes, each builder
     * ending in its service point IN list, then restricts to rows without a queue for the campaign
     * bound as parameter 1 and, when mediaID is given, the media bound as parameter 2; otherwise
     * to rows without media.
     */
    private static String getCombinedQueueDESelectStmt(TraceCube metaTC, ID mediaID, Set<? extends ID> spSet, Jdmo jdmo, boolean isNoPhantom) throws JdmoException {
        StringBuilder pStmt = new StringBuilder(15 * metaTC.getTraceTypes().length);
        short[] types = metaTC.getTraceTypes();
        pStmt.append("select ");
        if (metaTC instanceof PredictTraceCube) {
            getCombinedQueueDESelectStmtForPredictTC(metaTC, spSet, jdmo, isNoPhantom, pStmt, types);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            getCombinedQueueDESelectStmtForSGTC(metaTC, spSet, jdmo, pStmt);
        }
        if (metaTC instanceof RequireTraceCube) {
            getCombinedQueueDESelectStmtForRequireTC(metaTC, spSet, jdmo, pStmt, types);
        }
        pStmt.append(" and QUEUEID is null and CAMPAIGNID=(select ID from CAMPAIGN where SID=?)");
        if (mediaID != null) {
            pStmt.append(" and MEDIAID=(select ID from MEDIA where SID=?)");
        } else {
            pStmt.append(" and MEDIAID is null");
        }
        return pStmt.toString();
    }

    /**
     * Every stored type selects FTE<i>; the campaign-level convert reads the required value as
     * type 8 from column typeLen * i + 1.
     */
    private static void getCombinedQueueDESelectStmtForRequireTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (int t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append("FTE").append(i).append(",");
                }
            }
        }
        // No queue or media columns: these rows are campaign-level.
        pStmt.append(" A.DATETIME, TIMEZONEMAP.JAVATZIDENT, c.FROMDATE, c.TODATE , B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C,TIMEZONE,TIMEZONEMAP,CAMPAIGN ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID and ").append(" TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    /**
     * Positions 1 to 5 (SLPERCENT, ASA, MAXABANDONSPERCENT, DATETIME, SERVICELEVELGOALTYPE) are
     * read by index in convert.
     */
    private static void getCombinedQueueDESelectStmtForSGTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, StringBuilder pStmt) throws JdmoException {
        pStmt.append(" SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C where A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    /**
     * Types 27 and 28 (ASTAFF and AFTE) fall back to STAFFING<i> and FTE<i> when NULL, keeping the
     * alias so each type still takes exactly one column per interval.
     */
    private static void getCombinedQueueDESelectStmtForPredictTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, boolean isNoPhantom, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (int t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    switch (types[t]) {
                        case 27:
                            pStmt.append("ISNULL(ASTAFF").append(i).append(",STAFFING").append(i).append(") ASTAFF").append(i).append(",");
                            break;
                        case 28:
                            pStmt.append("ISNULL(AFTE").append(i).append(",FTE").append(i).append(") AFTE").append(i).append(",");
                            break;
                        default:
                            pStmt.append(getDETraceColumn(types[t])).append(i).append(",");
                            break;
                    }
                }
            }
        }
        pStmt.append(getDETimeColumn(metaTC, true, isNoPhantom)).append(", TIMEZONEMAP.JAVATZIDENT, c.FROMDATE, c.TODATE , B.SID SPQUEUESID from ").append(getTraceTable(metaTC, isNoPhantom)).append(" A, SPQUEUE B, SP C, TIMEZONE, TIMEZONEMAP, CAMPAIGN ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ").append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    /**
     * Single-queue actual chunks, each with its last modification time: MODIFIED, or CREATED when
     * MODIFIED is null.
     */
    public static Collection getActualTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 96);
            }
            // Unchanged for actual cubes; getTraceStart widens only forecast, predicted and
            // required ones.
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            StringBuilder pStmt = new StringBuilder(6800);
            short[] types = metaTC.getTraceTypes();
            pStmt.append("select ");
            for (short i = 0; i < types.length; i = (short) (i + 1)) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    StringBuilder column = getDESelectTraceColumn(jdmo, types[i], metaTC);
                    pStmt.append(column).append(',');
                }
            }
            pStmt.append(" TIME, MODIFIED, CREATED from ").append(getTraceTable(metaTC));
            // Parameter 1 is the queue SID, turned into the internal ID by the subselect; the date
            // bounds start at 2.
            pStmt.append(" A where QUEUEID=(select ID from QUEUE where SID=?)");
            String TIME = getDETimeColumn(metaTC, true, false);
            // Placeholders follow start and the capped end, and the binding below uses traceStart
            // and traceEnd, which are null exactly when those are.
            if (start != null && end1 != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end1 == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end1 != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }
            if (lastUpdate != null) {
                pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? ");
                pStmt.append(")");
            }
            pStmt.append(" order by ").append(TIME).append(" asc");
            JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jQuery.setParID(1, queueID);
            int lastUpdatePos = 2;
            if (traceStart != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
                if (traceEnd != null)
                    jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            } else if (traceEnd != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            }
            if (lastUpdate != null) {
                Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
            JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                // Columns by position: the values at 1 to types.length, then TIME, MODIFIED and
                // CREATED.
                TraceChunk tc = new TraceChunk(queueID, TimeZoneUtil.toDate(rs.getTimestamp(types.length + 1)));
                for (short i = 0; i < types.length; i = (short) (i + 1))
                    tc.setTraceValue(types[i], rs.getFloat(i + 1));
                // A row that was never modified reports its creation time instead.
                Date modifedAt = TimeZoneUtil.toDate(rs.getTimestamp(types.length + 2));
                if (modifedAt == null)
                    modifedAt = TimeZoneUtil.toDate(rs.getTimestamp(types.length + 3));
                tc.setLastModifiedDate(modifedAt);
                tcArray.add(tc);
            }
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        return tcArray;
    }

    /**
     * Actual values for several queues, one cube per queue. With lastUpdate the range is cut to
     * start at the earliest changed row of any of the queues, so every row from there on is
     * returned, changed or not.
     */
    public static Collection getActualTimeSeriesCubeFromLastUpdate(TraceCube metaTC, Collection queueIDCol, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        Jdmo jdmo = new Jdmo();
        try {
            // Built once and used in both the outer filter and the subselect.
            String inClause = jdmo.createInClause(queueIDCol);
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 96);
            }
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            StringBuilder pStmt = new StringBuilder(6800);
            short[] types = metaTC.getTraceTypes();
            pStmt.append("select ");
            for (short i = 0; i < types.length; i = (short) (i + 1)) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    StringBuilder column = getDESelectTraceColumn(jdmo, types[i], metaTC);
                    pStmt.append(column).append(',');
                }
            }
            // B.SID gives the queue SID that convertActual groups by.
            pStmt.append(" TIME, B.SID from ").append(getTraceTable(metaTC));
            pStmt.append(" A, QUEUE B where A.QUEUEID=B.ID and B.SID in ").append(inClause);
            String TIME = getDETimeColumn(metaTC, true, false);
            if (start != null && end1 != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end1 == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end1 != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }
            if (lastUpdate != null) {
                pStmt.append(" and ").append(TIME).append(">=");
                pStmt.append("(select min(").append(TIME).append(") from ").append(getTraceTable(metaTC));
                pStmt.append(" X where X.").append(TIME).append(">=? and X.").append(TIME).append("<=?");
                pStmt.append(" and ((X.MODIFIED is null and X.CREATED>?) or X.MODIFIED>?) and X.QUEUEID in (select ID from QUEUE Y where Y.SID in ");
                pStmt.append(inClause).append("))");
            }
            pStmt.append(" order by ").append(TIME).append(" asc");
            JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            int lastUpdatePos = 1;
            // The first two positions are always the range; with lastUpdate the range is bound
            // again for the subselect, followed by the two change values.
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            if (lastUpdate != null) {
                Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
            JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // The capped end goes to the conversion as well, so cubes span the range that was
            // queried.
            return convertActual(rs, metaTC, queueIDCol, start, end1, jdmo.isWhatIf());
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        // Reached only after a logged exception other than JdmoException; the list is empty then.
        return tcArray;
    }

    /**
     * Creates a Jdmo for one call; the null check covers a constructor that throws.
     */
    public static Collection getTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes) throws JdmoException {
        Jdmo jdmo = null;
        try {
            jdmo = new Jdmo();
            return getTimeSeriesFromLastUpdate(metaTC, queueID, start, end, lastUpdate, jdmo, includeAllServiceGoalTypes);
        } finally {
            if (jdmo != null)
                jdmo.cleanUp();
        }
    }

    /**
     * Runs on the caller's Jdmo and leaves its cleanup to the caller.
     */
    public static Collection getTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Jdmo jdmo, boolean includeAllServiceGoalTypes) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        int arraySz = 0;
        if (start != null && end != null) {
            arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
        }
        if (arraySz != 0) {
            tcArray.ensureCapacity(arraySz * 96);
        }
        Date traceStart = getTraceStart(metaTC, start);
        Date end1 = adjustActualEndDateForDemo(end, metaTC);
        Date traceEnd = getTraceEnd(metaTC, end1);
        // The unwidened start and capped end choose which placeholders appear; traceStart and
        // traceEnd are the values bound.
        JdmoRowset rs = getSingleQueueTrace(metaTC, queueID, start, end1, lastUpdate, jdmo, traceStart, traceEnd);
        convertTraceChunks(rs, metaTC, queueID, tcArray, start, end1, includeAllServiceGoalTypes, jdmo.isWhatIf());
        return tcArray;
    }

    public static TraceCube getTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Map<ID, SPQueue> spqueuesBySID, Map<ID, Queue> idQueueMap) throws Exception {
        // Delegates with isNoPhantom false.
        return getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, lastUpdate, spqueuesBySID, false, idQueueMap);
    }

    /**
     * isNoPhantom switches predicted cubes to PREDICTEDNOPHANTOMTIMESERIES and its TIMESERIESDATE
     * column.
     */
    public static TraceCube getTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom, Map<ID, Queue> idQueueMap) throws Exception {
        Jdmo jdmo = new Jdmo();
        try {
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            JdmoRowset rs = getSingleQueueTrace(metaTC, queueID, start, end1, lastUpdate, jdmo, traceStart, traceEnd, isNoPhantom);
            // idQueueMap lets convert take the media ID from the given queues instead of another
            // lookup.
            return convert(rs, metaTC, queueID, start, end1, false, jdmo.isWhatIf(), spqueuesBySID, isNoPhantom, idQueueMap);
        } catch (JdmoException je) {
            throw je;
        } finally {
            jdmo.cleanUp();
        }
    }
	
	/**
	 * Retrieves the actual traces of a queue. When lastUpdate is given, the
	 * traces are retrieved starting from the earliest trace that was
	 * modified/created after the last update.
	 */
	public static TraceCube getActualTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end,
			Date lastUpdate, Map<ID, SPQueue> spqueuesBySID) throws Exception {
		Jdmo jdmo = new Jdmo();
		try {
			Date traceStart = getTraceStart(metaTC, start);
			Date end1 = adjustActualEndDateForDemo(end, metaTC);
			Date traceEnd = getTraceEnd(metaTC, end1);
			StringBuilder pStmt = new StringBuilder(6800);
			// Starts with select <columns> TIME from QUEUEHISTORYTIMESERIES A where QUEUEID=?,
			// which puts the queue at position 1.
			pStmt.append(getDESelectStmt(metaTC, jdmo));
			String TIME = getDETimeColumn(metaTC, true, false);
			// The lower bound is either the earliest changed time in the range or simply
			// traceStart.
			pStmt.append(" and ").append(TIME).append(">=");
			if (lastUpdate != null) {
				// selecting records with TIME equal to minimum of
				// time
				// when records are modifed after lastUpdate
                pStmt.append("(select min(").append(TIME).append(") from ").append(getTraceTable(metaTC)); 
                pStmt.append(" X where X.").append(TIME).append(">=? and X.").append(TIME).append("<=?"); 
				pStmt.append(" and ((X.MODIFIED is null and X.CREATED>?) or X.MODIFIED>?) and X.QUEUEID=(select ID from QUEUE where SID=?))");
			} else {
				pStmt.append("?");
			}
			pStmt.append(" and ").append(TIME).append("<=?");
			pStmt.append(" order by ").append(TIME).append(" asc");
			JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			// The queue placeholder compares against the DE ID from DAOUtil.mapIDToDEID, while the
			// subselect resolves the SID through QUEUE.
			jQuery.setParString(1, (DAOUtil.mapIDToDEID(queueID, new QueueFieldInfo())).toString());
			int lastUpdatePos = 2;
			// Example with lastUpdate: 2 traceStart and 3 traceEnd for the subselect range, 4 and
			// 5 the adjusted last update, 6 the queue SID, 7 traceEnd for the outer upper bound.
			// Without lastUpdate: 2 traceStart, 3 traceEnd.
			jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
			if (lastUpdate != null) {
				// 1000 * 60 * 60 * 24 is 86,400,000, within int range, so the product does not
				// overflow before widening to long.
				Date adjLastUpdate = new Date(lastUpdate.getTime() - 1000 * 60 * 60 * 24);
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				jQuery.setParID(lastUpdatePos++, queueID);
			}
			jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));

			JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Conversion gets no queue map, so the media ID comes from TraceOperatorAdapter.
			return convert(rs,metaTC,queueID,start,end1,false,jdmo.isWhatIf(),spqueuesBySID,false,null);
		} catch (JdmoException e) {
			throw e;
		} finally {
			jdmo.cleanUp();
		}

	}

	private static JdmoRowset getSingleQueueTrace(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate,
			Jdmo jdmo, Date traceStart, Date traceEnd) throws JdmoException {
		// false since we want to include phantoms
		return getSingleQueueTrace(metaTC, queueID, start, end, lastUpdate, jdmo, traceStart, traceEnd, false);
	}

	private static JdmoRowset getSingleQueueTrace(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate,
			Jdmo jdmo, Date traceStart, Date traceEnd, boolean isNoPhantom) throws JdmoException {
		// Position 1 is always the queue: the actual, required and service goal selects end with a
		// queue placeholder, and for forecast and predicted cubes appendDateClause adds it as the
		// first placeholder of its subselect.
		StringBuilder pStmt = new StringBuilder(6800);
		pStmt.append(getDESelectStmt(metaTC, jdmo, isNoPhantom));
		appendDateClause(metaTC, pStmt, start, end, lastUpdate, isNoPhantom);
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
		try {
			// mapIDToDEID can throw BbmFinderException, which is rewrapped as JdmoException below.
			jQuery.setParString(1, (DAOUtil.mapIDToDEID(queueID, new QueueFieldInfo())).toString());
			int lastUpdatePos = 2;
			if (traceStart != null) {
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
				if (traceEnd != null) {
					jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
				}
			} else {
				if (traceEnd != null) {
					jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
				}
			}
			if (lastUpdate != null) {
				Date adjLastUpdate = new Date(lastUpdate.getTime() - 1000 * 60 * 60 * 24);
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				if (metaTC instanceof ServiceGoalTraceCube) {
					jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
					// Last placeholder, so the position is not advanced.
					jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
				}
			}
			return jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		} catch (BbmFinderException e) {
			throw new JdmoException("Exception in method getSingleQueueTrace while getting ID from SID for queue " + e.getMessage());
		}
	}

	/**
	 * appends the date clause and the ordering to the select query that
	 * retrieves the traces before converting them into a TraceCube
	*/ 
    private static void appendDateClause(   TraceCube metaTC, 
                                            StringBuilder pStmt,
                                            Date start, 
                                            Date end, 
                                            Date lastUpdate, 
                                            boolean isNoPhantom) { 
        // Forecast and predicted rows are filtered through an IN subselect on their own table,
        // alias F, joined to SPQUEUE on the queue; the other cube types filter alias A directly.
        boolean instanceOfForecast = metaTC instanceof ForecastTraceCube;
        boolean instanceOfPredict  = metaTC instanceof PredictTraceCube;
		String TIME = null;
		if (!instanceOfForecast && !instanceOfPredict) {
            TIME = getDETimeColumn(metaTC, true, false);
            if (start != null && end != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }   
            // Service goal rows also count as changed when their SPQUEUE row B changed.
            if (lastUpdate != null) {
                pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? "); 
                if (metaTC instanceof ServiceGoalTraceCube) 
                    pStmt.append("or (B.MODIFIED is null and B.CREATED>?) or B.MODIFIED>?"); 
                pStmt.append(")"); 
            }   
		} 
		else {
			// The unprefixed column name is prefixed with F for the subselect.
			TIME = "F." + getDETimeColumn(metaTC, false, isNoPhantom);
			pStmt.append(" AND A.ID in (SELECT F.ID FROM ").append(getTraceTable(metaTC, isNoPhantom)).append(" F, SPQUEUE D WHERE ");
			pStmt.append(" D.ID = F.SPQUEUEID AND D.QUEUEID= ?");
			// Forecast rows are also limited to one forecast instance.
			if (instanceOfForecast)
				pStmt.append(appendForecastInstanceID(metaTC));
			if (start != null && end != null) {
				pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
			} else if (start != null && end == null) {
				pStmt.append(" and ").append(TIME).append(">=?");
			} else if (start == null && end != null) {
				pStmt.append(" and ").append(TIME).append("<=?");
			}
			if (lastUpdate != null) {
				pStmt.append(" and ((F.MODIFIED is null and F.CREATED>?) or F.MODIFIED>? ) ");
            }
			// Closes the subselect.
			pStmt.append(")");
			// ORDER BY uses the A-prefixed column of the outer query.
			TIME = getDETimeColumn(metaTC, true, isNoPhantom);
		}
		pStmt.append(" order by ").append(TIME).append(" asc");
	}

	/**
	 * Returns the ServiceGoal time series (SLP, ASA, Abandons) as a trace cube
	 */
	public static TraceCube getSGTimeSeriesCubeFromLastUpdate(ID queueID, Set SPIDSet,String mediaDeID,Date start, Date end, Date lastUpdate, 
		boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID)throws Exception {
		// Combined-queue service goal traces for a set of service points and one media, returned
		// as a cube for queueID.
		Jdmo jdmo = new Jdmo();
		try {
			// getTraceStart and getTraceEnd leave service goal dates unchanged.
			Date traceStart=getTraceStart(TraceUtil.META_SERVICEGOAL,start);
	        Date traceEnd=getTraceEnd(TraceUtil.META_SERVICEGOAL,end);
			JdmoRowset rs = getSGTimeSeries(SPIDSet,mediaDeID,start,end,lastUpdate,jdmo,traceStart,traceEnd);
			return TimeSeriesDAO.convert(rs,TraceUtil.META_SERVICEGOAL,queueID,start,end,includeAllServiceGoalTypes,jdmo.isWhatIf(),spqueuesBySID,false,null);
		} catch (JdmoException e) {
			throw e;
		} finally {
			jdmo.cleanUp();
		}
	}
	
	/**
	 * execute query to fetch service goal traces
	 */
	private static JdmoRowset getSGTimeSeries(Set SPIDSet,String mediaDeID,Date start, Date end, Date lastUpdate, Jdmo jdmo, Date traceStart, Date traceEnd)throws JdmoException {
		// The select inlines the service point list and media ID, so parameters start at 1: the
		// bounds, then four change values for A and B.
		StringBuilder pStmt= new StringBuilder(6800);
		pStmt.append(getDESelectStmt(SPIDSet,mediaDeID,jdmo));
		String TIME = getDETimeColumn(TraceUtil.META_SERVICEGOAL, true, false); 
        if (start != null && end != null) { 
           pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?"); 
        } else if (start != null && end == null) { 
           pStmt.append(" and ").append(TIME).append(">=?"); 
        } else if (start == null && end != null) { 
           pStmt.append(" and ").append(TIME).append("<=?"); 
        } 
        if (lastUpdate != null) { 
           pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? ");
           pStmt.append("or (B.MODIFIED is null and B.CREATED>?) or B.MODIFIED>?"); 
           pStmt.append(")");
        }
        pStmt.append(" order by ").append(TIME).append(" asc"); 
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
		int lastUpdatePos=1;
        if (traceStart != null) { 
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart)); 
           if (traceEnd != null) { 
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd)); 
           } 
        } else { 
           if (traceEnd != null) { 
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd)); 
           } 
        } 
        if (lastUpdate != null) { 
           Date adjLastUpdate = new Date(lastUpdate.getTime()-1000*60*60*24);
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
        } 
		return jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}
	
	/**
	 *  Returns The ServiceGoal Time Series From the specified start to the end as trace chunks
	 */
	public static Collection getSGTimeSeriesFromLastUpdate(ID queueID, Set SPIDSet,String mediaDeID,Date start, Date end, Date lastUpdate,Jdmo jdmo)throws JdmoException {
		// Chunk version of getSGTimeSeriesCubeFromLastUpdate that runs on the caller's Jdmo and
		// does not release it; exceptions other than JdmoException are logged and the chunks
		// converted so far are returned.
		ArrayList tcArray = new ArrayList();
		try {
			int arraySz=0;
			if((start!=null)&&(end!=null)) arraySz=TimeZoneUtil.numberOfDays(start,end)+1;
			if(arraySz!=0)
				tcArray.ensureCapacity(arraySz*96);
			Date traceStart=getTraceStart(TraceUtil.META_SERVICEGOAL,start);
	        Date traceEnd=getTraceEnd(TraceUtil.META_SERVICEGOAL,end);
			JdmoRowset rs = getSGTimeSeries(SPIDSet,mediaDeID,start,end,lastUpdate,jdmo,traceStart,traceEnd);
			convertTraceChunks(rs,TraceUtil.META_SERVICEGOAL,queueID,tcArray,start,end,false,jdmo.isWhatIf());
		} catch (JdmoException e) {
			throw e;
		} catch (Exception e) {
			LOG.error(e.getMessage(),e);
		}
		return tcArray;
	}
	
	/**
	 * return trace start ; if forecasttracecube,predicted or required traces 
	 * then request for 1 extra day of traces before start
	 */
	static Date getTraceStart(TraceCube metaTC,Date start){
		// Forecast, predicted and required rows are whole days, so the query reaches back one more
		// day; the converters still trim to the requested start with fallsIn. Example: a start at
		// 02:00 queries rows from 02:00 on the day before.
		if((start!=null)&&((metaTC instanceof ForecastTraceCube)||(metaTC instanceof PredictTraceCube)||(metaTC instanceof RequireTraceCube))) 
			return (new Date(start.getTime()-(24*60*60*1000)));
		return start;
	}
	
	/**
	 * return trace end ; if forecasttracecube or predict  traces 
	 * then request for 1 extra day of traces after end
	 */
	static Date getTraceEnd(TraceCube metaTC,Date end){
		// Only forecast and predicted cubes reach one day past end; required cubes keep end.
		if((end!=null)&&((metaTC instanceof ForecastTraceCube)||(metaTC instanceof PredictTraceCube))) 
			return (new Date(end.getTime()+(24*60*60*1000)));
		return end;
	}
	
	/**
	 * builds the select statement for ServiceGoal traces of the requested SPID's only
	 */
    private static String getDESelectStmt(  Set SPIDSet, 
                                            String mediaDeID,
                                            Jdmo jdmo) throws JdmoException { 
       // Column positions 1 to 5 are read by index in the converters; the rows are those of the
       // given service points with this media and no queue.
       StringBuilder pStmt = new StringBuilder(15 * TraceUtil.META_SERVICEGOAL.getTraceTypes().length); 
       pStmt.append("select SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE from "); 
       pStmt.append(getTraceTable(TraceUtil.META_SERVICEGOAL)).append(" A, SPQUEUE B"); 
       pStmt.append(" where A.SPQUEUEID=B.ID and ");      
       pStmt.append("B.ID in (select SPQUEUE.ID from SPQUEUE, SP where SPQUEUE.SPID=SP.ID and SP.SID in "); 
       pStmt.append(jdmo.createInClause(SPIDSet)).append(" and MEDIAID='");
       // quotes are doubled so the value stays inside the string literal
       pStmt.append(String.valueOf(mediaDeID).replace("'", "''")).append("' and QUEUEID is null)");      
       return pStmt.toString(); 
    }
	
	/**
	 * get select statement for trace cube ; this statement is to fetch traces from 
	 * DE
	 */
	private static String getDESelectStmt(TraceCube metaTC, Jdmo jdmo) throws JdmoException{
		return getDESelectStmt(metaTC, jdmo, false);
	}
	
	
	/**
	 * get select statement for trace cube ; this statement is to fetch traces from
	 * DE
	 */
	private static String getDESelectStmt(TraceCube metaTC, Jdmo jdmo, boolean isNoPhantom) throws JdmoException {
		// for every traceType a column is added in select statement
		StringBuilder pStmt = new StringBuilder(15 * metaTC.getTraceTypes().length);
		// Dispatches on the cube type; each builder appends to pStmt, which already holds select.
		// Unknown cube types give null.
		short[] types = metaTC.getTraceTypes();
		pStmt.append("select ");
		if (metaTC instanceof ActualTraceCube) {
			return getDESelectStmtForActualTC(metaTC, jdmo, pStmt, types);
		} else if (metaTC instanceof ForecastTraceCube) {
			return getDESelectStmtForForecastTC(metaTC, pStmt, types);
		} else if (metaTC instanceof RequireTraceCube) {
			return getDESelectStmtForRequireTC(metaTC, pStmt, types);
		} else if (metaTC instanceof PredictTraceCube) {
			return getDESelectStmtForPredictTC(metaTC, isNoPhantom, pStmt, types);
		} else if (metaTC instanceof ServiceGoalTraceCube) {
			return getDESelectStmtForSGTC(metaTC, pStmt);
		} else
			return null;
	}

	/**
	 * B.QUEUEID=? puts the queue at position 1; MAXDIALS is read by name in convertTraceChunks.
	 */
	private static String getDESelectStmtForSGTC(TraceCube metaTC, StringBuilder pStmt) {
		pStmt.append("SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE, MAXDIALS from ");
		pStmt.append(getTraceTable(metaTC)).append(" A, SPQUEUE B");
		pStmt.append(" where A.SPQUEUEID=B.ID and ");
		pStmt.append("B.QUEUEID=? ");
		return pStmt.toString();
	}

	/**
	 * Same column layout as the campaign-level predicted builder; there is no queue placeholder
	 * here because appendDateClause adds it.
	 */
	private static String getDESelectStmtForPredictTC(TraceCube metaTC, boolean isNoPhantom, StringBuilder pStmt,
			short[] types) {
		for (int i = 1; i <= 96; i++) {
			for (short t = 0; t < types.length; t++) {
				if (!metaTC.isTraceTypeComputed(types[t])) {
					// staffing and FTE fall back to the planned columns when no actual value is stored
					switch (types[t]) {
					case 27:
						pStmt.append("ISNULL(ASTAFF").append(i).append(",STAFFING").append(i).append(") ASTAFF").append(i).append(",");
						break;
						
					case 28:
						pStmt.append("ISNULL(AFTE").append(i).append(",FTE").append(i).append(") AFTE").append(i).append(",");
						break;
						
					default:
						pStmt
								.append(getDETraceColumn(types[t]))
								.append(i)
								.append(",");
						break;
					}
				}
			}
		}
		pStmt.append(getDETimeColumn(metaTC, true, isNoPhantom));
		pStmt.append(", TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, SP.TODATE , B.SID SPQUEUESID from ");
		pStmt.append(getTraceTable(metaTC, isNoPhantom)).append(" A, SPQUEUE B, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP ");
		pStmt.append(" where SP.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID");
		pStmt.append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and SP.ID=B.SPID and A.SPQUEUEID=B.ID ");
		return pStmt.toString();
	}

	/**
	 * B.QUEUEID=? is parameter 1.
	 */
	private static String getDESelectStmtForRequireTC(TraceCube metaTC, StringBuilder pStmt, short[] types) {
		for (int i = 1; i <= 96; i++) {
			for (short t = 0; t < types.length; t++) {
				if (!metaTC.isTraceTypeComputed(types[t]))
					pStmt.append(getDETraceColumn(types[t])).append(i).append(",");
			}
		}
		pStmt.append(" A.DATETIME, TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, SP.TODATE , B.SID SPQUEUESID from ")
				.append(getTraceTable(metaTC));
		pStmt
				.append(" A, SPQUEUE B, TIMEZONE,TIMEZONEMAP,CAMPAIGN,SP where SP.CAMPAIGNID=CAMPAIGN.ID ");
		pStmt.append("AND  CAMPAIGN.TIMEZONEID=TIMEZONE.ID and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME ");
		pStmt.append("AND SP.ID=B.SPID and B.ID = A.SPQUEUEID and B.QUEUEID=? ");
		return pStmt.toString();
	}

	/**
	 * The queue filter is added by appendDateClause through its subselect.
	 */
	private static String getDESelectStmtForForecastTC(TraceCube metaTC, StringBuilder pStmt, short[] types) {
		for (int i = 1; i <= 96; i++) {
			for (short t = 0; t < types.length; t++) {
				if (!metaTC.isTraceTypeComputed(types[t]))
					pStmt.append(getDETraceColumn(types[t])).append(i).append(",");
			}
		}
		pStmt.append(" A.DATETIME, TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, SP.TODATE , B.SID SPQUEUESID from ")
				.append(getTraceTable(metaTC));
		pStmt
				.append(" A, SPQUEUE B, TIMEZONE,TIMEZONEMAP,CAMPAIGN,SP where SP.CAMPAIGNID=CAMPAIGN.ID ");
		pStmt
				.append(" and CAMPAIGN.TIMEZONEID=TIMEZONE.ID and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME");
		pStmt.append(" and SP.ID=B.SPID and B.ID = A.SPQUEUEID ");
		pStmt.append(appendForecastInstanceID(metaTC));
		return pStmt.toString();
	}

	/**
	 * Stored columns through the null function, then TIME; the queue is parameter 1.
	 */
	private static String getDESelectStmtForActualTC(TraceCube metaTC, Jdmo jdmo, StringBuilder pStmt, short[] types)
			throws JdmoException {
		for (short i = 0; i < types.length; i++) {
			if (!metaTC.isTraceTypeComputed(types[i]))
				pStmt.append(getDESelectTraceColumn(jdmo, types[i],metaTC)).append(',');
		}
		pStmt.append(" TIME from ").append(getTraceTable(metaTC));
		pStmt.append(" A where QUEUEID=?");
		return pStmt.toString();
	}

    /**
     * Converts the rowset into trace chunks.
     *
     * @param rs               the jdmo rowset to convert
     * @param metaTC           the metadata
     * @param queueID          the queue id
     * @param tcArray          an ArrayList of TraceChunks, the output array
     * @param start            the start date
     * @param end              the end date
     * @param includeAllServiceGoalTypes whether all service goal types are filled in
     * @param isWhatIf         whether the what-if data is used
     */
    private static void convertTraceChunks(
            JdmoRowset rs,
            TraceCube metaTC,
            ID queueID,
            ArrayList tcArray,
            Date start,
            Date end,
            boolean includeAllServiceGoalTypes,
            boolean isWhatIf
    ) throws JdmoException {
        // metadata - the array of valid types
        short[] types = metaTC.getTraceTypes();
        // Looked up once and used both for the computed values and for the goal type checks of
        // service goal rows.
        ID mediaID = TraceOperatorAdapter.getMediaIDForQueue(queueID, isWhatIf);
        if (metaTC instanceof ActualTraceCube) {
            while (rs.next()) {
                TraceChunk tc = new TraceChunk(queueID,
                        TimeZoneUtil.toDate(rs.getTimestamp("TIME")));

                // fill tc with the actual MDIS values from the rowset
                int j = 1;
                for (short i = 0; i < types.length; i++) {
                    if (!metaTC.isTraceTypeComputed(types[i])) {
                        // j advances only for stored types, so column j is the j-th selected trace
                        // column.
                        tc.setTraceValue(types[i], rs.getFloat(j++));
                    }
                }
                // Fills the computed types from the stored ones for the queue's media.
                metaTC.calcComputedTraceValuesForTraceChunk(tc, mediaID);

                // add tc into the array
                tcArray.add(tc);
            }
        }
        if ((metaTC instanceof ForecastTraceCube) || (metaTC instanceof PredictTraceCube) || (metaTC instanceof RequireTraceCube)) {
            // Columns per interval in the row, used to find the column of interval i.
            int typeLen = 0; // the number of types per timestamp
            for (short idx = 0; idx < types.length; idx++) {
                if (!metaTC.isTraceTypeComputed(types[idx])) {
                    typeLen++;
                }
            }

            Date lineStart;
            Date prvEndOfDay = null;
            DstObject dstObj;
            while (rs.next()) {
                dstObj = new DstObject();

                dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

                // Works out the day's end, the DST flags and whether the row is skipped, and may
                // move lineStart.
                dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

                if (dstObj.shouldSkip(start, end)) {
                    continue;
                }
                if (dstObj.needNewTraceCube) {
                    // needNewTraceCube is set when the row starts exactly at start, so chunks
                    // gathered from earlier rows, such as the extra day getTraceStart asked for,
                    // are dropped.
                    tcArray.clear();
                }
                // each rowset line contains 96 quarter-hour values per type

                lineStart = dstObj.lineStart;

                boolean tfrIn = dstObj.tfrIn;
                boolean tfrOut = dstObj.tfrOut;
                int dstPoints = dstObj.dstPoints;
                boolean prvDSTFlag = dstObj.prvDSTFlag;

                for (int i = 0; i < 96; i++) {
                    if (fallsIn(lineStart, start, end)) {

                        // check if timezone has transition and if we have crossed the transition
                        if (dstPoints != 0 && (tfrIn || tfrOut) && tz.inDaylightTime(lineStart) != prvDSTFlag) {

                            // Example: one hour of DST savings is 3,600,000 ms, which is 4
                            // intervals.
                            int dstIntv = dstPoints / 15 / 60 / 1000;
                            if (tfrIn) { // if the transition is spring forward
                                // we skip the intervals lost by the transition
                                i += dstIntv - 1;
                                // The 96 columns are local-time slots, so the columns of the lost
                                // hour are passed over while lineStart, not advanced because of
                                // continue, pairs the next column with the transition instant.
                                prvDSTFlag = !prvDSTFlag;
                                continue;
                            } else { // if transition is fall backwards - we add the intervals but with no values
                                // how many times 15 min intervals the transition has been?
                                for (int j = 0; j < dstIntv; j++) {
                                    // Fall back: filler chunks at the invalid value take up the
                                    // repeated hour, each 15 minutes later, and the current column
                                    // is written after them.
                                    TraceChunk tc = new TraceChunk(queueID, lineStart);
                                    // sets all trace types with invalid values (-2.1474836E9F)
                                    for (int t = 0; t < types.length; t++) {
                                        tc.setTraceValue(types[t], -2.1474836E09F);
                                    }
                                    tcArray.add(tc);

                                    // add 15 mins to the line start time
                                    lineStart = new Date(lineStart.getTime() + (15 * 60 * 1000L));

                                    // also check if we have gone beyond requested end
                                    if (lineStart.after(end)) {
                                        // Leaves only the filler loop; the current column is still
                                        // written below.
                                        break;
                                    }
                                }
                            }
                        }

                        TraceChunk tc = new TraceChunk(queueID, lineStart);
                        int j = 1;
                        for (short idx = 0; idx < types.length; idx++) {
                            if (!metaTC.isTraceTypeComputed(types[idx])) {
                                // Interval i's values start after typeLen * i columns; j walks the
                                // stored types.
                                tc.setTraceValue(types[idx], rs.getFloat((typeLen * i) + j++));
                            }
                        }
                        metaTC.calcComputedTraceValuesForTraceChunk(tc, mediaID);
                        tcArray.add(tc);
                    } else {
                        // after reached the requested end date, we stop adding and dont iterate over more
                        if (lineStart.after(end)) {
                            // lineStart only grows, so once it is past end no later column can
                            // fall in range.
                            break;
                        }
                    }

                    if (tfrIn || tfrOut) {
                        // Keeps the DST state of the last instant so the next change is seen on
                        // the following interval.
                        prvDSTFlag = tz.inDaylightTime(lineStart);
                    }
                    // add 15 mins to the line start time
                    lineStart = new Date(lineStart.getTime() + (15 * 60 * 1000L));
                }
                // Instant after the last processed interval, handed to getDSTFix with the next
                // row.
                prvEndOfDay = lineStart;
            }
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            // each line holds one hourly value, spread over its four quarter-hours
            Date hour;
            while (rs.next()) {
                // Positions: 1 SLPERCENT, 2 ASA, 3 MAXABANDONSPERCENT, 4 DATETIME, 5
                // SERVICELEVELGOALTYPE.
                hour = TimeZoneUtil.toDate(rs.getTimestamp(4));
                // isTypeASAEnabled keeps the column's flag only for immediate media;
                // isTypeDeadlineTimeEnabled also needs deferred media.
                boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean(5));
                boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean(5));
                boolean isMaxDialsEnabled = isTypeMaxDialsEnabled(mediaID);

                TraceChunk tc = new TraceChunk(queueID, hour);

                // With all goal types, SLPERCENT goes to type 2 and ASA to type 18 for deadline
                // goals, else type 3. Otherwise either type 2, plus 18 for deadline goals, or type
                // 3 alone. Type 4 takes MAXABANDONSPERCENT in every case.
                if (includeAllServiceGoalTypes) {
                    tc.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        tc.setTraceValue((short) 18, rs.getFloat(2));
                    } else {
                        tc.setTraceValue((short) 3, rs.getFloat(2));
                    }
                } else if (!typeASAEnabled) {
                    tc.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        tc.setTraceValue((short) 18, rs.getFloat(2));
                    }
                } else {
                    tc.setTraceValue((short) 3, rs.getFloat(2));
                }
                if (isMaxDialsEnabled) {
                    // Type 31 only for outbound media.
                    tc.setTraceValue((short) 31, rs.getFloat("MAXDIALS"));
                }
                tc.setTraceValue((short) 4, rs.getFloat(3));
                tcArray.add(tc);

                // Copies the hourly values to the three following quarter-hours, so each row
                // yields four chunks.
                for (int i = 1; i < 4; i++) {
                    TraceChunk tc1 = new TraceChunk(queueID, new Date(hour.getTime() + (i * 15 * 60 * 1000L)));
                    if (includeAllServiceGoalTypes) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        } else {
                            tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                        }
                    } else if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                    }
                    tc1.setTraceValue((short) 4, tc.getTraceValue((short) 4));
                    if (isMaxDialsEnabled) {
                        tc1.setTraceValue((short) 31, tc.getTraceValue((short) 31));
                    }
                    tcArray.add(tc1);
                }
            }
        }
    }

    /**
     * gets the actual metric values for the passed queueID collection.
     *
     * @param rs            the jdmo rowset to convert
     * @param metaTC        the trace cube for which the traces will be cloned.
     * @param queueIDCol    collection of queueID's
     * @param start         the start date
     * @param end           the end date
     * @param isWhatif      whether the what-if data is used
     * @return a Collection of cloned TraceCubes
     * @throws Exception
     */
    private static Collection convertActual(
            JdmoRowset rs,
            TraceCube metaTC,
            Collection queueIDCol,
            Date start,
            Date end,
            boolean isWhatif
    ) throws Exception {
        // Groups rows by the queue SID in column SID; the first row of a queue creates its cube
        // from metaTC.
        HashMap cubeMap = new HashMap(queueIDCol.size());
        // metadata - the array of valid types

        short[] types = metaTC.getTraceTypes();
        // One lookup of the media of all queues, used after the loop.
        Map queueMediaMap = TraceOperatorAdapter.getMediaForQueues(queueIDCol, isWhatif);
        while (rs.next()) {
            Date insertPoint = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));

            ID queueID = rs.getID("SID");

            TraceCube cube = (TraceCube) cubeMap.get(queueID);
            if (cube == null) {
                cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
            }

            // fill tc with the actual MDIS values from the rowset

            double[] value = new double[types.length];
            // value is indexed by type position; computed types stay 0 until
            // calcComputedTraceValues.
            int j = 1;
            for (int i = 0; i < types.length; i++) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    value[i] = rs.getFloat(j++);
                }
            }
            // Stores every type's value for this row at its TIME.
            cube.setTraceValue(types, value, insertPoint);

            cubeMap.put(queueID, cube);
        }

        Iterator iterator = cubeMap.values().iterator();
        while (iterator.hasNext()) {
            TraceCube cube = (TraceCube) iterator.next();

            // Computed types are filled once per cube after all rows, with that queue's media.
            cube.calcComputedTraceValues((ID) queueMediaMap.get(cube.getQueueID()));
        }

        return cubeMap.values();
    }

    /**
     * Converts the rowset into a trace cube.
     *
     * @param rs   the jdmo rowset to convert
     * @param metaTC   the metadata
     * @param queueID  the queue id
     * @param start    the start date
     * @param end      the end date
     * @param isWhatif whether the what-if data is used
     * @return the filled trace cube
     * @throws Exception
     */
    private static TraceCube convert(
            JdmoRowset rs,
            TraceCube metaTC,
            ID queueID,
            Date start,
            Date end,
            boolean includeAllServiceGoalTypes,
            boolean isWhatif,
            Map<ID, SPQueue> spqueuesBySID,
            boolean isNoPhantom,
            Map<ID, Queue> idQueueMap
    ) throws Exception {
        // Fresh cube for the queue and range with the meta cube's types.
        TraceCube cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
        short[] types = metaTC.getTraceTypes();

        ID mediaID = null;
        // Uses the caller's queue map when it knows the queue, and otherwise asks
        // TraceOperatorAdapter.
        if (idQueueMap != null && idQueueMap.get(cube.getQueueID()) != null) {
            mediaID = idQueueMap.get(cube.getQueueID()).getMediaID();
        } else {
            mediaID = TraceOperatorAdapter.getMediaIDForQueue(cube.getQueueID(), isWhatif);
        }

        if (metaTC instanceof ActualTraceCube) {
            convertActualTC(rs, metaTC, cube, types);
        }
        if ((metaTC instanceof ForecastTraceCube) || (metaTC instanceof PredictTraceCube) || (metaTC instanceof RequireTraceCube)) {
            // This path may replace the cube when a row starts exactly at start, so the result is
            // assigned back.
            cube = convertForecastPredictRequiredTC(rs, metaTC, queueID, start, end, spqueuesBySID, cube, types, isNoPhantom);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            convertSGTC(rs, queueID, end, includeAllServiceGoalTypes, cube, types, mediaID);
        }
        // Computed types are filled after the stored values are in place.
        cube.calcComputedTraceValues(mediaID);

        // Marks every type clean, so freshly loaded values are not taken for pending changes;
        // updatePredictTraceCube writes only types that are dirty.
        for (short type : cube.getTraceTypes()) {
            cube.setTypeDirty(type, false);
        }
        return cube;
    }

    /**
     * Service goal rows hold one value per hour. For each row, the hour and the quarters before
     * end become chunks with the goal values, and each type's rounded values are stored from the
     * hour with initTraceValue. Example: an end at hour + 30 min gives chunks at the hour and +15,
     * so arrays of length 2.
     */
    private static void convertSGTC(JdmoRowset rs, ID queueID, Date end, boolean includeAllServiceGoalTypes, TraceCube cube, short[] types, ID mediaID) throws JdmoException {
        // each line holds one hourly value, spread over its four quarter-hours
        Date hour;
        int[] value;
        while (rs.next()) {
            hour = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
            boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean("SERVICELEVELGOALTYPE"));
            boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean("SERVICELEVELGOALTYPE"));
            boolean isMaxDialsEnabled = isTypeMaxDialsEnabled(mediaID);

            ArrayList tcList = new ArrayList(4);

            TraceChunk tc = new TraceChunk(queueID, hour);

            if (includeAllServiceGoalTypes) {
                tc.setTraceValue((short) 2, rs.getFloat(1));
                if (typeDeadlineTimeEnabled) {
                    tc.setTraceValue((short) 18, rs.getFloat(2));
                } else {
                    tc.setTraceValue((short) 3, rs.getFloat(2));
                }

            } else if (!typeASAEnabled) {
                tc.setTraceValue((short) 2, rs.getFloat(1));
                if (typeDeadlineTimeEnabled) {
                    tc.setTraceValue((short) 18, rs.getFloat(2));
                }
            } else {
                tc.setTraceValue((short) 3, rs.getFloat(2));
            }
            tc.setTraceValue((short) 4, rs.getFloat(3));
            if (isMaxDialsEnabled) {
                tc.setTraceValue((short) 31, rs.getFloat("MAXDIALS"));
            }

            tcList.add(tc);

            TraceChunk tc1;
            for (int i = 1; i < 4; i++) {
                Date exStart = new Date(hour.getTime() + (i * 15 * 60 * 1000L));
                tc1 = new TraceChunk(queueID, exStart);
                // Stops at the first quarter not before end; the hour chunk itself is kept
                // regardless.
                if (exStart.before(end)) {
                    if (includeAllServiceGoalTypes) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        } else {
                            tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                        }
                    } else if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                    }

                    tc1.setTraceValue((short) 4, tc.getTraceValue((short) 4));
                    if (isMaxDialsEnabled) {
                        tc1.setTraceValue((short) 31, tc.getTraceValue((short) 31));
                    }
                    tcList.add(tc1);
                } else {
                    break;
                }
            }
            // first we need to convert the list to int[] so lets get the int[] from the tcList per trace type
            for (int t = 0; t < types.length; t++) {
                value = new int[tcList.size()];
                int i = 0;
                Iterator it = tcList.iterator();
                while (it.hasNext()) {
                    tc1 = (TraceChunk) it.next();
                    // Rounded to int by TraceUtil.roundDouble before being stored.
                    int roundedValue = TraceUtil.roundDouble(tc1.getTraceValue(types[t]));
                    value[i++] = roundedValue;
                }

                ((ServiceGoalTraceCube) cube).initTraceValue(types[t], value, hour);
            }
        }
    }

    /**
     * Fills one cube from day rows of 96 quarter-hours. Each row is cut to the requested range,
     * adjusted for DST and written as one array per type at its insertion point; the cube is
     * replaced when a row starts exactly at start.
     */
    static TraceCube convertForecastPredictRequiredTC(JdmoRowset rs, TraceCube metaTC, ID queueID, Date start, Date end, Map<ID, SPQueue> spqueuesBySID, TraceCube cube, short[] types, boolean isNoPhantom) throws JdmoException, BbmTimeSeriesException {
        Date prvEndOfDay = null;
        // Number of stored types, which is also the number of columns per interval.
        int typeLen = 0; // the number of types per timestamp
        for (short idx = 0; idx < types.length; idx++) {
            if (!metaTC.isTraceTypeComputed(types[idx])) {
                typeLen++;
            }
        }
        DstObject dstObj;
        double[][] values;
        int arrIdx;
        int arrSz;
        while (rs.next()) {
            dstObj = new DstObject();

            // Read by unprefixed name: DATETIME, or TIMESERIESDATE for no-phantom predictions.
            dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp(getDETimeColumn(metaTC, false, isNoPhantom)));
            TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
            dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
            dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

            dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

            if (dstObj.shouldSkip(start, end)) {
                continue;
            }
            if (dstObj.needNewTraceCube) {
                // Drops values gathered from earlier rows, such as the extra day fetched before
                // start.
                cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
            }
            // Time zone and SPQueue data are set for every row; the last row's values remain.
            cube.setCampaignTimeZoneID(tz.getID());
            ID spQueueSID = rs.getID("SPQUEUESID");
            cube.setSPQueueSID(spQueueSID);
            // spqueuesBySID must not be null; a SID missing from it leaves the backlog fields as
            // they are.
            SPQueue spq = spqueuesBySID.get(spQueueSID);
            if (spq != null) {
                cube.setStartingBacklog(TraceUtil.roundDouble(spq.getStartingBacklog()));
                cube.setInterimBacklog(TraceUtil.roundDouble(spq.getInterimBacklog()));
                cube.setInterimBacklogDate(spq.getInterimBacklogDate());
            }
            // each rowset line contains 96 quarter-hour values per type

            // the exact starting point of the rowset line, even if the requested range starts in the middle
            Date currentIntervalStart = dstObj.lineStart;
            Date cubeInsertPoint = new Date(dstObj.lineStart.getTime());

            boolean tfrIn = dstObj.tfrIn;
            boolean tfrOut = dstObj.tfrOut;
            int dstPoints = dstObj.dstPoints;
            boolean prvDSTFlag = dstObj.prvDSTFlag;
            // Last millisecond of the day, shortened by the savings on a spring-forward day.
            Date endOfDay = dstObj.endOfDay;

            boolean init = false;
            values = new double[types.length][];
            arrIdx = 0;
            arrSz = 0;
            for (int rsIdx = 0; rsIdx < 96; rsIdx++) {
                // After start, every interval up to the end of the day is taken even past end, so
                // each row yields its whole remaining day; shrinkValues trims afterwards.
                if (fallsIn(currentIntervalStart, start, end) || fallsIn(currentIntervalStart, start, endOfDay)) {
                    if (!init) {
                        cubeInsertPoint = currentIntervalStart;
                        // Sized for a whole day: 96 slots, plus the fall-back intervals or minus
                        // the spring-forward ones. Example: one hour of savings gives 100 slots on
                        // a fall-back day and 92 on a spring-forward day.
                        arrSz = 96;
                        if (tfrOut) {
                            arrSz += (dstPoints / 15 / 60 / 1000);
                        }
                        if (tfrIn) {
                            arrSz -= (dstPoints / 15 / 60 / 1000);
                        }
                        for (int t = 0; t < types.length; t++) {
                            values[t] = new double[arrSz];
                        }
                        init = true;
                    }
                    // check if timezone has transition and if we have crossed the transition
                    if (dstPoints != 0 && (tfrIn || tfrOut) && tz.inDaylightTime(currentIntervalStart) != prvDSTFlag) {
                        int dstIntv = dstPoints / 15 / 60 / 1000;
                        if (tfrIn) { // if the transition is spring forward
                            // we skip the intervals lost by the transition
                            rsIdx += dstIntv - 1;
                            // Flips the flag so the same transition is not seen again later in the
                            // day.
                            prvDSTFlag = !prvDSTFlag;
                            if (dstObj.isLineStartInPartialTransition) {
                                // A line starting inside a partial transition is moved back by the
                                // quarters the shortened transition does not cover. Example: 30
                                // minutes of savings gives dstIntv 2, so the interval start moves
                                // back 30 minutes.
                                currentIntervalStart = new Date(currentIntervalStart.getTime() - (4 - dstIntv) * 15 * 60 * 1000L);
                            }
                            continue;
                        } else { // if transition is fall backwards - we add the intervals but with no values
                            // how many times 15 min intervals the transition has been?
                            for (int j = 0; j < dstIntv; j++) {
                                // sets all trace types with invalid values (-2.147483648E9)
                                for (int t = 0; t < types.length; t++) {
                                    // -2.147483648E9 equals Integer.MIN_VALUE; shrinkValues counts
                                    // exactly this value.
                                    values[t][arrIdx] = -2.147483648E09;
                                }
                                arrIdx++;
                                // add 15 mins to the interval start time
                                currentIntervalStart = new Date(currentIntervalStart.getTime() + (15 * 60 * 1000L));

                                // also check if we have gone beyond requested end
                                if (currentIntervalStart.after(end)) {
                                    // Leaves only the filler loop.
                                    break;
                                }
                            }
                        }
                    }

                    if (!init) {
                        cubeInsertPoint = currentIntervalStart;
                        arrSz = 96 - rsIdx;
                        if (tfrOut) {
                            arrSz += (dstPoints / 15 / 60 / 1000);
                        }
                        if (tfrIn) {
                            arrSz -= (dstPoints / 15 / 60 / 1000);
                        }
                        for (int t = 0; t < types.length; t++) {
                            values[t] = new double[arrSz];
                        }
                        init = true;
                    }
                    int j = 1;
                    for (int t = 0; t < types.length; t++) {
                        if (!metaTC.isTraceTypeComputed(types[t])) {
                            // Interval rsIdx starts after typeLen * rsIdx columns; computed types
                            // stay 0.
                            values[t][arrIdx] = rs.getFloat((typeLen * rsIdx) + j++);
                        }
                    }
                    // arrIdx counts the slots filled, fillers included.
                    arrIdx++;
                }

                // once the interval start is beyond both the requested end and the end of the day, we stop adding and dont iterate over more.
                if (currentIntervalStart.after(end) && (currentIntervalStart.after(endOfDay))) {
                    break;
                }

                if (tfrIn || tfrOut) {
                    prvDSTFlag = tz.inDaylightTime(currentIntervalStart);
                }
                // advance the interval start by 15 mins, also outside of the requested time range.
                currentIntervalStart = new Date(currentIntervalStart.getTime() + (15 * 60 * 1000));

            }
            // Only a day that runs past end is trimmed.
            if (endOfDay.getTime() > end.getTime()) {
                shrinkValues(types, values, arrIdx);
            }
            for (int t = 0; t < types.length; t++) {
                // The insertion point may be pulled back to the previous row's end for lines
                // starting in a partial transition.
                cube.setTraceValue(types[t], values[t], getInsertionDate(prvEndOfDay, cubeInsertPoint, dstObj));
            }
            // Instant after the last interval handled, used for the next row's insertion point.
            prvEndOfDay = currentIntervalStart;
        }
        return cube;
    }

    /**
     * Example: the previous row ended at 00:00 and this line's first interval is 00:30 inside a
     * partial transition, so its values are inserted from 00:00 and continue the previous day
     * without a gap.
     */
    private static Date getInsertionDate(Date prvEndOfDay, Date cubeInsertPoint, DstObject dstObj) {
        Date resultDate = cubeInsertPoint;
        //if last endofday is before current insertion point
        //and the line starts during the DST partial transition,
        //we leave the result date to continue after the last endofday
        if (prvEndOfDay != null && prvEndOfDay.before(cubeInsertPoint) && dstObj.isLineStartInPartialTransition) {
            resultDate = prvEndOfDay;
        }
        return resultDate;
    }

    /**
     * For each type, counts the marker values n and keeps idx - n values starting at index n.
     * Example: idx 100 with four markers keeps the 96 values from index 4 on.
     */
    private static void shrinkValues(short[] types, double[][] values, int idx) {
        for (int t = 0; t < types.length; t++) {
            int noDataPeriods = (int) Arrays.stream(values[t]).filter(value1 -> value1 == -2.147483648E09).count(); //number of -2147483648 / no data periods to shrink at the beginning
            int periods = idx - noDataPeriods;
            double[] value = new double[periods];
            System.arraycopy(values[t], noDataPeriods, value, 0, periods);
            values[t] = value;
        }
    }

    /**
     * Stores each actual row's values at its TIME; column positions follow the stored types in
     * order.
     */
    private static void convertActualTC(JdmoRowset rs, TraceCube metaTC, TraceCube cube, short[] types) throws JdmoException {
        double[] value;
        int j;
        while (rs.next()) {
            Date insertPoint = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));
            // fill tc with the actual MDIS values from the rowset

            value = new double[types.length];
            j = 1;
            for (int i = 0; i < types.length; i++) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    value[i] = rs.getFloat(j++);
                }
            }
            cube.setTraceValue(types, value, insertPoint);
        }
    }

    /**
     * True when some service point whose time range contains time lists the queue. spTimeRangeMap
     * maps service point IDs to a {start, end} array whose null bounds are open, and spQMap must
     * hold a queue collection for each of those IDs.
     */
    private static boolean queueFallsIn(ID queueID, Date time, Map spQMap, Map spTimeRangeMap) {
        Iterator it = spTimeRangeMap.keySet().iterator();
        while (it.hasNext()) {
            ID spID = (ID) it.next();
            Date[] range = (Date[]) spTimeRangeMap.get(spID);
            if (fallsIn(time, range[0], range[1])) {
                Collection queueIDCol = (Collection) spQMap.get(spID);
                if (queueIDCol.contains(queueID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both bounds inclusive, a null bound open. Example: a point equal to end is inside; with both
     * bounds null every point is inside.
     */
    protected static boolean fallsIn(Date point, Date start, Date end) {
        if (start == null) {
            return (end == null) ? true : !point.after(end);
        }
        if (point.before(start)) {
            return false;
        }
        return (end == null) ? true : !point.after(end);
    }

    /**
     * True when QUEUEHISTORYTIMESERIES has a row for the queue SID at exactly start.
     */
    private static boolean existingRow(ID queueID, Date start, Jdmo jdmo)
            throws JdmoException {

        // ignore rows only if m_ignoreFutureData flag is set  true and
        // time of the line is later than current time.
        if (m_ignoreFutureData && start.after(new Date())) {
            return false;
        }
        StringBuilder pStmt = new StringBuilder("select QUEUEID from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " where TIME=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        jQuery.setParID(2, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        boolean exists = false;
        if (rs.next()) {
            // Row exists
            exists = true;
        }   
        rs.close();
        return exists;
    }

    /**
     * All TIME values for the queue from start to end inclusive, as the Timestamps the rowset
     * returns.
     */
    static Set<Timestamp> existingRow(ID queueID, Date start, Date end, Jdmo jdmo) 
            throws JdmoException {

        StringBuilder pStmt = new StringBuilder("select TIME from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " where TIME>=? and TIME<=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
        jQuery.setParID(3, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        Set<Timestamp> timeSet = new HashSet<Timestamp>();
        while (rs.next()) {
            timeSet.add(rs.getTimestamp(1));
        }   
        rs.close();
        return timeSet;
    }

    /**
     * Check existence of timeseries line for the set of queues for the given date
     * 
     * @param queueIDCol Collection of queues id
     * @param start Time of the line to check
     * @param jdmo Jdmo to use for query processing
     */
    private static Set<ID> existingRows(Collection queueIDCol, Date start, Jdmo jdmo)
            throws JdmoException {
        // SIDs of the queues in queueIDCol with a row at exactly start; the set is sized for all
        // of them.
        HashSet<ID> queIDSet = new HashSet<ID>(queueIDCol.size());

        // ignore rows only if m_ignoreFutureData flag is set  true and
        // time of the line is later than current time.
        if (m_ignoreFutureData && start.after(new Date())) {
            return queIDSet;
        }
        StringBuilder pStmt = new StringBuilder(
                "select B.SID from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " A, QUEUE B where A.TIME=? and A.QUEUEID=B.ID and B.SID in ");
        pStmt.append(jdmo.createInClause(queueIDCol));
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        while (rs.next()) {
            queIDSet.add(rs.getID(1));
        }
        return queIDSet;
    }

    /**
     * Existing TIME values for the queue between the snapped start and end, inclusive, converted
     * to Date for the lookups in createTimeSeriesInCube.
     */
    private static Set<Date> existingActualRows(ID queueID, Date start, Date end,
            Jdmo jdmo) throws JdmoException {
        
        StringBuilder pStmt = new StringBuilder("select TIME from ");
        pStmt.append("QUEUEHISTORYTIMESERIES");
        pStmt.append(" where TIME>=? and TIME<=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(TraceUtil.snapDate(start)));
        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(TraceUtil.snapDate(end)));
        jQuery.setParID(3, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        Set<Date> timeSet = new HashSet<Date>();
        while (rs.next()) {
            timeSet.add(TimeZoneUtil.toDate(rs.getTimestamp(1)));
        }
        return timeSet;
    }

    /**
     * UPDATE of the chunk's stored types and MODIFIED for the row at the chunk start; the empty
     * ActualTraceCube only answers which types are computed and supplies the table name.
     */
    static void updateChunkForActual(TraceChunk chunk, Jdmo jdmo)
            throws JdmoException {
        StringBuilder iStmt = new StringBuilder(500);
        ActualTraceCube cube = new ActualTraceCube();
        iStmt.append("update ").append(getTraceTable(cube)).append(" set ");
        short[] types = chunk.getTraceTypes();
        for (short i = 0; i < types.length; i++) {
            if (!cube.isTraceTypeComputed(types[i])) {
                iStmt.append(getDETraceColumn(types[i]));
                iStmt.append("=").append(chunk.getTraceValue(types[i]));
                iStmt.append(", ");
            }
        }
        iStmt.append("MODIFIED='");
        iStmt.append(JdmoUtil.formatDBString(new Date()));
        iStmt.append("' where TIME='");
        iStmt.append(JdmoUtil.formatDBString(chunk.getStartDate()));
        iStmt.append("' and QUEUEID=(select ID from QUEUE where SID=");
        iStmt.append(chunk.getQueueID());
        iStmt.append(")");
        jdmo.addBatch(iStmt.toString());
    }

    /**
     * INSERT ... SELECT for the chunk; the SELECT over QUEUE turns the SID into the internal ID
     * and inserts nothing when no queue has that SID.
     */
    static void createChunkForActual(TraceChunk chunk, Jdmo jdmo)
            throws JdmoException {
        StringBuilder iStmt = new StringBuilder(500);
        ActualTraceCube cube = new ActualTraceCube();
        iStmt.append("insert into ").append(getTraceTable(cube));
        iStmt.append(" (QUEUEID, TIME, ");

        StringBuilder vStmt = new StringBuilder(200);
        vStmt.append(" select ID,");
        vStmt.append("'").append(JdmoUtil.formatDBString(chunk.getStartDate())).
                append("',");
        /* values must be appended to vStmt in the same order as column names
          are appended to iStmt */
        short[] types = chunk.getTraceTypes();
        for (short i = 0; i < types.length; i++) {
            if (!cube.isTraceTypeComputed(types[i])) {
                iStmt.append(getDETraceColumn(types[i])).append(", ");
                vStmt.append(chunk.getTraceValue(types[i])).append(",");
            }
        }
        
        iStmt.append("MODIFIED)");
        vStmt.append("'").append(JdmoUtil.formatDBString(new Date()));
        vStmt.append("' from QUEUE where SID=").append(chunk.getQueueID());
        iStmt.append(vStmt);
        jdmo.addBatch(iStmt.toString());
    }

    /**
     * Maps a trace type to its stored column name; callers append interval numbers for day-row
     * tables. Types 3 and 18 share ASA, and types without a stored column, such as 16 and 17,
     * return null.
     */
    static StringBuilder getDETraceColumn(short type) {
        StringBuilder column = new StringBuilder(14);
        switch (type) {
            case 0:
                column.append("CALLVOLUME");
                break;
            case 1:
                column.append("AHT");
                break;
            case 2:
                column.append("SERVICELEVEL");
                break;
            case 3:
            case 18:
                column.append("ASA");
                break;
            case 4:
                column.append("ABANDONS");
                break;
            case 5:
                column.append("BACKLOG");
                break;
            case 6:
                column.append("STAFFING");
                break;
            case 7:
                column.append("OCCUPANCY");
                break;
            case 8:
                column.append("FTE");
                break;
            case 9:
                column.append("DIALS");
                break;
            case 10:
                column.append("CONNECTS");
                break;
            case 11:
                column.append("CRATE");
                break;
            case 12:
                column.append("RPC");
                break;
            case 13:
                column.append("RPCRATE");
                break;
            case 14:
                column.append("RPCAHT");
                break;
            case 15:
                column.append("VH");
                break;
            case 27:
                column.append("ASTAFF");
                break;
            case 28:
                column.append("AFTE");
                break;
            default:
                return null;
        }
        return column;
    }

    /**
     * Wraps the column in the database's null function with Integer.MIN_VALUE as default, so NULLs
     * arrive as the marker the converters and combineRpt test for. Example: type 1 gives <null
     * function>(AHT,-2147483648).
     */
    private static StringBuilder getDESelectTraceColumn(Jdmo jdmo, short type,
            TraceCube metaTC) throws JdmoException {
        StringBuilder column = new StringBuilder(25);
        column.append(jdmo.getNullFunctionName()).append("(");
        StringBuilder sbTraceCol = getDETraceColumn(type);
        if (sbTraceCol == null) {
            return null;
        }
        column.append(sbTraceCol);
        column.append(",").append(Integer.MIN_VALUE).append(")");
        return column;
    }

    /**
     * Report table column names without the A, F or R prefix; for some types they differ from
     * getDETraceColumn, such as CV for 0, PCA for 2 and ABANDONMENT for 4.
     */
    private static StringBuilder getTraceColumn(short type) {
        StringBuilder column = new StringBuilder(14);
        switch (type) {
            case 0:
                column.append("CV");
                break;
            case 1:
                column.append("AHT");
                break;
            case 2:
                column.append("PCA");
                break;
            case 3:
            case 18:
                column.append("ASA");
                break;
            case 4:
                column.append("ABANDONMENT");
                break;
            case 5:
                column.append("BACKLOG");
                break;
            case 6:
                column.append("STAFFING");
                break;
            case 7:
                column.append("OCCUPANCY");
                break;
            case 8:
                column.append("FTE");
                break;
            case 9:
                column.append("DIALS");
                break;
            case 10:
                column.append("CONNECTS");
                break;
            case 11:
                column.append("CRATE");
                break;
            case 12:
                column.append("RPC");
                break;
            case 13:
                column.append("RPCRATE");
                break;
            case 14:
                column.append("RPCAHT");
                break;
            case 15:
                column.append("VH");
                break;
            case 16:
                column.append("VAR");
                break;
            case 17:
                column.append("CV_VH");
                break;
            case 28:
                column.append("AFTE");
                break;
            case 27:
                column.append("ASTAFF");
                break;
            default:
                return null;
        }
        return column;
    }  

    /**
     * Time column per cube type: TIMESERIESDATE for no-phantom reads, DATETIME for day-row and
     * service goal tables, TIME otherwise; needPrefix adds the A alias.
     */
    private static String getDETimeColumn(TraceCube tc, boolean needPrefix, boolean isNoPhantom) {
        if (isNoPhantom) {
            if (needPrefix) {
                return "A.TIMESERIESDATE";
            }
            return "TIMESERIESDATE";
        }
        if (tc instanceof ForecastTraceCube || tc instanceof PredictTraceCube
                || tc instanceof RequireTraceCube || tc instanceof ServiceGoalTraceCube) {
            if (needPrefix) {
                return "A.DATETIME";
            }
            return "DATETIME";
        }
        return "TIME";
    }

    private static String getTraceTable(TraceCube tc) {
        return getTraceTable(tc, false);
    }

    /**
     * Table per cube type; the no-phantom table applies only to predicted cubes, and unknown types
     * give null.
     */
    static String getTraceTable(TraceCube tc, boolean isNoPhantom) {
        if (isNoPhantom && (tc instanceof PredictTraceCube)) {
            return "PREDICTEDNOPHANTOMTIMESERIES";
        }
        if (tc instanceof ForecastTraceCube) {
            return "FORECASTTIMESERIES";
        }
        if (tc instanceof PredictTraceCube) {
            return "PREDICTEDTIMESERIES";
        }
        if (tc instanceof RequireTraceCube) {
            return "REQUIREDTIMESERIES";
        }
        if (tc instanceof ServiceGoalTraceCube) {
            return "SPQUEUEGOALSERIES";
        }
        if (tc instanceof ActualTraceCube) {
            return "QUEUEHISTORYTIMESERIES";
        }
        return null;
    }

    /**
     * Combine the set of lines (one from each underlying queue) into one.
     * This method does not handle daylight saving time changes.
     * 
     * @param types Types of traces to take data from a given lines.
     * @param time Time of new line
     * @param lines Lines to combine
     * @return chunk Combined line
     */
    private static TraceChunk combineRpt(short[] types,
            Date time, List<float[]> lines) {
        // The combined chunk belongs to no queue. Each line is a float array indexed by type
        // number, and every type starts at 0, which it keeps when no line contributes.
        TraceChunk chunk = new TraceChunk(null, time);
        try {
            float value;
            float val;
            for (int i = 0; i < types.length; i++) {
                short type = types[i];
                //init all ref values to zero.
                chunk.setTraceValue(type, 0.0f);
                switch (type) {
                    // Summed types: only positive values count. Example: 5, -2147483648 and 3 give
                    // 8.
                    case 0:
                    case 4:
                    case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 16:
                    case 17:
                    case 28:
                        value = 0.0f;
                        for (float[] newLine : lines) {
                            if ((val = newLine[type]) > 0.0f) {
                                value += val;
                            }
                        }
                        chunk.setTraceValue(type, value);
                        break;
                    // Weighted averages: AHT is weighted by type 15 when volume handled is
                    // enabled, else by type 0; types 2 and 18 are weighted by type 16. Example:
                    // AHT 100 at weight 10 and 200 at weight 30 give (1000 + 6000) / 40 = 175.
                    case 1:
                    case 2:
                    case 18:
                        {
                            float aggVAR = 0;
                            float aggVal = 0;
                            float var;
                            short type_VAR_CVVH = 0;

                            if (type == 2 || type == 18) {
                                type_VAR_CVVH = 16;
                            } else if (type == 1) {
                                //if VH is enabled, us VH to weight AHT
                                type_VAR_CVVH = Trace.isVolumeHandledEnabled() ? (short) 15 : (short) 0;
                            }
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                var = newLine[type_VAR_CVVH];
                                
                                //If aht has been set to 0, we still need
                                //the cv weight value to cascade up
                                if ( type == 1 )
                                {
                                    //if var was unset, use the un-handled volume for the weight
                                    if ( var < 0 ) var = newLine[0];
                                    //if var was still unset, use connects for the weight
                                    if ( var < 0 ) var = newLine[10];
                                }
                                
                                // Lines with an unset weight or value are left out of both sums.
                                if (var != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        // pca should be ignored if it is > 100% or less than 0%
                                        if (type == 2 && (val > 100.0f || val < 0.0f)) {
                                            continue;
                                        }
                                        aggVal += (var * val);
                                        aggVAR += var;
                                    }
                                }
                            }
                            // Without a positive total weight the value stays 0.
                            if (aggVAR > 0) {
                                chunk.setTraceValue(type, aggVal / aggVAR);
                            }
                        }
                        break;
                    case 3:
                        {
                            // ASA is weighted by the answered volume (volume minus abandons)
                            float aggABN = 0;
                            // Example: volume 10, abandons 2, ASA 20 and volume 5, abandons 0, ASA
                            // 8 give (160 + 40) / 13, about 15.4. Lines with more abandons than
                            // volume are left out.
                            float aggASA = 0;
                            float cv;
                            float abn;
                            for (float[] newLine : lines) {
                                cv = newLine[0];
                                abn = newLine[4];
                                val = newLine[type];
                                if (val != (float) Integer.MIN_VALUE && cv != (float) Integer.MIN_VALUE
                                        && abn != (float) Integer.MIN_VALUE && !(cv - abn < 0.0f)) {
                                    aggASA += (cv - abn) * val;
                                    aggABN += cv - abn;
                                }
                            }
                            if (aggABN > 0) {
                                chunk.setTraceValue(type, aggASA / aggABN);
                            }
                        }
                        break;
                    case 6:
                    case 7:
                    case 27:
                    case 29:
                        {
                            // these values are not calculated for rolled up cases
                            chunk.setTraceValue(type, -2.0f);
                        }
                        break;
                    // Rate types 11 and 13 are weighted by type 9; values over 100 are left out.
                    case 11:
                    case 13:
                        {
                            float aggDials = 0;
                            float aggVal = 0;
                            float dials;
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                dials = newLine[9];
                                if (dials != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        if (val > 100.0f) //rate need not be > 100.0% pca obviously
                                        {
                                            continue;
                                        }
                                        aggVal += (dials * val);
                                        aggDials += dials;
                                    }
                                }
                            }
                            if (aggDials > 0) {
                                chunk.setTraceValue(type, aggVal / aggDials);
                            }
                        }
                        break;
                    // Type 14 is weighted by type 12.
                    case 14:
                        {
                            float aggCV = 0;
                            float aggAHT_PCA = 0;
                            float cv;
                            short type_CV_Connects_RPC = (type == 14) ? (short) 12 : (short) 0;
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                cv = newLine[type_CV_Connects_RPC];
                                if (cv != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        aggAHT_PCA += (cv * val);
                                        aggCV += cv;
                                    }
                                }
                            }
                            if (aggCV > 0) {
                                chunk.setTraceValue(type, aggAHT_PCA / aggCV);
                            }
                        }
                        break;
                    case 15:
                        {
                            // Plain sum; a single negative line makes the whole value
                            // Integer.MIN_VALUE and ends the loop.
                            float valueVH = 0;
                            for (float[] newLine : lines) {
                                // if one of the VH is negative, the combined value is unset
                                if (newLine[type] >= 0) {
                                    valueVH += newLine[type];
                                } else {
                                    valueVH = (float) Integer.MIN_VALUE;
                                    break;
                                }
                            }
                            chunk.setTraceValue(type, valueVH);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // A failure is logged and the chunk is returned with the types filled so far.
            LOG.error("Exception in combineRpt", e);
        }
        return chunk;
    }

    /**
     * Combine traces (one from each underlying queue) for the whole day into one.
     * This method should return 96 line. If there is dailight saving time change 
     * the number of lines changes but still with 15 minute interval 
     * between two consequent lines.
     * <p>
     *
     * Trace from the lines are combined according to types of the traces 
     * (see combineRpt).
     * 
     * @param types Types of traces to take data from a given lines.
     * @param time Time of new line
     * @param dayLines Lines for the whole day to combine
     * @param prvEndOfDay last intral of the previous day. 
     * @param tz Time zone of a given queue.
     * @param start Start date for RPT calculation
     * @param end End date for RPT calculation
     * @param tcArray List the combined chunks are added to
     * @param dstObj Daylight saving time state
     * @throws JdmoException Unexpected database exception
     */
    private static void combineRptDayLine(short[] types, Date time,
            ArrayList dayLines, Date prvEndOfDay, TimeZone tz, Date start, Date end,
            ArrayList tcArray, DstObject dstObj) throws JdmoException {
        int i;
        int j;
        int t;
        int dstIntv;
        // The combined chunks of the day are gathered here and added to tcArray only after the
        // whole day is done.
        ArrayList chunkList = new ArrayList(96);

        // Only skipLoop ends the day early here, not the range test of shouldSkip.
        dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
        if (dstObj.skipLoop) {
            return;
        }
        if (dstObj.needNewTraceCube) {
            // A day starting exactly at start discards the combined chunks of earlier days.
            tcArray.clear();
        }
        Date lineStart = dstObj.lineStart;
        boolean tfrIn = dstObj.tfrIn;
        boolean tfrOut = dstObj.tfrOut;
        int dstPoints = dstObj.dstPoints;
        boolean prvDSTFlag = dstObj.prvDSTFlag;

        for (i = 0; i < 96; i++) {
            if (dstPoints != 0 && (tfrIn || tfrOut)) {
                if (tz.inDaylightTime(lineStart) != prvDSTFlag) {
                    // Example: 3,600,000 ms of savings is 4 intervals.
                    dstIntv = dstPoints / (15 * 60 * 1000);
                    if (tfrIn) {
                        // skip the intervals removed by the time change
                        i += (dstIntv - 1);
                        // The columns of the lost hour are passed over while lineStart stays at
                        // the transition instant.
                        prvDSTFlag = !prvDSTFlag;
                        continue;
                    } else { // Out of DST

                        // Fall back: filler chunks at Integer.MIN_VALUE take up the repeated hour
                        // before the current column is combined.
                        for (j = 0; j < dstIntv; j++) {
                            TraceChunk chunk = new TraceChunk(null, lineStart);
                            for (t = 0; t < types.length; t++) {
                                chunk.setTraceValue(types[t], (float) Integer.MIN_VALUE);
                            }
                            chunkList.add(chunk);
                            lineStart = new Date(lineStart.getTime() + 15 * 60 * 1000L);
                        }
                    }
                }
            }
            ArrayList lines = new ArrayList();
            Iterator it = dayLines.iterator();
            while (it.hasNext()) {
                float[][] dayLine = (float[][]) it.next();
                // Column i of every queue's day row goes into one combineRpt call.
                lines.add(dayLine[i]);
            }
            chunkList.add(combineRpt(types, lineStart, lines));
            if (tfrIn || tfrOut) {
                // DST state of this instant, for detecting the next change.
                prvDSTFlag = tz.inDaylightTime(lineStart);
            }
            lineStart = new Date(lineStart.getTime() + 15 * 60 * 1000L);
        }
        tcArray.addAll(chunkList);
    }

    /**
     * Converts combined-queue rows into one cube per queue, dispatching on the cube type, then
     * fills computed types per queue with the media from TraceOperatorAdapter and returns the
     * cubes in a new list.
     */
    private static Collection convert(JdmoRowset rs, TraceCube metaTC,
            Map spQMap, Map spTimeRangeMap, Jdmo jdmo,
            Date start, Date end, boolean includeAllServiceGoalTypes,
            Map<ID,SPQueue> spqueuesBySID) throws Exception {

        short[] types = metaTC.getTraceTypes();
        HashMap queueTraceMap = new HashMap();
        HashMap queueEndOfDayMap = new HashMap();
        if (metaTC instanceof ActualTraceCube) {
            convertActualTC(rs, metaTC, spQMap, spTimeRangeMap,
                    start, end, types, queueTraceMap);
        }
        if (metaTC instanceof ForecastTraceCube || metaTC instanceof RequireTraceCube) {
            convertForecastRequiredTC(rs, metaTC, spQMap, spTimeRangeMap, start,
                    end, spqueuesBySID, types, queueTraceMap, queueEndOfDayMap);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            convertSGTC(rs, spQMap, spTimeRangeMap, jdmo, start, end,
                    includeAllServiceGoalTypes, types, queueTraceMap);
        }
        // Queues has been populated with traces and is ready for
        // calcComputedTraceValues. But we need to get map from queue IDs to the
        // media IDs they belong to first.
        HashMap queueMediaMap = TraceOperatorAdapter.getMediaForQueues(
                queueTraceMap.values().toArray(), jdmo.isWhatIf());
        TraceCube cube;
        for (Iterator iterator = queueTraceMap.values().iterator(); iterator.hasNext();) {
            cube = (TraceCube) iterator.next();
            cube.calcComputedTraceValues((ID) queueMediaMap.get(cube.getQueueID()));
        }
        ArrayList traceList = new ArrayList(queueTraceMap.size());
        traceList.addAll(queueTraceMap.values());
        return traceList;
    }

	/**
	 * Three passes. First, service goal rows inside their service point's time frame become
	 * quarter-hour chunks grouped by time in sgTimeLines. Second, forecast call volumes of the
	 * same service points and queues are written as type 0 into matching chunks, with DST
	 * handling. Third, chunks between start and end are stored into per-queue cubes.
	 */
	private static void convertSGTC(JdmoRowset rs, Map spQMap,
			Map spTimeRangeMap, Jdmo jdmo, Date start, Date end,
			boolean includeAllServiceGoalTypes, short[] types,
			HashMap queueTraceMap) throws JdmoException,
			BbmTimeSeriesException {
		HashSet spSet = new HashSet();
		HashSet queueSet = new HashSet();
		HashMap sgTimeLines = new HashMap();
		ArrayList tcList;
		while (rs.next()) {
			// Positions: 1 SLPERCENT, 2 ASA, 3 MAXABANDONSPERCENT, 4 DATETIME, 5 queue SID, 6 SP
			// SID, 7 SERVICELEVELGOALTYPE.
			Date curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));
			ID queueID = rs.getID(5);
			ID mediaID = rs.getID("MEDIAID");

			if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
				continue;
			tcList = (ArrayList) sgTimeLines.get(curTime);
			if (tcList == null)
				tcList = new ArrayList();
			boolean typeASAEnabled = isTypeASAEnabled(mediaID,
					rs.getBoolean(7));
			boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(
					mediaID, rs.getBoolean(7));

			TraceChunk sgTC = new TraceChunk(queueID, curTime);

			if (includeAllServiceGoalTypes) {
				sgTC.setTraceValue((short) 2, rs.getFloat(1));
				if (typeDeadlineTimeEnabled)
					sgTC.setTraceValue((short) 18, rs.getFloat(2));
				else
					sgTC.setTraceValue((short) 3, rs.getFloat(2));
			} else if (!typeASAEnabled) {
				sgTC.setTraceValue((short) 2, rs.getFloat(1));
				if (typeDeadlineTimeEnabled)
					sgTC.setTraceValue((short) 18, rs.getFloat(2));
			} else {
				sgTC.setTraceValue((short) 3, rs.getFloat(2));
			}

			sgTC.setTraceValue((short) 4, rs.getFloat(3));

			// The chunks of all queues for one time share a list in sgTimeLines.
			tcList.add(sgTC);
			sgTimeLines.put(curTime, tcList);

			/*
			 * Replicate the service goal meta values into the three
			 * following 15-minute chunks
			 */
			for (int i = 1; i < 4; i++) {
				// Chunks for +15, +30 and +45 minutes get the same goal values.
				TraceChunk tc1 = new TraceChunk(queueID, new Date(curTime
						.getTime()
						+ (i * 15l * 60l * 1000l)));

				ArrayList tc1List = (ArrayList) sgTimeLines.get(tc1
						.getStartDate());
				if (tc1List == null)
					tc1List = new ArrayList();

				if (includeAllServiceGoalTypes) {
					tc1.setTraceValue((short) 2,
							sgTC.getTraceValue((short) 2));
					if (typeDeadlineTimeEnabled)
						tc1.setTraceValue((short) 18,
								sgTC.getTraceValue((short) 18));
					else
						tc1.setTraceValue((short) 3,
								sgTC.getTraceValue((short) 3));
				} else if (!typeASAEnabled) {
					tc1.setTraceValue((short) 2,
							sgTC.getTraceValue((short) 2));
					if (typeDeadlineTimeEnabled)
						tc1.setTraceValue((short) 18,
								sgTC.getTraceValue((short) 18));
				} else {
					tc1.setTraceValue((short) 3,
							sgTC.getTraceValue((short) 3));
				}

				tc1.setTraceValue((short) 4,
						sgTC.getTraceValue((short) 4));

				tc1List.add(tc1);
				sgTimeLines.put(tc1.getStartDate(), tc1List);
			}

			// The service points and queues seen decide which forecast rows the call volume query
			// reads.
			spSet.add(rs.getID(6));
			queueSet.add(queueID);
		}
		// Closed before the second rowset is created.
		rs.close();
		if (!sgTimeLines.isEmpty()) {
			Set affectedTimeSet = sgTimeLines.keySet();

			StringBuilder pStmt = new StringBuilder();
			pStmt.append("select ");
			// Columns 1 to 96 are the call volumes, 97 DATETIME and 98 the queue SID.
			for (int i = 1; i <= 96; i++) {
				pStmt.append("CALLVOLUME").append(i).append(",");
			}

			pStmt
					.append(
							" A.DATETIME, D.SID, TIMEZONEMAP.JAVATZIDENT, C.FROMDATE, C.TODATE ")
					.append(
							", B.SID SPQUEUESID  from ").append("FORECASTTIMESERIES");
			pStmt
					.append(
							" A, SPQUEUE B, SP C, QUEUE D, TIMEZONE,TIMEZONEMAP,CAMPAIGN where C.CAMPAIGNID=CAMPAIGN.ID ")
					.append("and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ")
					.append(
							"and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME ")
					.append("and A.FORECASTINSTANCEID is null ")
					.append("and A.SPQUEUEID=B.ID ").append(
							"and B.QUEUEID=D.ID and B.SPID=C.ID ").append(
							"and C.SID in ").append(jdmo.createInClause(spSet));
			pStmt
					.append(
							" and A.FORECASTINSTANCEID is null and D.SID in ")
					.append(jdmo.createInClause(queueSet));
			pStmt.append(" order by A.DATETIME asc");

			// Unparameterized query: the ID lists are inlined.
			rs = jdmo.createRowset(pStmt.toString());

			HashMap hashMapPrevEndOfDayForQ = new HashMap();
			while (rs.next()) {
				ID queID = rs.getID(98);
				// The end of the previous day is tracked per queue.
				Date prvEndOfDay = (Date) hashMapPrevEndOfDayForQ.get(queID);

				DstObject dstObj = new DstObject();
				dstObj.lineStart = TimeZoneUtil.toDate(rs
						.getTimestamp("DATETIME"));
				TimeZone tz = TimeZone.getTimeZone(rs
						.getString("JAVATZIDENT"));
				dstObj.spStartDate = TimeZoneUtil.toDate(rs
						.getTimestamp("FROMDATE"));
				dstObj.spEndDate = TimeZoneUtil.toDate(rs
						.getTimestamp("TODATE"));

				dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

				// Only skipLoop leads to skipping a row here.
				if (dstObj.skipLoop)
					continue;
				if (dstObj.needNewTraceCube) {
				}

				Date insertPoint = dstObj.lineStart;
				boolean tfrIn = dstObj.tfrIn;
				boolean tfrOut = dstObj.tfrOut;
				int dstPoints = dstObj.dstPoints;
				boolean prvDSTFlag = dstObj.prvDSTFlag;

				for (int i = 1; i <= 96; i++) {

					if ((dstPoints != 0) && (tfrIn || tfrOut)
							&& (tz.inDaylightTime(insertPoint) != prvDSTFlag)) {
						// Example: one hour of savings gives 4 intervals.
						int dstIntv = dstPoints / (1000 * 15 * 60);
						if (tfrIn) {
							i = i + (dstIntv - 1); // i++ will now increment
							// correctly...
							prvDSTFlag = !prvDSTFlag;
							continue;
						} else {
							for (int j = 0; j < dstIntv; j++) {
								for (int t = 0; t < types.length; t++) {
									tcList = (ArrayList) sgTimeLines
											.get(insertPoint);
									if (tcList != null) {
										for (Iterator it = tcList.iterator(); it
												.hasNext();) {
											TraceChunk tc = (TraceChunk) it
													.next();
											// Fall back: chunks of this queue at the repeated
											// quarter get the invalid call volume.
											if (tc.getQueueID().equals(queID)) {
												tc
														.setTraceValue(
																(short) 0,
																-2.1474836E09F);
											}
										}
									}
								}
								insertPoint = new Date(insertPoint.getTime()
										+ (1000 * 15 * 60));
							}
						}
					}

					// Stops the row once past end.
					if (insertPoint.after(end))
						break;

					// Only times that have a service goal chunk take a call volume.
					if (affectedTimeSet.contains(insertPoint)) {
						tcList = (ArrayList) sgTimeLines.get(insertPoint);
						if (tcList != null) {
							for (Iterator it = tcList.iterator(); it.hasNext();) {
								TraceChunk tc = (TraceChunk) it.next();
								if (tc.getQueueID().equals(queID)) {
									// Column i, counted from 1, is CALLVOLUME<i>.
									tc.setTraceValue((short) 0, rs.getFloat(i));
								}
							}
						}
					}
					if (tfrIn || tfrOut)
						prvDSTFlag = tz.inDaylightTime(insertPoint);

					insertPoint = new Date(insertPoint.getTime()
							+ (1000 * 15 * 60));
				}
				prvEndOfDay = insertPoint;
				hashMapPrevEndOfDayForQ.put(queID, prvEndOfDay);
			}

			for (Iterator it = affectedTimeSet.iterator(); it.hasNext();) {
				Date chunkTime = (Date) it.next();
				// Chunks outside start and end are dropped here.
				if (fallsIn(chunkTime, start, end)) {
					ArrayList lines = (ArrayList) sgTimeLines.get(chunkTime);
					for (Iterator lineIt = lines.iterator(); lineIt.hasNext();) {
						TraceChunk chunk = (TraceChunk) lineIt.next();
						ID qID = chunk.getQueueID();
						TraceCube cube = (TraceCube) queueTraceMap.get(qID);

						if (cube == null) {
							// New cubes come from META_AGGR_REQUIRE with the given types.
							cube = TraceUtil.META_AGGR_REQUIRE.newInstance(qID,
									start, end, types);
						}
						cube.setTraceValue(types, chunk.getTraceValues(types),
								chunkTime);
						// Type 0 is written again through the four-argument setTraceValue with
						// true.
						cube.setTraceValue((short) 0,
								chunk.getTraceValue((short) 0), chunkTime, true);
						// Computed types are refreshed after each chunk, with no media.
						cube.calcComputedTraceValues((ID) null);
						queueTraceMap.put(qID, cube);
					}
				}
			}
		}
	}

	/**
	 * Reads each day row into dayLine[interval][type slot], following the interval-major column
	 * order of the select builders; computed slots stay 0. Rows outside their service point's time
	 * frame are skipped.
	 */
	private static void convertForecastRequiredTC(JdmoRowset rs,
			TraceCube metaTC, Map spQMap, Map spTimeRangeMap,
			Date start, Date end, Map<ID, SPQueue> spqueuesBySID,
			short[] types, HashMap queueTraceMap, HashMap queueEndOfDayMap)
			throws JdmoException, BbmTimeSeriesException {
		while (rs.next()) {
			Date curTime = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
			ID queueID = rs.getID("SID");

			if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
				continue;

			TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));

			double[][] dayLine = new double[96][];
			int resultSetCounter = 1;
			for (int i = 0; i < 96; i++) {
				double[] newLine = new double[types.length];
				for (int j = 0; j < types.length; j++) {
					if (!metaTC.isTraceTypeComputed(types[j])) {
						newLine[j] = rs.getFloat(resultSetCounter++);
					}
				}
				dayLine[i] = newLine;
			}

			// convertLinesMap handles DST and stores the values into the queue's cube.
			convertLinesMap(metaTC, start, end, types, queueID, dayLine,
					queueTraceMap, curTime, queueEndOfDayMap, tz, spqueuesBySID, rs);
		}
	}

	/**
	 * Per row, the queue's cube takes the values at the row time, and computed types are
	 * recomputed with the row's media after each row.
	 */
	private static void convertActualTC(JdmoRowset rs, TraceCube metaTC,
			Map spQMap, Map spTimeRangeMap, Date start, Date end, short[] types,
			HashMap queueTraceMap) throws JdmoException, BbmTimeSeriesException {
		while (rs.next()) {
			Date curTime = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));
			ID queueID = rs.getID("SID");
			ID mediaID = rs.getID("MEDIAID");

			if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
				continue;

			double[] newLine = new double[types.length];
			int resultSetCounter = 1;
			for (int j = 0; j < types.length; j++) {
				if (!metaTC.isTraceTypeComputed(types[j])) {
					newLine[j] = rs.getFloat(resultSetCounter++);
				}
			}

			TraceCube cube = (TraceCube) queueTraceMap.get(queueID);
			if (cube == null) {
				cube = metaTC.newInstance(queueID, start, end, metaTC
						.getTraceTypes());
			}
			cube.setTraceValue(types, newLine, curTime);
			cube.calcComputedTraceValues(mediaID);
			queueTraceMap.put(queueID, cube);
		}
	}

	/*
	 * This is the method that handles DST fix up and inserts values into the
	 * actual TraceCube array objects
	 */
	private static void convertLinesMap(TraceCube metaTC, Date start, Date end,
			short[] types, ID qID, double[][] values, HashMap queueTraceMap,
			Date lineStart, HashMap queueEndOfDayMap, TimeZone tz,
			Map<ID, SPQueue> spqueuesBySID, JdmoRowset rs) throws BbmTimeSeriesException,
			JdmoException {

		// Writes one day row of one queue into that queue's cube, replacing the cube when the row
		// starts exactly at start or the queue has none yet; the instant after the last interval
		// is kept per queue in queueEndOfDayMap.
		TraceCube cube = (TraceCube) queueTraceMap.get(qID);
		Date insertPoint = new Date(lineStart.getTime());

		Date prvEndOfDay = (Date) queueEndOfDayMap.get(qID);

		DstObject dstObj = new DstObject();
		dstObj.lineStart = lineStart;
		dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
		dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

		dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

		// A row whose day misses the range adds nothing and leaves the queue's end of day
		// unchanged.
		if (dstObj.shouldSkip(start, end)) {
			return;
		}
		if (dstObj.needNewTraceCube || cube == null) {
			cube = metaTC.newInstance(qID, start, end, metaTC.getTraceTypes());
		}

		cube.setCampaignTimeZoneID(tz.getID());
		
		// set some SPQueue-based data.
		ID spQueueSID = rs.getID("SPQUEUESID");
		cube.setSPQueueSID(spQueueSID);
		SPQueue spq = spqueuesBySID.get(spQueueSID);

		if (spq != null) {
			cube.setStartingBacklog(TraceUtil.roundDouble(spq
					.getStartingBacklog()));
			cube.setInterimBacklog(TraceUtil.roundDouble(spq
					.getInterimBacklog()));
			cube.setInterimBacklogDate(spq.getInterimBacklogDate());
		}

		lineStart = dstObj.lineStart;
		// A copy, so the in-place advance below leaves dstObj.lineStart untouched.
		insertPoint = new Date(dstObj.lineStart.getTime());
		boolean tfrIn = dstObj.tfrIn;
		boolean tfrOut = dstObj.tfrOut;
		int dstPoints = dstObj.dstPoints;
		boolean prvDSTFlag = dstObj.prvDSTFlag;

		for (int i = 0; i < 96; i++) {
			if (fallsIn(insertPoint, start, end)) {
				// handle a DST transition interval
				if ((dstPoints != 0) && (tfrIn || tfrOut)
						&& (tz.inDaylightTime(insertPoint) != prvDSTFlag)) {
					int dstIntv = dstPoints / (1000 * 15 * 60);
					if (tfrIn) {
						i = i + (dstIntv - 1); // i++ will now increment
						// correctly...
						prvDSTFlag = !prvDSTFlag;
						continue;
					} else {
						for (int j = 0; j < dstIntv; j++) {
							for (int t = 0; t < types.length; t++) {
								// Fall back: marker values fill the repeated hour, each 15 minutes
								// later.
								cube.setTraceValue(types[t],
										-2.147483648E09, insertPoint, true);
							}

							insertPoint = new Date(insertPoint.getTime()
									+ (1000 * 15 * 60));
							if (insertPoint.after(end)) {
								break;
							}
						}
					}
				}

				// set value
				for (int j = 0; j < types.length; j++) {
					// Written through the four-argument setTraceValue with true, as for the
					// fillers.
					cube.setTraceValue(types[j], values[i][j], insertPoint, true);
				}
			}
			// final things to do
			if (tfrIn || tfrOut) {
				prvDSTFlag = tz.inDaylightTime(insertPoint);
			}
			insertPoint.setTime(insertPoint.getTime() + (1000 * 15 * 60));
			// Stops at the first interval past end.
			if (insertPoint.after(end)) {
				break;
			}
		}
		// Instant after the last interval handled, passed to getDSTFix for this queue's next row.
		queueEndOfDayMap.put(qID, insertPoint);
		// Computed types refreshed with no media.
		cube.calcComputedTraceValues((ID) null);
		queueTraceMap.put(qID, cube);
	}

    /**
     * Turns combined-queue rows into combined chunks in tcArray. Actual rows with the same time
     * are combined into one chunk; forecast and required rows are combined per day through
     * combineRptDayLine, optionally taking predicted type 9 values from traceChunkMap; service
     * goal rows get forecast call volumes and are combined per quarter-hour.
     */
    private static void convert(JdmoRowset rs, TraceCube metaTC,
                                HashMap spQMap, HashMap spTimeRangeMap,
                                ArrayList<TraceChunk> tcArray,
                                Date start, Date end, Jdmo jdmo, HashMap traceChunkMap) throws JdmoException {

        JdmoRowset rs2;
        Date prvTime = null;
        short[] types;
        // computed trace types are not read from the rowset; they are calculated
        // afterwards from the values that are read
        types = metaTC.getTraceTypes();
        ArrayList lines = new ArrayList();

        if (metaTC instanceof ActualTraceCube) {
            while (rs.next()) {
                Date curTime = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));
                // skip rows that fall outside the time frame of their SPQueue
                ID queueID = rs.getID("SID");
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                float[] newLine = new float[types.length];

                int resultSetCounter = 1;
                for (int j = 0; j < types.length; j++) {
                    if (!metaTC.isTraceTypeComputed(types[j]))
                        newLine[j] = rs.getFloat(resultSetCounter++);
                }   // for each trace type

                metaTC.calcComputedTraceValues(types, newLine, mediaID);
                // Rows arrive ordered by time; a new time closes the group of the previous one.
                if (prvTime == null || !prvTime.equals(curTime)) {
                    if (prvTime != null) {
                        tcArray.add(combineRpt(types, prvTime, lines));
                        lines.clear();
                    }
                    prvTime = curTime;
                }
                lines.add(newLine);
            }   // for each row
            // The last group has no following row to close it.
            if (!lines.isEmpty() && prvTime != null)
                tcArray.add(combineRpt(types, prvTime, lines));
        }   // if actual trace cube


        if (metaTC instanceof ForecastTraceCube ||
                metaTC instanceof RequireTraceCube) {
            float[][] dayLine;
            Date curTime;
            TimeZone tz;
            Date prvEndOfDay = null;         // used for DST
            TimeZone prvTZ = null;           // used for DST

            DstObject dstObj = null;

            while (rs.next()) {
                dstObj = new DstObject();
                dstObj.lineStart = prvTime;  // used for DST
                dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));
                dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                curTime = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                // skip rows that fall outside the time frame of their SPQueue
                ID queueID = rs.getID("SID");
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                //Set the TimeZone Stuff
                tz = java.util.TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                // Rows of several queues for the same day share a time and are gathered together;
                // the select orders by DATETIME, which keeps one day's rows adjacent.
                if (prvTime == null || !prvTime.equals(curTime)) {
                    if (prvTime != null) { // if this is not first day write out the previous days data before overwriting
                        // prvTime and all the other various cached values
                        combineRptDayLine(types, prvTime, lines, prvEndOfDay,
                                prvTZ, start, end, tcArray, dstObj);
                        // 24 hours after the previous day's start.
                        prvEndOfDay = new Date(prvTime.getTime() + 86400000);
                        lines.clear();
                    }
                }
                prvTime = curTime;
                prvTZ = tz;
                // the 96 fifteen minute intervals of the row go into a 2 dimensional array
                // in the order the rows arrive
                dayLine = new float[96][];
                int resultSetCounter = 1;
                for (int i = 0; i < 96; i++) {
                    // Indexed by type number up to Trace.MAX_TYPE and filled with
                    // Integer.MIN_VALUE, so types not selected read as unset in combineRpt.
                    float[] newLine = new float[Trace.MAX_TYPE];
                    for (int j = 0; j < newLine.length; j++) {
                        newLine[j] = Integer.MIN_VALUE;
                    }
                    for (int j = 0; j < types.length; j++) {
                        if (!metaTC.isTraceTypeComputed(types[j])) {
                            // Stored by type number rather than by slot, as combineRpt expects.
                            newLine[types[j]] = rs.getFloat(resultSetCounter++);
                        }
                    }   // for each trace type
                    metaTC.calcComputedTraceValues(types, newLine, mediaID);
                    // take the predicted contacts from traceChunkMap when present
                    // and recompute the dependent values
                    Date timeNow = new java.util.Date(prvTime.getTime() + (i * 15 * 60 * 1000));
                    // traceChunkMap is keyed by interval time, then by queue ID.
                    HashMap queChunkMap = traceChunkMap != null ? (HashMap) traceChunkMap.get(timeNow) : null;
                    TraceChunk predictChunk = queChunkMap != null ? (TraceChunk) queChunkMap.get(queueID) : null;
                    if (predictChunk != null) {
                        // Type 9 from the predicted chunk replaces the forecast value, and a new
                        // PredictTraceCube recomputes the line's computed types with no media.
                        newLine[9] = predictChunk.getTraceValue((short) 9);
                        new PredictTraceCube().calcComputedTraceValues(Trace.TYPES, newLine, null);
                    }
                    dayLine[i] = newLine;
                }
                lines.add(dayLine);
            }   // for each row
            if (prvTime != null && !lines.isEmpty()) {
                // The last day gets a DstObject of its own starting at prvTime: the last row's one
                // holds the time of the row before it (null for a single row, where getDSTFix failed)
                // and, after a day written in the loop, that day's flags (needNewTraceCube cleared
                // tcArray of the days before).
                DstObject lastDstObj = new DstObject();
                lastDstObj.lineStart = prvTime;
                lastDstObj.spStartDate = dstObj.spStartDate;
                lastDstObj.spEndDate = dstObj.spEndDate;
                combineRptDayLine(types, prvTime, lines, prvEndOfDay,
                        prvTZ, start, end, tcArray, lastDstObj);
            }
        }       // if forecast or require trace cube


        if (metaTC instanceof ServiceGoalTraceCube) {
            //gather type and timeSeries info for all media
            ArrayList tcList;
            HashSet spSet = new HashSet();
            HashSet queueSet = new HashSet();
            TraceChunk curTC, tc1;
            HashMap sgTimeLines = new HashMap();
            while (rs.next()) {
                Date curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));
                ID queueID = rs.getID(5);
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                tcList = (ArrayList) sgTimeLines.get(curTime);
                if (tcList == null)
                    tcList = new ArrayList();
                // find out the goal types for each media in spqueue
                boolean typeASAEnabled = isTypeASAEnabled(mediaID,rs.getBoolean(7));
                boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID,rs.getBoolean(7));

                curTC = new TraceChunk(queueID, curTime);
                // ASA goals store type 3; other goals store type 2, plus type 18 for deadline
                // goals.
                if (!typeASAEnabled) {
                    curTC.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        curTC.setTraceValue((short) 18, rs.getFloat(2));
                    }
                } else {
                    curTC.setTraceValue((short) 3, rs.getFloat(2));
                }
                curTC.setTraceValue((short) 4, rs.getFloat(3));
                tcList.add(curTC);
                sgTimeLines.put(curTime, tcList);
                // copy the goal values to the next three 15 minute intervals
                for (int i = 1; i < 4; i++) {
                    tc1 = new TraceChunk(queueID, new Date(curTime.getTime() + (i * 15 * 60 * 1000)));
                    tcList = (ArrayList) sgTimeLines.get(tc1.getStartDate());
                    if (tcList == null)
                        tcList = new ArrayList();
                    if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, curTC.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, curTC.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, curTC.getTraceValue((short) 3));
                    }
                    tc1.setTraceValue((short) 4, curTC.getTraceValue((short) 4));
                    tcList.add(tc1);
                    sgTimeLines.put(tc1.getStartDate(), tcList);
                }
                spSet.add(rs.getID(6));
                queueSet.add(queueID);
            }
            rs.close();
            //add in the call volume to the service goal set at interval level
            if (!sgTimeLines.isEmpty()) {
                Set affectedTimeSet = sgTimeLines.keySet();
                StringBuilder pStmt = new StringBuilder();
                pStmt.append("select ");
                for (int i = 1; i <= 96; i++) { // select all the intervals!
                    pStmt.append("CALLVOLUME").append(i).append(",");
                }
                // Columns 1 to 96 are the call volumes, 97 DATETIME and 98 the queue SID.
                pStmt.append(" A.DATETIME, D.SID from ").append("FORECASTTIMESERIES");
                pStmt.append(" A, SPQUEUE B, SP C, QUEUE D where A.FORECASTINSTANCEID is null AND ");
                pStmt.append(" A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and C.SID in ").
                        append(jdmo.createInClause(spSet));
                pStmt.append(" and D.SID in ").append(jdmo.createInClause(queueSet));
                rs2 = jdmo.createRowset(pStmt.toString());
                // for each day line
                while (rs2.next()) {
                    Date dayTime = TimeZoneUtil.toDate(rs2.getTimestamp(97));
                    for (int i = 1; i <= 96; i++) { // for each interval in the day
                        // this is the time of the chunk
                        Date curTime = new Date(dayTime.getTime() + ((i - 1) * 15 * 60 * 1000));
                        if (affectedTimeSet.contains(curTime)) { // if we have it for this chunk
                            // get all the trace chunks for this time
                            tcList = (ArrayList) sgTimeLines.get(curTime);
                            if (tcList != null) {
                                for (Object aTcList : tcList) { // for each trace chunk for this time
                                    TraceChunk temp = (TraceChunk) aTcList;
                                    // match the chunk's queue against the queue of the forecast row
                                    if (temp.getQueueID().equals(rs2.getID(98))) {
                                        // set all the call volume types the same
                                        float cv = rs2.getFloat(i);
                                        // Types 0, 16 and 17 all take the forecast call volume, so
                                        // it both counts in the summed volumes and weights the
                                        // service level types in combineRpt.
                                        temp.setTraceValue((short) 0, cv);
                                        temp.setTraceValue((short) 16, cv);
                                        temp.setTraceValue((short) 17, cv);
                                    }
                                }
                            }
                        }
                    }
                }
                // now combine the data for each chunk time which will be different trace types
                // across the medias and add to the TCArray
                Iterator it = affectedTimeSet.iterator();
                Date chunkTime;
                while (it.hasNext()) {
                    chunkTime = (Date) it.next();
                    lines = (ArrayList) sgTimeLines.get(chunkTime);
                    ArrayList dataLines = new ArrayList(lines.size());
                    for (Object line1 : lines) {
                        // getTraceValues gives the full array indexed by type number, as
                        // combineRpt expects.
                        float[] data = ((TraceChunk) line1).getTraceValues();
                        dataLines.add(data);
                    }
                    TraceChunk sgTC = combineRpt(types, chunkTime, dataLines);
                    tcArray.add(sgTC);
                }
            }

        }   // if service goal trace cube
    }

    /**
     * Campaign-level cube with no queue; predicted and required rows are written by
     * convertForPredictRequiredTC, service goal rows by convertForSGTC, then computed types are
     * filled.
     */
    private static TraceCube convert(JdmoRowset rs, TraceCube metaTC,
                                     Date start, Date end, ID mediaID,
                                     boolean includeAllServiceGoalTypes,
                                     boolean isWhatIf, Map<ID, SPQueue> spqueuesBySID,
                                     boolean isNoPhantom) throws Exception {
        TraceCube cube;
        cube = metaTC.newInstance(null, start, end, metaTC.getTraceTypes());
        if ((metaTC instanceof PredictTraceCube ||
                metaTC instanceof RequireTraceCube)) {
            cube = convertForPredictRequiredTC(rs, metaTC, start, end, spqueuesBySID, cube, isNoPhantom);
        }   // if PredictTraceCube or RequireTraceCube

        if (metaTC instanceof ServiceGoalTraceCube) {
            convertForSGTC(rs, start, end, mediaID, includeAllServiceGoalTypes, cube);
        }

        // compute the derived values for the media of the cube's queue
        cube.calcComputedTraceValues(TraceOperatorAdapter.getMediaIDForQueue(cube.getQueueID(), isWhatIf));

        return cube;
    }

    /**
     * Per hourly row, builds parallel type and value lists, with values rounded to int by
     * TraceUtil.roundDouble, and stores them at the hour and at the three following quarters that
     * fall within start and end.
     */
    private static void convertForSGTC(JdmoRowset rs, Date start, Date end,
                                       ID mediaID,
                                       boolean includeAllServiceGoalTypes,
                                       TraceCube cube)
            throws JdmoException {
        Date curTime;
        List<Integer> valueList;
        List<Short> typeList;
        while (rs.next()) {
            curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));
            boolean typeASAEnabled = isTypeASAEnabled(mediaID,rs.getBoolean(5));
            boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID,rs.getBoolean(5));

            valueList = new ArrayList<Integer>();
            typeList = new ArrayList<Short>();
            // With all goal types, SLPERCENT goes to type 2 and ASA to type 18 for deadline goals,
            // otherwise to type 3.
            if (includeAllServiceGoalTypes) {
                typeList.add((short) 2);
                valueList.add(TraceUtil.roundDouble(rs.getFloat(1)));
                if (typeDeadlineTimeEnabled) {
                    typeList.add((short) 18);
                } else {
                    typeList.add((short) 3);
                }
                valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
            } else {
                if (!typeASAEnabled) {
                    if (typeDeadlineTimeEnabled) {
                        typeList.add((short) 18);
                        valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
                    }
                    typeList.add((short) 2);
                    valueList.add(TraceUtil.roundDouble(rs.getFloat(1)));
                } else {
                    typeList.add((short) 3);
                    valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
                }
            }
            typeList.add((short) 4);
            valueList.add(TraceUtil.roundDouble(rs.getFloat(3)));
            double[] values = new double[valueList.size()];
            short[] types = new short[valueList.size()];

            for (int i = 0; i < valueList.size(); i++) {
                values[i] = valueList.get(i);
                types[i] = typeList.get(i);
            }

            if (fallsIn(curTime, start, end))
                cube.setTraceValue(types, values, curTime);
            Date insPoint;
            for (int i = 1; i < 4; i++) {
                insPoint = new Date(curTime.getTime() + (i * 15 * 60 * 1000));
                if (fallsIn(insPoint, start, end))
                    cube.setTraceValue(types, values, insPoint);
            }
        }   // for each row
    }

    /**
     * Writes campaign-level day rows into one cube, replacing it when a row starts exactly at
     * start, with the same DST walk as convertLinesMap. Values of interval i start after typeLen *
     * i columns.
     */
    private static TraceCube convertForPredictRequiredTC(JdmoRowset rs, TraceCube metaTC,
                                                         Date start, Date end,
                                                         Map<ID, SPQueue> spqueuesBySID, TraceCube cube, boolean isNoPhantom)
            throws JdmoException, BbmTimeSeriesException {
        Date insertPoint;
        double[] values;
        int typeLen = 0;
        TimeZone tz;    // used for DST
        Date prvEndOfDay = null;   // used for DST
        short[] types = metaTC.getTraceTypes();

        for (short idx = 0; idx < types.length; idx++) {
            if (!metaTC.isTraceTypeComputed(types[idx]))
                typeLen++;
        }
        while (rs.next()) {
            DstObject dstObj = new DstObject();
            dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp(getDETimeColumn(metaTC, false, isNoPhantom)));
            tz = java.util.TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
            dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
            dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));
            dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
            if (dstObj.shouldSkip(start, end)) {
                continue;
            }
            if (dstObj.needNewTraceCube)
                cube = metaTC.newInstance(null, start, end, metaTC.getTraceTypes());
            // we got a row.  This row contains 96 values for each trace type

            cube.setCampaignTimeZoneID(tz.getID());

            // set the ID of this SPQueue into the trace cube
            ID spQueueSID = rs.getID("SPQUEUESID");
            cube.setSPQueueSID(spQueueSID);
            SPQueue spq = spqueuesBySID.get(spQueueSID);

            // set the starting backlog & interimBacklog
            if (spq != null) {
                cube.setStartingBacklog(TraceUtil.roundDouble(spq.getStartingBacklog()));
                cube.setInterimBacklog(TraceUtil.roundDouble(spq.getInterimBacklog()));
                cube.setInterimBacklogDate(spq.getInterimBacklogDate());
            }

            insertPoint = dstObj.lineStart;
            boolean tfrIn = dstObj.tfrIn;
            boolean tfrOut = dstObj.tfrOut;
            int dstPoints = dstObj.dstPoints;
            boolean prvDSTFlag = dstObj.prvDSTFlag;

            for (int i = 0; i < 96; i++) {
                if (fallsIn(insertPoint, start, end)) {
                    if (dstPoints != 0) {
                        if ((tfrIn || tfrOut) &&
                                (tz.inDaylightTime(insertPoint) != prvDSTFlag)) {
                            // check time zone in DST status change
                            int dstIntv = dstPoints / (60 * 15 * 1000);   // How many points(15 MIN interval) of this day need DST adjustment
                            if (tfrIn) {
                                // The columns of the lost hour are skipped while insertPoint stays
                                // at the transition instant.
                                i += dstIntv - 1;
                                prvDSTFlag = !prvDSTFlag;
                                continue;
                            } else {   // tfrOut, need add min value to backward dstIntv 15 min data points
                                for (int j = 0; j < dstIntv; j++) {
                                    for (int t = 0; t < typeLen; t++) {
                                        // Fall back: the first typeLen types of the meta cube get
                                        // Integer.MIN_VALUE at each repeated quarter.
                                        cube.setTraceValue(metaTC.getTraceTypes()[t], (double) Integer.MIN_VALUE, insertPoint, true);
                                    }
                                    insertPoint = new Date(insertPoint.getTime() + (60 * 15 * 1000));
                                    if (insertPoint.after(end)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    values = new double[types.length];
                    int resultSetCounter = 1;
                    for (int j = 0; j < types.length; j++) {
                        if (!metaTC.isTraceTypeComputed(types[j]))
                            values[j] = rs.getFloat(typeLen * i + resultSetCounter++);
                    }

                    // set value to the trace cube
                    cube.setTraceValue(metaTC.getTraceTypes(),
                            values,
                            insertPoint);
                }
                // adjust insert point one interval from where we started
                if (tfrIn || tfrOut) {     // in case adjust insertPoint for DST
                    prvDSTFlag = tz.inDaylightTime(insertPoint);
                }
                // Advanced in place; insertPoint is the same object as dstObj.lineStart, which
                // each row creates anew.
                insertPoint.setTime(insertPoint.getTime() + (15 * 60 * 1000));
            }   // for each interval in the day
            // Instant after the row's last interval, passed to the next row's getDSTFix.
            prvEndOfDay = insertPoint;
        }   // for each row
        return cube;
    }

        /*
         * convert Result set rows to trace chunks. If dst is present on given date, the
         * missing chunks are filled with the value -2.1474836E09F.
         */
	private static void convert(JdmoRowset rs, TraceCube metaTC, List<TraceChunk> tcArray, Date start, Date end, ID mediaID) throws JdmoException {

		  // Campaign-level chunks with fixed type layouts: required rows give type 8 from the
		  // first column of each interval, predicted rows types 2 to 9 from eight consecutive
		  // columns, and service goal rows four quarter-hour chunks per hour. Fall-back fillers
		  // carry the marker in type 8 for required rows, and in types 2 to 10 and 27 to 29 for
		  // predicted rows.
		  int typeLen = 0;
		  short[] types = metaTC.getTraceTypes();
		  for (short idx=0;idx<types.length;idx++) {
			  if (!metaTC.isTraceTypeComputed(types[idx])) {
				  typeLen++;
			  }
		  }

		  if (metaTC instanceof PredictTraceCube || metaTC instanceof RequireTraceCube) {
		    boolean RTC = metaTC instanceof RequireTraceCube;
                    Date prvEndOfDay=null;

		    while (rs.next()) {
                        DstObject dstObj = new DstObject();
                        dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                        TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                        dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                        dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

                        dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
			if (dstObj.shouldSkip(start, end)) {
				continue;
			}
			if (dstObj.needNewTraceCube)
			{
			  // A row starting exactly at start drops the chunks of earlier rows.
			  tcArray.clear();
			}

			    Date insertPoint = dstObj.lineStart;
				// obtain attributes from dstObj local vars.
				boolean tfrIn = dstObj.tfrIn;
				boolean tfrOut = dstObj.tfrOut;
				int dstPoints = dstObj.dstPoints;
				boolean prvDSTFlag = dstObj.prvDSTFlag;
				for (int i = 0; i < 96; ++i)
				{
					if (fallsIn(insertPoint, start, end))
					{

						// fill in "missing" chunks
						/* on tfrIn jump and increment the for loop by +=dst intvs. there is an i++
						 * at for() so do -1
						 */
						if (dstPoints != 0 && (tfrIn || tfrOut) &&
								tz.inDaylightTime(insertPoint) != prvDSTFlag)
						{
							int dstIntv = dstPoints / (15 * 60 * 1000);
							if (tfrIn)
							{
								i += (dstIntv - 1); // next i++ at for() statement will make it dstIntv
								prvDSTFlag = !prvDSTFlag;
								continue;

							}
							else
							{
							 // Fall back: one filler chunk per repeated quarter, each 15 minutes
							 // later.
							 for (int j = 0; j < dstIntv; ++j)
								{
									TraceChunk tc = new TraceChunk(null, insertPoint);
									if (RTC)
									{
									  tc.setTraceValue((short) 8, -2.1474836E09F);
									}
									else
									{
									tc.setTraceValue((short) 2, -2.1474836E09F);
									tc.setTraceValue((short) 3, -2.1474836E09F);
									tc.setTraceValue((short) 4, -2.1474836E09F);
									tc.setTraceValue((short) 5, -2.1474836E09F);
									tc.setTraceValue((short) 6, -2.1474836E09F);
									tc.setTraceValue((short) 7, -2.1474836E09F);
									tc.setTraceValue((short) 8, -2.1474836E09F);
									tc.setTraceValue((short) 9, -2.1474836E09F);
									tc.setTraceValue((short) 10, -2.1474836E09F);
									tc.setTraceValue((short) 27, -2.1474836E09F);
									tc.setTraceValue((short) 28, -2.1474836E09F);
									tc.setTraceValue((short) 29, -2.1474836E09F);
									}

									tcArray.add(tc);
									insertPoint = new Date(insertPoint.getTime() + 15L * 60 * 1000);
								}
							}
						}
						TraceChunk tc = new TraceChunk(null, insertPoint);
					    if (RTC) {
						// Column typeLen * i + 1 is interval i's first stored value.
						tc.setTraceValue((short) 8, rs.getFloat(typeLen*i+1));
					    }  else {
						tc.setTraceValue((short) 2, rs.getFloat(typeLen*i+1));
						tc.setTraceValue((short) 3, rs.getFloat(typeLen*i+2));
						tc.setTraceValue((short) 4, rs.getFloat(typeLen*i+3));
						tc.setTraceValue((short) 5, rs.getFloat(typeLen*i+4));
						tc.setTraceValue((short) 6, rs.getFloat(typeLen*i+5));
						tc.setTraceValue((short) 7, rs.getFloat(typeLen*i+6));
						tc.setTraceValue((short) 8, rs.getFloat(typeLen*i+7));
						tc.setTraceValue((short) 9, rs.getFloat(typeLen*i+8));
                                        }
						tcArray.add(tc);
					}
					else if (insertPoint.after(end))
					{
						// Stops the row once past end.
						break;
					}

					if (tfrIn || tfrOut)
					{
						prvDSTFlag = tz.inDaylightTime(insertPoint);
					}
					insertPoint = new Date(insertPoint.getTime() + 15L * 60 * 1000);

				} // for 24*4 intervals for day end
                                prvEndOfDay = insertPoint;
		    }
		  }

		  if (metaTC instanceof ServiceGoalTraceCube) {
                    while (rs.next()) {
			Date curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));

			boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean(5));
			boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean(5));

			TraceChunk sgTC = new TraceChunk(null, curTime);
			// Non-ASA goals store type 2; ASA goes to type 18 for deadline goals, else to type 3.
			if (!typeASAEnabled)
				sgTC.setTraceValue((short) 2, rs.getFloat(1));
			if (typeDeadlineTimeEnabled)
				sgTC.setTraceValue((short) 18, rs.getFloat(2));
			else
				sgTC.setTraceValue((short) 3, rs.getFloat(2));
			sgTC.setTraceValue((short) 4, rs.getFloat(3));

			tcArray.add(sgTC);

			// Copies to the three following quarter-hours.
			for (int i=1; i<4; i++) {
				TraceChunk tc = new TraceChunk(null, new Date(curTime.getTime()+i*15L*60*1000));
				if (!typeASAEnabled) {
				  tc.setTraceValue((short) 2, sgTC.getTraceValue((short) 2));
				  if (typeDeadlineTimeEnabled)
					  tc.setTraceValue((short) 18, sgTC.getTraceValue((short) 18));
				} else
					tc.setTraceValue((short) 3, sgTC.getTraceValue((short) 3));
				tc.setTraceValue((short) 4, sgTC.getTraceValue((short) 4));

				tcArray.add(tc);
                            }
                    }
		  } // for loop to convert all SG rs to SG trace
		}

		/**
		 * add an audit for a temporal object at a particular spatial resolution
		 * for a particular timeseries type.  An "audit" is itself a time series
		 * describing when a particular object has had its time series observations
		 * changed.
		 */
	  public static void createAudit(ID campaignID, ID mediaID, ID queueID,
				 short areatype, Date start, Date end) throws JdmoException {
		// Inserts one TRACETRACK row. Missing IDs are left out of the map, so those columns get no
		// value; LASTMODIFIEDAT is the current time.
		Jdmo jdmo = new Jdmo();
		try {
		  HashMap map = new HashMap();
		  if (campaignID != null)
			  map.put("CAMPAIGNID", campaignID);
		  if (mediaID != null)
			  map.put("MEDIAID", mediaID);
		  if (queueID != null)
			  map.put("QUEUEID", queueID);
		  map.put("AREATYPE", NumberFactory.newShort(areatype));
		  map.put("STARTTIME", start);
		  map.put("ENDTIME", end);
		  map.put("LASTMODIFIEDAT", new Date());
		  jdmo.addBatchInsert("TRACETRACK", map);
		  jdmo.executeBatch();
		} finally {
		  jdmo.cleanUp();
		}
	  }

		/**
		 * to see if an audit for a particular object still applies
		 * to the given changed interval, the app can call this method
		 * passing in the period covered by the most recent set of changes
		 * for the timeseries type.
		 *
		 * @param start the start time of the audit period
		 * @param end the end time of the audit period
		 * @param lastCheck the start time of the update check period
		 */
        public static boolean hasAudit(ID campaignID, ID mediaID, ID queueID, Date start, Date end, Date lastCheck) throws JdmoException
        {
                Jdmo jdmo = new Jdmo();
                try
                {
                        StringBuilder findAudit = new StringBuilder(128);
                        // Filters on the most specific ID given: queue, else media, else campaign.
                        findAudit.append("select AREATYPE from ").append("TRACETRACK").append(" where ");
                        if(queueID != null)
                                findAudit.append("QUEUEID=").append(queueID).append(" and ");
                        else if (mediaID != null)
                                findAudit.append("MEDIAID=").append(mediaID).append(" and ");
						else
							findAudit.append("CAMPAIGNID=").append(campaignID).append(" and ");
                        // Overlap test: an audit counts when it starts by end and ends at or after
                        // start.
                        findAudit.append("STARTTIME<='").append(JdmoUtil.formatDBString(end))
								.append("' and ENDTIME>='").append(JdmoUtil.formatDBString(start))
								.append("'");
                        // With lastCheck, only audits written since then count.
                        if(lastCheck != null)
                                findAudit.append(" and LASTMODIFIEDAT>='").append(JdmoUtil.formatDBString(lastCheck)).append("'");
                        JdmoRowset rs = jdmo.createRowset(findAudit.toString());
                        // True when at least one audit row matches.
                        return rs.next();
                }
                finally
                {
                        jdmo.cleanUp();
                }
        }
	  public static boolean[] getAudit(ID campaignID, ID mediaID, ID queueID,
					   Date start, Date end) throws JdmoException
	  {
			  Jdmo jdmo = new Jdmo();
			  try
			  {
			    // Without a queue the filter is the campaign plus the media when one is given.
			    StringBuilder sb = new StringBuilder("select distinct AREATYPE from TRACETRACK where ");
                if (queueID != null) 
					sb.append("QUEUEID=").append(queueID);
				else {
			      if (mediaID != null)
					sb.append("MEDIAID=").append(mediaID).append(" and ");

					sb.append("CAMPAIGNID=").append(campaignID);
				}
			    sb.append(" and STARTTIME<='").append(JdmoUtil.formatDBString(end)).append("'");
				sb.append(" and ENDTIME>='").append(JdmoUtil.formatDBString(start)).append("'");
			    JdmoRowset rs = jdmo.createRowset(sb.toString());
			    // Indexed by area type; rows with a type of 5 or more are ignored. Example: types
			    // 1 and 3 give {false, true, false, true, false}; no usable type gives null.
			    boolean[] changedArea = new boolean[5];
			    boolean changed = false;
			    while (rs.next()) {
					short type = rs.getShort(1);
					if (type < 5) {
					  changed = true;
					  changedArea[rs.getShort(1)] = true;
					}
			    }
			    if (changed)
			      return changedArea;
				else return null;
	          } finally {
			     jdmo.cleanUp();
			  }
	  }

	  public static Collection getCombinedQueueStaffing(ID campaignID, ID mediaID, Set spSet, Date start, Date end) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
		  // One CombinedQueueStaffing per row, in the order the database returns them.
		  JdmoRowset rs = jdmo.createRowset(getCombinedQueueStaffingStmt(campaignID, mediaID, spSet, start, end, null, jdmo));
		  ArrayList stfChunkCol = new ArrayList();
		  while (rs.next()) {
			CombinedQueueStaffing stf = new CombinedQueueStaffing();
			stf.setTimeInterval(rs.getTimestamp(1));
			stf.setStaffing(rs.getFloat(2));
			stfChunkCol.add(stf);
		  }
		  return stfChunkCol;
		} finally {
		  jdmo.cleanUp();
		}
	  }

	  /**
	   * Staffing rows for the campaign and media at the given service points, with IDs and dates
	   * inlined as literals; a null mediaID selects rows without media.
	   */
	  private static String getCombinedQueueStaffingStmt(ID campaignID, ID mediaID,
		Set spSet, Date start, Date end, Date lastUpdate, Jdmo jdmo) throws JdmoException {
		StringBuilder pStmt = new StringBuilder(150);
		pStmt.append("select A.TIMEINTERVAL, A.STAFFING from SPCOMBINEDQUEUESTAFFING");
		pStmt.append(" A, SPQUEUE B, SP C where A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
		pStmt.append(" and QUEUEID is null and CAMPAIGNID=(select ID from CAMPAIGN where SID=").append(campaignID).append(")");
		if (mediaID != null)
		  pStmt.append(" and MEDIAID=(select ID from MEDIA where SID=").append(mediaID).append(")");
		else pStmt.append(" and MEDIAID is null");
		if (start != null)
		  pStmt.append(" and A.TIMEINTERVAL>='").append(JdmoUtil.formatDBString(start)).append("'");
		if (end != null)
		  pStmt.append(" and A.TIMEINTERVAL<='").append(JdmoUtil.formatDBString(end)).append("'");
		if (lastUpdate != null)
		  pStmt.append(" and A.LASTMODIFIEDAT>'").append(JdmoUtil.formatDBString(lastUpdate)).append("'");
		return pStmt.toString();
	  }
	  

	  public static HashMap getCombinedQueueStaffing(ID campaignID,
													ID mediaID,
													Date start,
													Date end,
													Date lastUpdate)
		throws JdmoException
	  {
		Jdmo jdmo = new Jdmo();
		try
		{
		  JdmoRowset rs = jdmo.createRowset(getCombinedQueueStaffingStmt(
			campaignID, mediaID, start, end, lastUpdate, jdmo));
		  HashMap stfMap = new HashMap();
		  while (rs.next()) {
			CombinedQueueStaffing stf  = new CombinedQueueStaffing();
			stf.setTimeInterval(rs.getTimestamp(1));
			stf.setStaffing(rs.getFloat(2));
			// Keyed by the stored time interval; a repeated time keeps the last row.
			stfMap.put(stf.getTimeInterval(), stf);
		  }
		  return stfMap;
		} finally {
		  jdmo.cleanUp();
		}
	  }

	  /**
	   * Same query without the service point list. A media ID of -10, the all-media sentinel of
	   * the report rows, selects rows without media just like null, and rows without
	   * LASTMODIFIEDAT pass the change filter.
	   */
	  private static String getCombinedQueueStaffingStmt(ID campaignID, ID mediaID,
														Date start, Date end, Date lastUpdate,
														Jdmo jdmo)
											  throws JdmoException
	  {
		StringBuilder pStmt = new StringBuilder(150);
		pStmt.append("select A.TIMEINTERVAL, A.STAFFING from SPCOMBINEDQUEUESTAFFING");
		pStmt.append(" A, SPQUEUE B, SP C where A.SPQUEUEID=B.ID and B.SPID=C.ID "); 
		pStmt.append(" and B.QUEUEID is null and C.CAMPAIGNID=(select ID from CAMPAIGN where SID=").append(campaignID).append(")");
		if (mediaID != null && mediaID.toInt()!=-10)
		  pStmt.append(" and B.MEDIAID=(select ID from MEDIA where SID=").append(mediaID).append(")");
		else pStmt.append(" and B.MEDIAID is null");
		if (start != null)
		  pStmt.append(" and A.TIMEINTERVAL>='").append(JdmoUtil.formatDBString(start)).append("'");
		if (end != null)
		  pStmt.append(" and A.TIMEINTERVAL<='").append(JdmoUtil.formatDBString(end)).append("'");
		if (lastUpdate != null)
		  pStmt.append(" and (A.LASTMODIFIEDAT is null or A.LASTMODIFIEDAT>'").append(JdmoUtil.formatDBString(lastUpdate)).append("')");
		return pStmt.toString();
	  }

        /**
         * This method checks the start date of SpDay object passed in, against TimeZone information
         * to determine weather SpDayObject falls in area of Daylight Savings Transition. Attribute
         * of DstObject will be filled depending on the situation. Return this final DstObject.
         *
         * @param dstObject
         * @param tz
         * @param prvEndOfDay
         * @param start
         * @param end
         * @return the DstObject filled in for the given TimeZone
         */
        public static DstObject getDSTFix(DstObject dstObject, TimeZone tz, Date prvEndOfDay, Date start, Date end)
        {
                // Fills dstObject for one day row. The day ends 24 hours minus 1 ms after
                // lineStart, shorter by the savings on a spring-forward day; in zones with DST,
                // tfrIn and tfrOut mark days entering or leaving DST, and prvDSTFlag holds the
                // state before the first interval. The row is marked skipped when its day misses
                // the range, and needNewTraceCube is set when it starts exactly at start. Any
                // exception is logged and the object returned as filled so far.
                try
                {
                        // general variables initiazliation
                        dstObject.dstPoints = tz.getDSTSavings(); // in milliseconds
                        // prvDSTFlag stays false for zones without DST; the converters use
                        // dstPoints only when tfrIn or tfrOut is set.
                        dstObject.prvDSTFlag = false;
                        // Example: on a day without a transition, a line at 00:00 ends at
                        // 23:59:59.999.
                        dstObject.endOfDay = new Date(dstObject.lineStart.getTime()+86400000L - 1);
                        boolean isDSTTransitionSPWeekOut = false;
                        boolean isDSTTransitionSPWeekIn = false;

			// DST handling according to TimeZone info enabled like "America/New_York"
			if (tz.useDaylightTime())
			{
                          // SP dates are needed to tell whether the SP week crosses a transition;
                          // without them the exception below ends the method's work early.
                          if(dstObject.spStartDate == null || dstObject.spEndDate == null)
                          {
                                LOG.info(".spStartDate ==null || spEndDate==null");
                                throw new Exception("TimeSeriesDAO getDSTFix() spStartDate ==null || spEndDate==null");
                          }
                          // The SP week leaves DST when it starts inside DST and ends outside; it
                          // enters DST in the opposite case.
                          isDSTTransitionSPWeekOut = tz.inDaylightTime(dstObject.spStartDate) && !tz.inDaylightTime(dstObject.spEndDate);
                          isDSTTransitionSPWeekIn = !tz.inDaylightTime(dstObject.spStartDate) && tz.inDaylightTime(dstObject.spEndDate);

				dstObject.prvDSTFlag = tz.inDaylightTime(dstObject.lineStart);

				// The day leaves DST when its start is in DST and its last millisecond is not;
				// tfrIn is the reverse.
				dstObject.tfrOut = dstObject.prvDSTFlag && !tz.inDaylightTime(dstObject.endOfDay);
				dstObject.tfrIn = !dstObject.prvDSTFlag && tz.inDaylightTime(dstObject.endOfDay);

				Date beforeStOfDay = new Date(dstObject.lineStart.getTime()-1);
				 // A transition exactly at the line start shows as a different state 1 ms earlier;
				 // prvDSTFlag then takes that earlier state, so the converters see the change on
				 // the first interval.
				 dstObject.tfrInBeforeStartOfday = dstObject.prvDSTFlag &&
										!tz.inDaylightTime(beforeStOfDay);

                                dstObject.tfrOutBeforeStartOfday = !dstObject.prvDSTFlag && tz.inDaylightTime(beforeStOfDay);

                                if (dstObject.tfrInBeforeStartOfday || dstObject.tfrOutBeforeStartOfday)
					dstObject.prvDSTFlag = tz.inDaylightTime(beforeStOfDay);

				 if (dstObject.tfrIn)
				{
                                        // A spring-forward day lasts 24 hours minus the savings.
                                        // Example: a 00:00 start with one hour of savings ends
                                        // 22:59:59.999 of elapsed time later, which reads
                                        // 23:59:59.999 local.
                                        dstObject.endOfDay = new Date(dstObject.lineStart.getTime()+(86400000L-dstObject.dstPoints) - 1);

					// skip the day if neither its start nor its end lies in the period
					if (!TimeSeriesDAO.fallsIn(dstObject.lineStart, start, end)
							&& !TimeSeriesDAO.fallsIn(dstObject.endOfDay, start, end))
					{
					  if (LOG.isDebugEnabled())
						LOG.debug("DST transition SP; Skipping this day; endOfDay="+dstObject.endOfDay+":SP start"+start);
                                        dstObject.skipLoop = true;
                                        return dstObject;
					}
				}

                        }

			// skip the day if it starts before start and start does not lie within it
                        if (dstObject.lineStart.before(start) &&
				!TimeSeriesDAO.fallsIn(start, dstObject.lineStart, dstObject.endOfDay))
                        {

                                if (LOG.isDebugEnabled())
                                  LOG.debug("Around DST transition SP; skipping this day totally dstObject.lineStart="+
                                        dstObject.lineStart+" SP start="+start);

                                dstObject.skipLoop = true;
                                return dstObject;
                        }

			if (dstObject.lineStart.equals(start))
			{
                                // The converters respond by starting a new cube or clearing
                                // collected chunks.
                                dstObject.needNewTraceCube = true;
				prvEndOfDay = null;

			}

                        // May move lineStart to match the SP end's local time of day when the SP
                        // week crosses DST.
                        fixLineStartDueToThickClientWeirdness(dstObject, tz, isDSTTransitionSPWeekOut, isDSTTransitionSPWeekIn);
		}
                catch (Exception e)
                {
                        LOG.error(e.getMessage(), e);
                }

		// Reached after an exception too, so the partial-transition adjustment is applied on every
		// path.
		return fixDstObjectForPartialTransitions(dstObject, tz);
	}

	/**
	* For now the dstPoints always comes in from TimeZone#getDSTSavings
	*   based on the interval in which transition happens. For partial transitions,
	*   we need to set correct points or fix it here.
	* Assumption : We fundamentally fix for day with beginning partial transition.
	* @param dstObject
	* @param tz
	* @return DstObject
	*/
	private static DstObject fixDstObjectForPartialTransitions(DstObject dstObject, TimeZone tz) {

		// Assumption : We fundamentally fix for day
		// with beginning partial transition.
		Calendar lineStartCal = Calendar.getInstance(tz);
		// Minutes are read in the campaign's zone; a line on a full hour is left as it is.
		lineStartCal.setTime(dstObject.lineStart);
		int minutes = lineStartCal.get(Calendar.MINUTE);
		if (minutes >0)
		{
			// in case endOfDay comes with a partial hr transition,
			// that means dstObject.lineStart did not have a partial transition
			// and there is an interval to be limited to minutes.
			Date endOfDay =new Date(dstObject.lineStart.getTime()+86400000L);
			// The day ends in an hour with a partial transition: the savings are cut to the line's
			// minutes. Example: a line at :30 gives 1,800,000 ms, which is 2 intervals.
			if (DSTConversionUtil.hourContainsPartialDaylightTransition(endOfDay, tz))
			{
				dstObject.dstPoints = minutes * 60 * 1000;
			}
			else if (DSTConversionUtil.hourContainsPartialDaylightTransition(dstObject.lineStart,
				tz))
			{
				// The line starts in such an hour: the day is treated as entering DST for the rest
				// of that hour. Example: a line at :45 gives 15 minutes, which is 1 interval.
				dstObject.dstPoints = (60 - minutes) * 60 * 1000;
				dstObject.prvDSTFlag = false;
				dstObject.tfrOut = false;
				dstObject.tfrIn = true;
				dstObject.isLineStartInPartialTransition = true;
			}
		}
		return dstObject;

	}

	/**
	 * When the SP week crosses DST and the line's local time of day differs from the SP end's,
	 * tries shifting lineStart by the savings, forward for a week leaving DST and back for one
	 * entering it, and keeps the shift only when the time of day then matches. Example: SP end at
	 * 00:00 local, line at 23:00 local, week leaving DST: one hour forward gives 00:00, so
	 * lineStart moves.
	 */
	private static void fixLineStartDueToThickClientWeirdness(DstObject dstObject, TimeZone tz, boolean isDSTTransitionSPWeekOut, boolean isDSTTransitionSPWeekIn)
	{
	  if(isDSTTransitioning(dstObject, tz, isDSTTransitionSPWeekOut, isDSTTransitionSPWeekIn)){
		Calendar cal = Calendar.getInstance(tz);
			cal.setTime(dstObject.spEndDate);
			int spEndHour = cal.get(Calendar.HOUR_OF_DAY);
			int spEndMinute = cal.get(Calendar.MINUTE);
			cal = Calendar.getInstance(tz);
			cal.setTime(dstObject.lineStart);
			int lineStartHour = cal.get(Calendar.HOUR_OF_DAY);
			int lineStartMinute = cal.get(Calendar.MINUTE);
			if((spEndHour != lineStartHour) || (spEndMinute != lineStartMinute))
			{
				if (isDSTTransitionSPWeekOut)
				{
					cal.add(Calendar.MILLISECOND, tz.getDSTSavings());
				}
				else if(isDSTTransitionSPWeekIn)
				{
					cal.add(Calendar.MILLISECOND, -(tz.getDSTSavings()));
				}
				// No match after the shift: lineStart is kept and a warning logged.
				if ((spEndHour == cal.get(Calendar.HOUR_OF_DAY)) &&
					(spEndMinute == cal.get(Calendar.MINUTE)))
				{
					dstObject.lineStart = new Date(cal.getTime().getTime());

				}
				else
				{
					logWeirdness(dstObject);
				}
			}
        }

	}

	/**
	 * True for a line past the transition of a crossing SP week: outside DST in a week leaving it,
	 * or inside DST in a week entering it, unless the transition sits exactly at the line start.
	 */
	private static boolean isDSTTransitioning(DstObject dstObject, TimeZone tz, boolean isDSTTransitionSPWeekOut, boolean isDSTTransitionSPWeekIn)
	{
		boolean dstTransitioningOut = isDSTTransitionSPWeekOut
						&& !tz.inDaylightTime(dstObject.lineStart)
						&& !dstObject.tfrOutBeforeStartOfday;
		boolean dstTransitioningIn = isDSTTransitionSPWeekIn
						&& tz.inDaylightTime(dstObject.lineStart)
						&& !dstObject.tfrInBeforeStartOfday;
		return dstTransitioningOut || dstTransitioningIn;
	}

	// Logs both timestamps in GMT.
	private static void logWeirdness(DstObject dstObject)
	{
		// Both values are printed in GMT, one as a full timestamp and one as a time of day.
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		timestampFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ssZ");
		timeFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		LOG.l7dWarn("UNEXPECTED_TIME_SERIES_DATETIME",  new Object[]{timestampFormat.format(dstObject.lineStart),
					timeFormat.format(dstObject.spEndDate)});
	}
	
	/**
	 * The ASA goal flag is kept only for immediate media; null or other media give false.
	 */
	private static boolean isTypeASAEnabled(ID mediaID, boolean typeASAEnabled)
	{
		if(mediaID == null || !Media.isMediaImmediate(mediaID))
			typeASAEnabled = false;
		return typeASAEnabled;
	}

	/**
	 * Deadline goals need the goal-type flag and deferred media.
	 */
	private static boolean isTypeDeadlineTimeEnabled(ID mediaID, boolean nonPCAGoalType)
	{
		return nonPCAGoalType &&  mediaID != null && Media.isMediaDeferred(mediaID);
	}
	
	/**
	 * Max dials apply only to outbound media.
	 */
	private static boolean isTypeMaxDialsEnabled(ID mediaID)
	{
		return (mediaID != null && Media.isMediaOutbound(mediaID));
	}


    /**
     * Writes the dirty stored types of a predicted cube back into PREDICTEDTIMESERIES, one UPDATE
     * per day row. The SP start and the campaign time zone give the first row and column: whole
     * days of offset pick the row and the rest the interval column. Each day's statement runs at
     * once rather than in a batch.
     */
    public static void updatePredictTraceCube(PredictTraceCube cube, short[] types,
                                              Map<? extends ID, SPQueue> spQMap) throws Exception {
        Jdmo jdmo = new Jdmo();
        try {
            // The cube's SP queue must be in spQMap.
            SPQueue spQ = spQMap.get(cube.getSPQueueSID());
            ID spID = spQ.getSpID();
            SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO(jdmo);
            SchedulingPeriod sp = spDAO.getSchedulingPeriodByID(spID);
            Date spStartDate = sp.getStartTime();
            ID campaignID = sp.getCampaignID();
            CampaignDAO campDAO = new CampaignDAO(jdmo);
            Campaign camp = campDAO.getCampaignByID(campaignID, false);
            Calendar cal = Calendar.getInstance(camp.getTimeZone());
            cal.setTime(spStartDate);

            // a day holds 96 intervals of 15 minutes
            int i = getIntervalOffset(spStartDate, cube.getRawStartDate(), camp.getTimeZone());
            // Example: an offset of 100 intervals gives dayOffset 1 and i 4, so the first UPDATE
            // targets the second day's row from column 5.
            int dayOffset = i / 96;
            i = i % 96;
            for (int dayCounter = 0; dayCounter < dayOffset; dayCounter++) {
                cal.add(Calendar.DATE, 1);
            }


            int j = 0;

            // One row per day until the day start reaches the cube's raw end.
            while (cal.getTime().before(cube.getRawEndDate())) {
                StringBuilder pStmt = new StringBuilder();
                pStmt.append(" UPDATE ").append("PREDICTEDTIMESERIES").append(" SET ");

                boolean isFirstValue = true;
                boolean reachedEndOfarray = false;
                // j indexes the cube arrays across days while i indexes the day row's interval
                // columns.
                while ((i < 96) && (!reachedEndOfarray)) {
                    for (short t = 0; t < types.length; t++) {
                        if (!cube.isTraceTypeComputed(types[t]) && cube.isDirty(types[t])) {
                            double[] traceValArray = cube.getTraceValueD(types[t]);
                            // A missing value for any dirty type ends the day's SET list; the
                            // continue then leaves the loop because reachedEndOfarray is set.
                            if (traceValArray == null || traceValArray.length <= j) {
                                LOG.debug("stopping update for this trace type; "
                                        + "reached the end of array; it has no values"
                                        + " tracetype=" + getTraceColumn(types[t]) + " index=" + j);
                                reachedEndOfarray = true;
                                break;
                            }

                            if (isFirstValue) {
                                isFirstValue = false;
                            } else {
                                pStmt.append(", ");
                            }

                            // Example: type 8 at i 4 gives FTE5=<value>.
                            pStmt.append(getDETraceColumn(types[t]))
                                    .append(i + 1)
                                    .append("=").append((float) cube.getTraceValueD(types[t], j));

                        }
                    }
                    if (reachedEndOfarray) {
                        LOG.debug("stopping update all trace types; "
                                + "reached the end of array; it has no values"
                                + " index=" + j);
                        continue;
                    }
                    i++;
                    j++;
                }

                // Executed only when at least one column was set.
                if (!isFirstValue) {
                    // The row is chosen by the SP queue's DE ID and the day's DATETIME from the
                    // calendar in the campaign's zone.
                    pStmt.append(" where SPQUEUEID ='").append(spQ.getDEID()).append("'")
                            .append(" AND ")
                            .append("DATETIME='").append(JdmoUtil.formatDBString(cal.getTime())).append("'");
                    jdmo.execute(pStmt.toString());
                } else {
                    LOG.error("ERROR NOTHING TO UPDATE ; where SPQUEUEID ='" + spQ.getDEID() + "'"
                            + " AND "
                            + "DATETIME='" + JdmoUtil.formatDBString(cal.getTime()) + "'"
                            + "\t CUBE=" + cube);
                }

                // next day starts at its first interval
                cal.add(Calendar.DATE, 1);
                i = 0;

            }


        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Counts 15-minute steps from startDate until reaching or passing endDate. Example: 10:00 to
     * 10:40 steps to 10:15, 10:30 and 10:45, giving 3.
     */
    private static int getIntervalOffset(Date startDate, Date endDate, TimeZone tz) {
        int i = 0;
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(startDate);
        while (cal.getTime().before(endDate)) {
            cal.add(Calendar.MINUTE, 15);
            i++;
        }
        return i;
    }

    /**
     * Collects SP SIDs from two queries into one set: service points with forecast rows created
     * after their predicted rows for the same time, and service points whose work resources have
     * audit trail entries newer than the last scheduling audit of that SP.
     */
    public static Set getSPIDsToReCalc(int lookfwdDays, Date lastRunTime) throws Exception {
        Jdmo jdmo = null;
        HashSet retSet = new HashSet();
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();

            StringBuffer pStmt = new StringBuffer();
            pStmt.append(" SELECT DISTINCT SP.SID "
            );

            pStmt.append(" FROM ").append("FORECASTTIMESERIES").append(" F with (nolock), "
            ).append("PREDICTEDTIMESERIES").append(" P with (nolock), "
            );

            pStmt.append(" SPQUEUE Q with (nolock), SP with (nolock) "
            ).append(" WHERE " +
                    "F.SPQUEUEID in (SELECT DISTINCT ID FROM SPQUEUE WHERE SPQUEUE.SPID = Q.SPID) ");
            pStmt.append(" AND " +
                    "P.SPQUEUEID in (SELECT DISTINCT ID FROM SPQUEUE WHERE SPQUEUE.SPID = Q.SPID) ");
            pStmt.append(" AND " +
                    "Q.SPID = SP.ID AND Q.ID = F.SPQUEUEID AND F.DATETIME= P.DATETIME ");

            // Keeps only times whose forecast row was created after the predicted row.
            pStmt.append(" AND ( F.CREATED > P.CREATED ) ");
            // Adding an integer to a datetime in SQL Server adds days, so this bound is
            // lookfwdDays days past the current UTC time; rows are also limited to times from
            // lastRunTime on.
            pStmt.append(" AND F.DATETIME< (GETUTCDATE() + ").append(lookfwdDays).append(") ");
            pStmt.append(" AND F.DATETIME >='").append(JdmoUtil.formatDBString(lastRunTime)).append("'");

            rs = jdmo.createRowset(pStmt.toString());

            while (rs.next()) {
                retSet.add(rs.getID(1));
            }

            if (rs != null) {
                rs.close();
            }

            // scheduling periods whose work resources were changed by audited actions since the last run


            pStmt = new StringBuffer();
            pStmt.append(" SELECT DISTINCT SP.SID FROM AUDITTRAILENTRY A with (nolock), ");
            // The audit's impact range must overlap the SP's FROMDATE to TODATE.
            pStmt.append("SP with (nolock) WHERE IMPACTSTART").append("<TODATE");
            pStmt.append(" AND IMPACTEND").append(">FROMDATE");

            pStmt.append(" AND ");
            pStmt.append("MODULEID").append(" = ");
            int MODULEID_VALUE = 1;
            pStmt.append(MODULEID_VALUE);
            pStmt.append(" AND ");

            pStmt.append("IMPACTSTART").append(" <= (GETUTCDATE()+ ").append(lookfwdDays).append(") ");
            pStmt.append(" AND IMPACTSTART").append(" > '").append(JdmoUtil.formatDBString(lastRunTime)).append("' ");
            pStmt.append(" AND ");

            pStmt.append("ATWHEN").append(" > ");
            // Entries must be newer than the latest audit with the fixed action and a Scheduling
            // Mode value from the listed set for this SP, or newer than lastRunTime when there is
            // none.
            pStmt.append("(SELECT ISNULL(MAX(E.ATWHEN), '").append(JdmoUtil.formatDBString(lastRunTime)).append("') ");
            pStmt.append(" FROM ");
            pStmt.append("AUDITTRAILENTRY E, AUDITTRAILPROPERTY P ");
            pStmt.append("WHERE ");
            pStmt.append("E.ID = P.AUDITTRAILENTRYID AND ");
            pStmt.append("E.ACTIONID").append(" = ");
            int ACTIONID_VALUE = 348;
            pStmt.append(ACTIONID_VALUE);
            pStmt.append(" and ");
            pStmt.append("E.PRIMARYOBJECTID = SP.SID" +
                    " ");
            pStmt.append(" and ");
            pStmt.append("E.MODULEID").append(" = ").append(MODULEID_VALUE).append(" and P.");

            pStmt.append("NAME");
            pStmt.append("='Scheduling Mode' ");
            pStmt.append(" and ");
            pStmt.append("P.VALUE").append(" in ('SILENTRECALC', 'SILENTRECALCWEB', 'RECALC', 'RECALCWEB', ");
            pStmt.append("'SCHEDULE', 'SCHEDULENOUI', 'SCHEDULEWEB', 'SCHEDULENOUIWEB')) ");
            pStmt.append(" AND ");
            // The audited object must be a work resource of the SP: directly when the SP does not
            // use all employees, or through the SP's call centre organizations when it does.
            pStmt.append(" ((SP.ISUSINGALLEMPLOYEES = 0 and  SP.ID in (select w.SPID from ").append("SPWORKRESOURCE").append(" w with (nolock) ");
            pStmt.append(" where WORKRESOURCEID = ").append("PRIMARYOBJECTID").append(" and SP.ISUSINGALLEMPLOYEES = 0)) ");
            pStmt.append(" OR (SP.ISUSINGALLEMPLOYEES = 1 and" +
                    " SP.ID in (select sp_o.SPID from workresourceorganization wrs ");
            pStmt.append(" inner join spcallcenter sp_o on wrs.ORGANIZATIONid = sp_o.organizationid ");
            pStmt.append(" inner join WORKRESOURCE r on r.ID = wrs.WORKRESOURCEID where sp_o.SPID = sp.id ");
            pStmt.append(" and SP.ISUSINGALLEMPLOYEES = 1 and WORKRESOURCEID = ").append("PRIMARYOBJECTID").append("))) ");

            rs = jdmo.createRowset(pStmt.toString());

            while (rs.next()) {
                retSet.add(rs.getID(1));
            }


        } finally {
            if (rs != null) {
                rs.close();
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }

        return retSet;
    }


    /**
     * True when service points with predicted rows that include the employee cover both start and
     * end. One SP covering both is enough; otherwise several SP ranges must follow each other
     * without a gap in set order and together include start and end. A single SP that does not
     * cover both gives false.
     */
    public static boolean doesStaffingExistForPeriod(ID empID, Date start, Date end) throws Exception {
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();
            StringBuilder pStmt = new StringBuilder();
            pStmt.append("\tSELECT DISTINCT SP.ID ,SP.FROMDATE,SP.TODATE,SP.ISUSINGALLEMPLOYEES ");
            pStmt.append("\tFROM PREDICTEDTIMESERIES P ");
            pStmt.append("\t\tINNER JOIN SPQUEUE Q ON Q.ID =P.SPQUEUEID ");
            pStmt.append("\t\tINNER JOIN SP SP ON SP.ID = Q.SPID ");
            pStmt.append("\tCROSS APPLY( ");
            pStmt.append("\t\tSELECT SP.ID ");
            pStmt.append("\t\tFROM SPWORKRESOURCE W ");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCE WR ON WR.ID = W.WORKRESOURCEID ");
            // Direct membership when the SP does not use all employees.
            pStmt.append("\t\tWHERE W.SPID=SP.ID AND WR.WORKRESTYPE ='").append(WorkResourceInner.TYPE_EMPLOYEE).append("' ");
            pStmt.append("\t\t\tAND W.WORKRESOURCEID=").append(empID);
            pStmt.append("\t\t\tAND SP.ISUSINGALLEMPLOYEES = 0");

            pStmt.append("\t\tUNION ALL");

            // Membership through organizations when it does, limited to assignments overlapping
            // both the SP and the requested period.
            pStmt.append("\t\tSELECT SPC.SPID ");
            pStmt.append("\t\tFROM SPCALLCENTER SPC");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCEORGANIZATION WRO ON WRO.ORGANIZATIONID=SPC.ORGANIZATIONID");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCE W  ON W.ID = WRO.WORKRESOURCEID");
            pStmt.append("\t\tWHERE ");
            pStmt.append("\t\t\tSPC.SPID=SP.ID ");
            pStmt.append("\t\t\tAND W.WORKRESTYPE ='").append(WorkResourceInner.TYPE_EMPLOYEE).append("'");
            pStmt.append("\t\t\tAND WRO.WORKRESOURCEID=").append(empID);
            pStmt.append("\t\t\tAND SP.ISUSINGALLEMPLOYEES = 1");
            pStmt.append("\t\t\tAND WRO.STARTTIME<SP.TODATE AND (WRO.ENDTIME>SP.FROMDATE OR WRO.ENDTIME IS NULL)");
            pStmt.append("\t\t\tAND WRO.STARTTIME<'").append(JdmoUtil.formatDBString(end)).append("'");
            pStmt.append("\t\t\tAND  (WRO.ENDTIME>'").append(JdmoUtil.formatDBString(start)).append("' OR WRO.ENDTIME IS NULL)");
            pStmt.append("\t) B ");
            pStmt.append("\tWHERE SP.FROMDATE<'").append(JdmoUtil.formatDBString(end)).append("'");
            pStmt.append("\t\tAND SP.TODATE>'").append(JdmoUtil.formatDBString(start)).append("'");

            rs = jdmo.createRowset(pStmt.toString());
            TreeSet retSet = new TreeSet();
            while (rs.next()) {
                TimeRange tr = new TimeRange(rs.getTimestamp(2), rs.getTimestamp(3));

                if (tr.includes(start) && tr.includes(end)) {
                    return true;
                } else {
                    retSet.add(tr);
                }
            }
            if (retSet.size() > 1) {    // => more than one sp/staffing
                TimeRange rangePrev = null;
                boolean startDateIsIncluded = false;
                boolean endDateIsIncluded = false;
                for (Iterator iterator = retSet.iterator(); iterator.hasNext(); ) {
                    TimeRange range = (TimeRange) iterator.next();
                    if (rangePrev != null && range.getAdjacency(rangePrev) == 0) {
                        // if SPs/staffings are not adjacent then startDate and endDate cannot be included
                        return false;
                    } else {
                        if (range.includes(start)) {
                            startDateIsIncluded = true;
                        }
                        if (range.includes(end)) {
                            endDateIsIncluded = true;
                        }
                        rangePrev = range;
                    }
                }
                return startDateIsIncluded && endDateIsIncluded;
            }
            return false;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }


    /**
     * Caps end at now only for actual cubes while m_ignoreFutureData is set. Example: an end
     * tomorrow becomes now; an end before now is kept.
     */
    static Date adjustActualEndDateForDemo(Date end, TraceCube metaTC) {
        Date newEnd = end;
        if (end != null && m_ignoreFutureData && (metaTC instanceof ActualTraceCube)) {
            Date now = new Date();
            newEnd = end.after(now) ? now : end;
        }
        return newEnd;
    }

    /**
     * Distinct year-month values of the queue's actual history, after shifting TIME by nOffset
     * minutes, for rows with a call volume.
     */
    public static List<String> getMonthYearListInActualTimeSeries(ID queueID, int nOffset) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> monthYearList = new ArrayList<String>();
        try {
            try {

                String sqlString = getSqlQueryToGetMonthYearListInActualTimeSeries(queueID, nOffset);
                JdmoQuery jq = jdmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
                JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    monthYearList.add(rs.getString("MONTHYEAR"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return monthYearList;
    }

    /**
     * Distinct days of the queue's actual history with a call volume, optionally limited to a date
     * range.
     */
    public static List<String> getDayMonthYearListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> daymonthYearList = new ArrayList<String>();
        try {
            try {

                String sqlString = getSqlQueryToGetDayMonthYearListInActualTimeSeries(queueID, startDate, endDate);
                JdmoQuery jq = jdmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
                JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    daymonthYearList.add(rs.getString("DAYMONTHYEAR"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return daymonthYearList;
    }

    /**
     * Week starts come from the GETWEEKSWITHDATAINACTUALTIMESERIES procedure, with the start, end
     * and queue ID as parameters 1 to 3.
     */
    public static List<String> getWeekListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> weekList = new ArrayList<String>();
        try {
            try {
                String sqlName = "GETWEEKSWITHDATAINACTUALTIMESERIES";
                JdmoQuery query = jdmo.createQuery(sqlName, JdmoQuery.TYPE_PROCEDURE_ROWS);
                query.setParTimestamp(1, new Timestamp(startDate.getTime()));
                query.setParTimestamp(2, new Timestamp(endDate.getTime()));
                query.setParString(3, queueID.toString());

                JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    weekList.add(rs.getString("WeekStart"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return weekList;
    }

    /**
     * Negative CALLVOLUME and AHT values come back as -1. BETWEEN includes both dates, and the
     * queue ID goes in through JdmoUtil.asSqlLiteral.
     */
    private static String getSqlQueryToGetActualTimeSeriesData(ID qID, Date startDate, Date endDate) {
        StringBuffer pStmt = new StringBuffer("SELECT TIME, "
        );

        pStmt.append("(CASE WHEN CALLVOLUME<0 THEN -1 ELSE CALLVOLUME END) AS ")
                .append("CALLVOLUME").append(", "
        );

        pStmt.append("(CASE WHEN AHT<0 THEN -1 ELSE AHT END) AS ")
                .append("AHT").append(" \n");

        pStmt.append("FROM ").append("QUEUEHISTORYTIMESERIES").append(" \n" +
                "WHERE (").append("QUEUEID").append("=");
        JdmoUtil.asSqlLiteral(qID.toString(), pStmt);
        pStmt.append("AND ")
                .append("TIME")
                .append(" BETWEEN")
                .append("'").append(JdmoUtil.formatDBString(startDate)).append("'")
                .append("AND")
                .append("'").append(JdmoUtil.formatDBString(endDate)).append("'")
                .append(")");
        return pStmt.toString();
    }

    private static String getSqlQueryToGetMonthYearListInActualTimeSeries(ID queueID, int nOffset) {
        StringBuffer pStmt = new StringBuffer("SELECT DISTINCT STR("
        );

        // Computes year * 100 + month of the shifted time, so month 3 of year Y becomes Y03 as
        // digits; STR turns the number into a string.
        pStmt.append("DATEPART(YEAR, DATEADD(minute,")
                .append(nOffset)
                .append(", ")
                .append("[TIME]))").append("*100 + ");

        pStmt.append("DATEPART(MONTH, DATEADD(minute,")
                .append(nOffset).append(", ")
                .append("[TIME]))) ")
                .append("AS ").append("MONTHYEAR")
                .append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                .append(" WHERE ")
                .append("QUEUEID").append("=");
        JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
        pStmt.append("AND NOT(")
                .append("CALLVOLUME")
                .append(" IS NULL)")
                .append("ORDER BY ")
                .append("MONTHYEAR");
        return pStmt.toString();
    }

    /**
     * Without startDate, every day with a call volume; with it, days in the half-open range from
     * startDate to endDate whose call volume is non-negative. Each day is encoded as year * 10000
     * + month * 100 + day.
     */
    private static String getSqlQueryToGetDayMonthYearListInActualTimeSeries(ID queueID, Date startDate, Date endDate) {
        StringBuffer pStmt = new StringBuffer();
        if (startDate == null) {

            pStmt.append("SELECT DISTINCT STR(").append("DATEPART(YEAR,")
                    .append("TIME")
                    .append(")*10000 + ")
                    .append("DATEPART(MONTH,").append("TIME")
                    .append(")*100 + ")
                    .append("DATEPART(DAY,")
                    .append("TIME")
                    .append(")) ")
                    .append("AS ")
                    .append("DAYMONTHYEAR");
            pStmt.append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                    .append("  WHERE ").append("QUEUEID")
                    .append(" =");
            JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
            pStmt.append("AND NOT(")
                    .append("CALLVOLUME")
                    .append(" IS NULL)")
                    .append(" ORDER BY ")
                    .append("DAYMONTHYEAR");
        } else {
            pStmt.append("SELECT DISTINCT STR(").append("DATEPART(YEAR,")
                    .append("TIME")
                    .append(")*10000 + ")
                    .append("DATEPART(MONTH,").append("TIME")
                    .append(")*100 + ")
                    .append("DATEPART(DAY,")
                    .append("TIME")
                    .append(")) ")
                    .append("AS ")
                    .append("DAYMONTHYEAR");
            pStmt.append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                    .append("  WHERE ").append("QUEUEID")
                    .append(" =");
            JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
            pStmt.append("AND NOT(")
                    .append("CALLVOLUME")
                    .append(" IS NULL)")
                    .append("AND ")
                    .append("CALLVOLUME")
                    .append(" >= 0")
                    .append("AND ")
                    .append("TIME")
                    .append(" >=")
                    .append("'").append(JdmoUtil.formatDBString(startDate)).append("'")
                    .append("AND ")
                    .append("TIME")
                    .append(" < ")
                    .append("'").append(JdmoUtil.formatDBString(endDate)).append("'")
                    .append("ORDER BY ")
                    .append("DAYMONTHYEAR");

        }
        return pStmt.toString();
    }

    /**
     * Returns an empty list without touching the database when no queue is given. The queue IDs go
     * to GET_DAYS_WITH_HISTORY as one delimited string.
     */
    public static List<Date> getDaysWithHistoryForQueues(Collection<ID> queueIds, Date startDate, Date endDate) throws JdmoException {
        if (queueIds == null || queueIds.isEmpty()) {
            return Collections.emptyList();
        }
        Jdmo jdmo = new Jdmo();
        List<Date> dateList = new ArrayList<>();
        try {
            String sqlName = "GET_DAYS_WITH_HISTORY";
            JdmoQuery query = jdmo.createQuery(sqlName, JdmoQuery.TYPE_PROCEDURE_ROWS);
            query.setParString(1, StringUtil.createDelimitedString(queueIds.toArray(new ID[]{})));
            query.setParTimestamp(2, new Timestamp(startDate.getTime()));
            query.setParTimestamp(3, new Timestamp(endDate.getTime()));

            JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                dateList.add(rs.getTimestamp("DaysWithHistory"));
            }

        } catch (JdmoException e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
        return dateList;
    }


    /**
     * Day-row state for DST handling, filled by getDSTFix and read by the converters.
     */
    public static class DstObject {
        /**
         * A transition exactly at the line start, into or out of DST.
         */
        boolean tfrInBeforeStartOfday = false;
        boolean tfrOutBeforeStartOfday = false;
        /**
         * The day enters (tfrIn) or leaves (tfrOut) DST partway through.
         */
        boolean tfrIn = false;
        boolean tfrOut = false;
        /**
         * Savings in ms; the converters divide by 900,000 to get 15-minute intervals.
         */
        int dstPoints = 0;
        /**
         * DST state before the next interval, updated as the converters walk the day.
         */
        boolean prvDSTFlag = false;
        /**
         * Last millisecond of the day as computed by getDSTFix.
         */
        Date endOfDay = null;
        boolean skipLoop = false;

        /**
         * Set when the line starts exactly at the requested start.
         */
        boolean needNewTraceCube = false;
        Date lineStart = null;
        Date spStartDate = null;
        Date spEndDate = null;
        /**
         * Set when the line starts inside an hour with a partial transition.
         */
        boolean isLineStartInPartialTransition = false;

        /**
         * Example: 24 hours normally, 23 on a spring-forward day with one hour of savings, 25 on a
         * fall-back day.
         */
        private long getDayDurationInMilliseconds() {
            long duration = TimeUnit.DAYS.toMillis(1);
            if (tfrOut) {
                duration += dstPoints;
            }
            if (tfrIn) {
                duration -= dstPoints;
            }
            return duration;
        }

        /**
         * Null bounds become the earliest and latest Date; the day counts as in range unless
         * getRelativeLocationTo reports -1 or 1 for the load range.
         */
        private boolean rangeIsInDay(Date rangeStart, Date rangeEnd) {
            rangeStart = (rangeStart == null) ? new Date(0L) : rangeStart;
            rangeEnd = (rangeEnd == null) ? new Date(Long.MAX_VALUE) : rangeEnd;
            TimeRange dayRange = new TimeRange(lineStart, getDayDurationInMilliseconds());
            TimeRange loadRange = new TimeRange(rangeStart, rangeEnd);
            final int relation = loadRange.getRelativeLocationTo(dayRange);
            return relation != -1 && relation != 1;
        }


        boolean shouldSkip(Date rangeStart, Date rangeEnd) {
            return skipLoop || !rangeIsInDay(rangeStart, rangeEnd);

        }
    }
   
 }
