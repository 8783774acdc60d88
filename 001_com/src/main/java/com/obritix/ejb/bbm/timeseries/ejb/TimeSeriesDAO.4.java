package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Performs DB interaction and returns the results in terms of non DB classes
 * like TraceCube and its sub-classes.
 */
class TimeSeriesDAO {
	/**
	 * The category is keyed by this class's name.
	 */
	private static final Category LOG = Log.initCategory(TimeSeriesDAO.class.getName());
	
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
			pStmt.append(getDESelectStmt(metaTC, jdmo));
			String TIME = getDETimeColumn(metaTC, true, false);
			pStmt.append(" and ").append(TIME).append(">=");
			// With lastUpdate the lower bound is the earliest changed row in the window. Every
			// trace from that point to traceEnd is reloaded, not just the changed rows.
			if (lastUpdate != null) {
				// selecting records with TIME equal to minimum of
				// time
				// when records are modifed after lastUpdate
                pStmt.append("(select min(").append(TIME).append(") from ").append(getTraceTable(metaTC)); 
                pStmt.append(" X where X.").append(TIME).append(">=? and X.").append(TIME).append("<=?"); 
				// If no row changed after the adjusted lastUpdate, min() yields null. The outer
				// ">= null" is then never true, so no traces are returned.
				pStmt.append(" and ((X.MODIFIED is null and X.CREATED>?) or X.MODIFIED>?) and X.QUEUEID=(select ID from QUEUE where SID=?))");
			} else {
				pStmt.append("?");
			}
			pStmt.append(" and ").append(TIME).append("<=?");
			pStmt.append(" order by ").append(TIME).append(" asc");
			JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
			jQuery.setParString(1, (DAOUtil.mapIDToDEID(queueID, new QueueFieldInfo())).toString());
			int lastUpdatePos = 2;
			// Bind order must follow the placeholders appended above. Position 1 is the QUEUEID
			// from the base select, then the lower bound. With lastUpdate the subquery adds
			// traceEnd, two change timestamps and the queue ID before the outer upper bound.
			jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
			if (lastUpdate != null) {
				// One day earlier is 24*60*60*1000 = 86,400,000 ms, so a lastUpdate of noon on day
				// 2 matches rows changed after noon on day 1. The same one-day margin is applied
				// wherever lastUpdate is used.
				Date adjLastUpdate = new Date(lastUpdate.getTime() - 1000 * 60 * 60 * 24);
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
				jQuery.setParID(lastUpdatePos++, queueID);
			}
			jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));

			// 1003 and 1007 are the JDBC values for a forward-only, read-only result set.
			JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
			// convert receives end1 rather than end, so it sees the same adjusted end the query
			// was built from.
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
		StringBuilder pStmt = new StringBuilder(6800);
		pStmt.append(getDESelectStmt(metaTC, jdmo, isNoPhantom));
		appendDateClause(metaTC, pStmt, start, end, lastUpdate, isNoPhantom);
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
		try {
			jQuery.setParString(1, (DAOUtil.mapIDToDEID(queueID, new QueueFieldInfo())).toString());
			// Position 1 binds the QUEUEID placeholder of the base select. Date and change values
			// follow in the order appendDateClause wrote them.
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
				// ServiceGoal date clauses also test SPQUEUE B, so two more change timestamps are
				// needed.
				if (metaTC instanceof ServiceGoalTraceCube) {
					jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
					jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
				}
			}
			JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
			return rs;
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
        boolean instanceOfForecast = metaTC instanceof ForecastTraceCube;
        boolean instanceOfPredict  = metaTC instanceof PredictTraceCube;
		String TIME = null;
		if (!instanceOfForecast && !instanceOfPredict) {
            TIME = getDETimeColumn(metaTC, true, false);
            // One placeholder is added per non-null bound. The callers bind values in this same
            // start, then end, order.
            if (start != null && end != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }   
            if (lastUpdate != null) {
                // A row counts as changed when it was modified after the given time, or was never
                // modified and was created after it.
                pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? "); 
                if (metaTC instanceof ServiceGoalTraceCube) 
                    pStmt.append("or (B.MODIFIED is null and B.CREATED>?) or B.MODIFIED>?"); 
                pStmt.append(")"); 
            }   
		} 
		else {
			// For forecast and predict cubes the date and change filters run inside a subquery on
			// alias F, which also binds the queue through SPQUEUE. The outer rows are then picked
			// by ID.
			TIME = "F." + getDETimeColumn(metaTC, false, isNoPhantom);
			pStmt.append(" AND A.ID in (SELECT F.ID FROM ").append(getTraceTable(metaTC, isNoPhantom)).append(" F, SPQUEUE D WHERE ");
			pStmt.append(" D.ID = F.SPQUEUEID AND D.QUEUEID= ?");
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
			pStmt.append(")");
			// The ordering must name the outer table's column, not the subquery alias F, so TIME
			// is rebuilt here.
			TIME = getDETimeColumn(metaTC, true, isNoPhantom);
		}
		pStmt.append(" order by ").append(TIME).append(" asc");
	}

	/**
	 * Returns the ServiceGoal time series (SLP, ASA, Abandons) as a trace cube
	 */
	public static TraceCube getSGTimeSeriesCubeFromLastUpdate(ID queueID, Set SPIDSet,String mediaDeID,Date start, Date end, Date lastUpdate, 
		boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID)throws Exception {
		Jdmo jdmo = new Jdmo();
		try {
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
		JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
		// Numbering starts at 1 because this select has no QUEUEID placeholder; the SPIDs and
		// media are inlined in the statement.
		int lastUpdatePos=1;
        // Only the bounds whose placeholders were appended get bound. The traceStart/traceEnd null
        // checks match the start/end null checks above, because getTraceStart and getTraceEnd keep
        // null as null.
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
        // Four change timestamps are bound, one each for the created/modified tests on the trace
        // table A and on SPQUEUE B.
        if (lastUpdate != null) { 
           Date adjLastUpdate = new Date(lastUpdate.getTime()-1000*60*60*24);
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
           jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate)); 
        } 
		JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
		return rs;
	}
	
	/**
	 *  Returns The ServiceGoal Time Series From the specified start to the end as trace chunks
	 */
	public static Collection getSGTimeSeriesFromLastUpdate(ID queueID, Set SPIDSet,String mediaDeID,Date start, Date end, Date lastUpdate,Jdmo jdmo)throws JdmoException {
		ArrayList tcArray = new ArrayList();
		try {
			int arraySz=0;
			// The capacity is 96 entries per day of the range, inclusive. A start and end on the
			// same day give 1 day and 96 entries. Without both dates no capacity is reserved.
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
	private static Date getTraceStart(TraceCube metaTC,Date start){
		// Forecast, predict and require traces get one extra day before start. For example, a
		// start on day 10 at 00:00 is queried from day 9 at 00:00.
		if((start!=null)&&((metaTC instanceof ForecastTraceCube)||(metaTC instanceof PredictTraceCube)||(metaTC instanceof RequireTraceCube))) 
			return (new Date(start.getTime()-(24*60*60*1000)));
		return start;
	}
	
	/**
	 * return trace end ; if forecasttracecube or predict  traces 
	 * then request for 1 extra day of traces after end
	 */
	private static Date getTraceEnd(TraceCube metaTC,Date end){
		// Only forecast and predict traces get one extra day after end; require traces keep the
		// given end.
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
       StringBuilder pStmt = new StringBuilder(15 * TraceUtil.META_SERVICEGOAL.getTraceTypes().length); 
       pStmt.append("select SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE from "); 
       pStmt.append(getTraceTable(TraceUtil.META_SERVICEGOAL)).append(" A, SPQUEUE B"); 
       pStmt.append(" where A.SPQUEUEID=B.ID and ");      
       pStmt.append("B.ID in (select SPQUEUE.ID from SPQUEUE, SP where SPQUEUE.SPID=SP.ID and SP.SID in "); 
       // The media value is placed as a string literal rather than bound, so no placeholder is
       // added. getSGTimeSeries therefore starts binding at 1.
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
		// Trace types marked as computed get no column; they are not read from the table.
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

	private static String getDESelectStmtForSGTC(TraceCube metaTC, StringBuilder pStmt) {
		pStmt.append("SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE, MAXDIALS from ");
		pStmt.append(getTraceTable(metaTC)).append(" A, SPQUEUE B");
		pStmt.append(" where A.SPQUEUEID=B.ID and ");
		pStmt.append("B.QUEUEID=? ");
		return pStmt.toString();
	}

	private static String getDESelectStmtForPredictTC(TraceCube metaTC, boolean isNoPhantom, StringBuilder pStmt,
			short[] types) {
		// Each trace type is stored as 96 numbered columns per row, for example ASTAFF1 to
		// ASTAFF96. The loop emits them slot by slot, all types for slot 1 first.
		for (int i = 1; i <= 96; i++) {
			for (short t = 0; t < types.length; t++) {
				if (!metaTC.isTraceTypeComputed(types[t])) {
					// staffing and FTE fall back to the planned columns when no actual value is stored
					switch (types[t]) {
					case 27:
						// Type 27 reads ASTAFFi and falls back to STAFFINGi when it is null. The
						// result keeps the ASTAFFi name, so reading by column name is unaffected.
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
		// The campaign time zone and SP date range are selected with each row so conversion can
		// place the slots in local time.
		pStmt.append(", TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, SP.TODATE , B.SID SPQUEUESID from ");
		pStmt.append(getTraceTable(metaTC, isNoPhantom)).append(" A, SPQUEUE B, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP ");
		pStmt.append(" where SP.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID");
		pStmt.append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and SP.ID=B.SPID and A.SPQUEUEID=B.ID ");
		return pStmt.toString();
	}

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
		// The queue is the only placeholder in this base select, at position 1.
		pStmt.append("AND SP.ID=B.SPID and B.ID = A.SPQUEUEID and B.QUEUEID=? ");
		return pStmt.toString();
	}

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
		// Forecast has no QUEUEID filter here; appendDateClause adds the queue restriction through
		// its subquery.
		pStmt.append(" and SP.ID=B.SPID and B.ID = A.SPQUEUEID ");
		pStmt.append(appendForecastInstanceID(metaTC));
		return pStmt.toString();
	}

	private static String getDESelectStmtForActualTC(TraceCube metaTC, Jdmo jdmo, StringBuilder pStmt, short[] types)
			throws JdmoException {
		for (short i = 0; i < types.length; i++) {
			if (!metaTC.isTraceTypeComputed(types[i]))
				pStmt.append(getDESelectTraceColumn(jdmo, types[i],metaTC)).append(',');
		}
		// The actual time column is selected under the name TIME.
		pStmt.append(" TIME from ").append(getTraceTable(metaTC));
		// Matched against the DE ID string bound at position 1, not against the queue's own ID.
		pStmt.append(" A where QUEUEID=?");
		return pStmt.toString();
	}

}
