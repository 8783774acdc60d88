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

class TimeSeriesDAO {

  private static final Category LOG =  Log.initCategory(TimeSeriesDAO.class.getName()) ;   
  
  /**
   * -2 marks a report value as not applicable.
   */
  private static final Integer NAVALUE = NumberFactory.newInteger(-2);
  
  public static void setIgnoreFutureData(boolean ignore){
      m_ignoreFutureData = ignore;
  }
   /**
    * This method inserts the time series data back into the database for all the queues specified.
    * @param traceType
    * @param queIDCol a collection of queue ids
    */
   public static void createActualTimeSeries(short traceType, Collection<? extends ID> queIDCol, int value, Date posTime) throws JdmoException {
       Jdmo jdmo = new Jdmo();
        try {
            Set<ID> extQueSet = existingRows(queIDCol, posTime, jdmo);
            for (ID qID : queIDCol) {
                if (extQueSet.contains(qID)) {
                    updateActualCube(qID, traceType, value, posTime, jdmo);
                } 
                else {
                    createActualCube(qID, traceType, value, posTime, jdmo);
                }
            }
            jdmo.executeBatch();
        } finally {
            jdmo.cleanUp();
        }
    }

  /**
   * This method inserts the time series data back into the database for 
   * one queue.
   * @param chunk the trace data
   */
  public static void createTimeSeriesInChunk(TraceChunk chunk) throws JdmoException {

    Jdmo jdmo = new Jdmo();
    try {

      // The whole chunk is tried as inserts first; a batch failure is taken to mean the rows may
      // already exist.
      createChunkForActual(chunk, jdmo);
      jdmo.executeBatch();
    } catch (JdmoException ex) {
      updateTimeSeriesInChunk(chunk, ex);
    } finally {
      jdmo.cleanUp();
    }
  }

  /**
   * Falls back to updates only when a row already exists for the chunk's queue and start date;
   * otherwise the original insert exception is rethrown unchanged.
   */
  private static void updateTimeSeriesInChunk(TraceChunk chunk, JdmoException ex) throws JdmoException {
    Jdmo updateDmo = new Jdmo();
    try {
      boolean extSet = existingRow(chunk.getQueueID(), chunk.getStartDate(), updateDmo);
      if (extSet) {
        updateChunkForActual(chunk, updateDmo);

      } else {
        throw ex;
      }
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

    Jdmo jdmo = new Jdmo();
    try {
      Set<Date> extSet = existingActualRows(cube.getQueueID(), cube.getRawStartDate(), cube.getRawEndDate(),
          jdmo);
      // Rows are matched by exact Date equality, so the walk starts from the snapped start time to
      // line up with the stored TIME values.
      Date posTime = TraceUtil.snapDate(cube.getRawStartDate());
      while (!posTime.after(cube.getRawEndDate())) {
        if (extSet.contains(posTime)) {
          updateCube(cube, posTime, jdmo);
        } else {
          createCube(cube, posTime, jdmo);
        }
        // step of 15 minutes
        posTime.setTime(posTime.getTime() + 900000L);
      }
      jdmo.executeBatch();

    } finally {
      jdmo.cleanUp();
    }
  }

  /**
   * The insert selects from QUEUE by SID, so a SID with no matching queue inserts no row. Computed
   * trace types are never stored, so for them nothing is added to the batch.
   */
  private static void createActualCube(ID qID, short traceType, int value, Date posTime, Jdmo jdmo)  throws JdmoException{
    ActualTraceCube cube = new ActualTraceCube();
    if (!cube.isTraceTypeComputed(traceType)) {
      StringBuilder vStmt = new StringBuilder(200); 
      vStmt.append(" select ID,");
      vStmt.append("'").append(JdmoUtil.formatDBString(posTime)).append("',");   
      vStmt.append(value).append(",");
      vStmt.append("'").append(JdmoUtil.formatDBString(new Date()));
      vStmt.append("' from QUEUE where SID=").append(qID);
      StringBuilder iStmt = new StringBuilder(500);
      iStmt.append("insert into ").append(ACTUALTRACETABLENAME);
      iStmt.append(" (QUEUEID, TIME, ");
      iStmt.append(getDETraceColumn(traceType)).append(", ");
      iStmt.append("MODIFIED)");
      iStmt.append(vStmt);
      jdmo.addBatch(iStmt.toString());
    }
  }

  /**
   * Computed trace types are skipped here as well, so for them nothing is added to the batch.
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
    // Trace types 0 and 1 are filled from the CALLVOLUME and AHT columns in row order.
    short[] types = { 0, 1 };
    ActualTraceCube actualTC = new ActualTraceCube(queueID, startDate, endDate, types);
    Jdmo jdmo = new Jdmo();
    try {
      //sql string that gets all the queue time-series data in raw form
      String sqlString = getSqlQueryToGetActualTimeSeriesData(queueID, startDate, endDate);
      JdmoQuery jQuery = jdmo.createQuery(sqlString, 2);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      ArrayList<Double> cv = new ArrayList<Double>();
      ArrayList<Double> aht = new ArrayList<Double>();
      while (rs.next()) {
        cv.add(rs.getDouble("CALLVOLUME"));
        aht.add(rs.getDouble("AHT"));
      }
      rs.close();
      // With no rows returned, the trace values of the cube are left as the constructor set them.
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
      return actualTC;
    } finally {
      jdmo.cleanUp();
    }
  }

  private static void createCube(TraceCube cube, Date posTime, Jdmo jdmo) throws JdmoException {

    StringBuilder iStmt = new StringBuilder(500);
    iStmt.append("insert into ").append(ACTUALTRACETABLENAME);
    iStmt.append(" (QUEUEID, TIME, ");
    StringBuilder vStmt = new StringBuilder(200);
    vStmt.append(" select ID,");
    vStmt.append("'").append(JdmoUtil.formatDBString(posTime)).append("',");

    short[] types = cube.getTraceTypes();

    // Column names and values are appended in the same loop so that each value lines up with its
    // column.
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
      StringBuilder strSQL = new StringBuilder();
      String strNativeTempName = REPORTTABLENAME;
      try {
        jdmo.dropTempTable(REPORTTABLENAMEDELETE);
      } catch (JdmoException e) {
          LOG.error("Exception in dropTempTable() when dropping temp table:"
          + strNativeTempName + "Message:" + e.getMessage());                       
      }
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
   * cmbStfMap must not be null. Each chunk date is removed from it, so the second loop sees only
   * dates that have staffing and no chunk. Deletes run in their own batch before the inserts, and
   * the stored procedure then moves the temp table into the main table.
   */
  public static void dumpTimeSeriesFromLastUpdate(ID queueID, ID campaignID, ID mediaID, 
          Map<Date, TraceChunk[]> chunkMap, Map<Date, CombinedQueueStaffing> cmbStfMap,
          Date start, Date end, Set<Date> removeTimeSet) throws JdmoException {
      Jdmo jdmo = new Jdmo();
      try {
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
                  // The remove, rather than a get, keeps a staffing entry from being written a
                  // second time by the loop below.
                  CombinedQueueStaffing cmbStf = cmbStfMap.remove(startDate);
                  if (existingTime.contains(startDate)) {
                      updateDump(chunkArray, cmbStf, queueID, startDate, campaignID, mediaID, jdmo);
                  } 
                  else {
                      paramValCol.add(createDump(chunkArray, cmbStf, queueID, campaignID, mediaID, startDate));
                  }
              }
          }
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
          if (removeTimeSet != null && !removeTimeSet.isEmpty()) {
          	LOG.info("Inside removeTimeSet is not Empty"+removeTimeSet.size());
	    	// Existing report rows for this queue, campaign and media in the start to end range,
	    	// keyed by time, give the row IDs for the times to be removed.
	    	existingPoints = existingRows(queueID, campaignID, mediaID, start, end, jdmo);
            Iterator<Date> it = removeTimeSet.iterator();
            while (it.hasNext()) {
                ID id = existingPoints.get(it.next());
                if (id != null) {
                    removeIDSet.add(id);
                }
            }
          }
          if (!removeIDSet.isEmpty()) {
              StringBuilder sb = new StringBuilder();
              sb.append("delete from ").append(REPORTTABLENAMEDELETE).append(" where ID in")
                .append(jdmo.createInClause(removeIDSet));
              jdmo.addBatch(sb.toString());
          }
          // This batch holds the updates and the delete and runs before the new rows are inserted.
          jdmo.executeBatch();
          if (!paramValCol.isEmpty()) {
              // Each Object array must follow FIELDNAMES and FIELDTYPES position by position.
              jdmo.insertBatchAndExecute(REPORTTABLENAME, FIELDNAMES, FIELDTYPES, paramValCol);
          }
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
      // Query type 4 is passed for the stored procedure call; its parameters are the debug level
      // (0) and the name of the temp table.
      String pStmt = null;
      JdmoQuery jQuery = null;
      try{
          pStmt = "BP_TIMESERIES_DUMP";
          jQuery = jdmo.createQuery(pStmt, 4);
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
      StringBuilder pStmt = new StringBuilder ("update ").append(REPORTTABLENAME).append(" set ");
      pStmt.append("ASTAFFING=").append(TraceUtil.roundDouble(cmbStf.getStaffing()));
      pStmt.append(" where ").append("ID_T=").append(traceID);
      jdmo.addBatch(pStmt.toString());      
  }
  
  /**
   * chunkArray holds up to five chunks in the getMetaTypes order, and null entries are skipped.
   * The where clause uses the same -1 and -10 defaults that createDump writes for missing IDs.
   */
  private static void updateDump(TraceChunk[] chunkArray, CombinedQueueStaffing cmbStf, ID queueID, 
          Date startTime, ID campaignID, ID mediaID, Jdmo jdmo) throws JdmoException {
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      StringBuilder pStmt = new StringBuilder ("update ").append(REPORTTABLENAME).append(" set ");  
      // if campaign has data, then we write -2 for occupancy (since this is a queue level number)    
      if (campaignID != null && chunkArray[0] == null) {
          pStmt.append("AOCCUPANCY=").append(NAVALUE).append(",");
      }
      for (int i=0;i < chunkArray.length; i++ ) {
          if (chunkArray[i] == null) {
              continue;         
          }
          short[] types = getMetaTypes(i);
          char prefix = getPrefixChar(i);
          for (int j=0;j < types.length; j++) {
              int traceVal = TraceUtil.roundDouble(chunkArray[i].getTraceValue(types[j]));
              // With a campaign, the seventh actual type is written from the combined staffing
              // instead of the chunk. It is left out of the update when no staffing is given.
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
      // Turns the last trailing comma into a space before the where clause; this relies on at
      // least one assignment having been appended.
      pStmt.setCharAt(pStmt.length()-1, ' ');
      pStmt.append("where ").append("QUEUEID=ISNULL(").append(queueID).append(",-1)");
      pStmt.append(" and ").append("STARTTIME='").append(sdf.format(startTime)).append("'");
      pStmt.append(" and ").append("CAMPAIGNID=ISNULL(").append(campaignID).append(",-1)");
      pStmt.append(" and ").append("MEDIAID=ISNULL(").append(mediaID).append(",-10)");
      jdmo.addBatch(pStmt.toString());      
  }

  private static Object[] createDump(TraceChunk[] chunkArray, CombinedQueueStaffing cmbStf,
          ID queueID, ID campaignID, ID mediaID, Date startDate) {
      // Starts every field at 0. ID_T is set to null, and missing IDs get the same -1 and -10
      // defaults as the update where clause.
      Object[] paramArray = new Object[FIELDNAMES.length];
      Arrays.fill(paramArray, NumberFactory.newInteger(0));
      paramArray[0] = null;
      paramArray[1] = (queueID == null? new ID(-1):queueID);
      paramArray[2] = (campaignID == null? new ID(-1):campaignID);
      paramArray[3] = (mediaID == null? new ID(-10):mediaID);
      paramArray[4] = TimeZoneUtil.toTimestamp(startDate);
      // Trace values start at index 5 (ACV), just after STARTTIME.
      addToArray(chunkArray, paramArray, 5);
      if (campaignID != null) { // if campaign has data, then we write -2 for occupancy (since this is a queue level number)
          // Index 11 is ASTAFFING and index 12 is AOCCUPANCY in FIELDNAMES. Missing staffing and
          // the queue-level occupancy are both written as -2.
          paramArray[11] = (cmbStf != null? NumberFactory.newInteger(TraceUtil.roundDouble(cmbStf.getStaffing())):NAVALUE);
          paramArray[12] = NAVALUE;
      }
      return paramArray;
  }
  
  /**
   * Index i is a chunk position from 0 to 4; callers must keep chunk arrays within that range.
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
   * The pointer moves on by the type count even for a null chunk, so later chunks keep their
   * positions. Missing chunks become typed INTEGER nulls instead of 0.
   */
  private static void addToArray(TraceChunk[] chunkArray, Object[] paramArray, int pointer) {
      JdmoParam nullParam = new JdmoParam(null,java.sql.Types.INTEGER);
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
   * Positions 1 and 2 share the F prefix and positions 3 and 4 share R, so they write to the same
   * column family.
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
    
      private static final String ACTUALTRACETABLENAME = "QUEUEHISTORYTIMESERIES";
    private static final String FORECASTTRACETABLENAME = "FORECASTTIMESERIES";
    private static final String PREDICTTRACETABLENAME = "PREDICTEDTIMESERIES";
    private static final String REQUIRETRACETABLENAME = "REQUIREDTIMESERIES";
    private static final String SERVICEGOALTRACETABLENAME = "SPQUEUEGOALSERIES";
    private static final String PREDICTNOPHANTOMTRACETABLENAME = "PREDICTEDNOPHANTOMTIMESERIES";
    private static final String REPORTTABLENAME = "#TRACEREPORT";
   private static final String REPORTTABLENAMEDELETE = "TRACEREPORT";

  /**
   * The order must match the concatenated getMetaTypes order that addToArray fills from index 5,
   * with A, F and R fields in sequence.
   */
  private static final String[] FIELDNAMES = {"ID_T", "QUEUEID", "CAMPAIGNID", "MEDIAID", "STARTTIME", "ACV", "AAHT",
          "APCA", "AASA", "AABANDONMENT", "ABACKLOG", "ASTAFFING", "AOCCUPANCY", "AFTE", "ADIALS", "ACONNECTS",
          "ACRATE", "ARPC", "ARPCRATE", "ARPCAHT", "AVH", "AVAR", "FCV", "FAHT", "FCRATE", "FRPCAHT", "FRPCRATE",
          "FPCA", "FASA", "FABANDONMENT", "FBACKLOG", "FSTAFFING", "FOCCUPANCY", "FFTE", "FDIALS", "FCONNECTS",
          "FRPC", "RFTE", "RPCA", "RASA", "RABANDONMENT"};

  /**
   * 4 is java.sql.Types.INTEGER and 93 is TIMESTAMP, for STARTTIME at index 4; there is one entry
   * per FIELDNAMES entry.
   */
  private static final int[] FIELDTYPES = {4, 4, 4, 4, 93, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
          4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
  
  private static final String TIMESERIESAUDITTABLENAME = "TRACETRACK"; 
  
  
  private static boolean m_ignoreFutureData = false;
  
  /**
   * Returns the earliest actual TIME. The forecast table is read only when the actual table has no
   * rows, and the result is null when both are empty.
   */
  public static Date getEarliestDate() throws JdmoException {
	 Jdmo jdmo = new Jdmo();
	 try {
	 	StringBuilder pStmt = new StringBuilder(100);
		pStmt.append("select min(TIME) from ").append(ACTUALTRACETABLENAME);
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
		JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		Date earliestDate = null;
		if (rs.next()) {
			earliestDate = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}
		rs.close();
		if (earliestDate == null) {
			pStmt = new StringBuilder(100);
			pStmt.append("select min(DATETIME) from ").append(FORECASTTRACETABLENAME);
			// When future data is ignored, forecast rows later than the current time are not
			// considered.
			if (m_ignoreFutureData) {
				pStmt.append(" where TIME<=?");
			}			
			jQuery = jdmo.createQuery(pStmt.toString(), 2);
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
   
 }
