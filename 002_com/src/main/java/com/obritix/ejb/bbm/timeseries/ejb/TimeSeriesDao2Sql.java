/*
 * Builds and runs one prepared SQL query that reads per-interval trace rows for a set of queues. A
 * fresh builder per call accumulates text in the shared sql buffer: select list, joined from list,
 * queue filter, then optional forecast-instance, time-range and last-modified filters and the
 * ordering. The timestamps are then bound through the shared parameterIndex in exactly the order
 * their placeholders were appended. The query returns a forward-only, read-only rowset.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;

class TimeSeriesDao2Sql {

	final TraceCube metaTC;
	final Collection<? extends ID> queueIDs;	
	final Date lastUpdate;
	final Jdmo jdmo;
	final Date traceStart;
	final Date traceEnd;
	/**
	 * Only ever true for a PredictTraceCube. It switches the time column to TIMESERIESDATE and is
	 * passed on when the trace table is chosen.
	 */
	final boolean isNoPhantom;
	
	/**
	 * A 1-based JDBC parameter position, advanced once per bound timestamp.
	 */
	int parameterIndex;
	final StringBuilder sql = new StringBuilder();
	
	private TimeSeriesDao2Sql(TraceCube metaTC, Collection<? extends ID> queueIDs, 
			Date lastUpdate, Jdmo jdmo, Date traceStart, Date traceEnd,boolean isNoPhantom) {
		this.metaTC = metaTC;
		this.queueIDs = queueIDs;
		this.lastUpdate = lastUpdate;
		this.jdmo = jdmo;
		this.traceStart = traceStart;
		this.traceEnd = traceEnd;
		this.parameterIndex = 1;
		this.isNoPhantom = isNoPhantom == true && (metaTC instanceof PredictTraceCube);
	}

	/**
	 * The sql buffer only grows, so each call builds its own instance rather than reusing one.
	 */
	static JdmoRowset getMultiQueueTrace(TraceCube metaTC,
			Collection<? extends ID> queueIDs, Date traceStart, Date traceEnd,
			Date lastUpdate, Jdmo jdmo,boolean isNoPhantom) throws JdmoException {
		TimeSeriesDao2Sql sqlBuilder = new TimeSeriesDao2Sql(metaTC, queueIDs, lastUpdate, jdmo,
				traceStart, traceEnd,isNoPhantom);

		return sqlBuilder.createRowset();
	}

	/**
	 * The steps must run in this order: the select, from and where parts come first, because every
	 * later filter begins with " and".
	 */
	private JdmoRowset createRowset() throws JdmoException {
		buildDESelectStatement();
		appendDateAndOrderBy();

		final String sqlText = sql.toString();
		JdmoQuery query = jdmo.createQuery(sqlText, JdmoQuery.TYPE_PREPARED);

		// Reset to the first placeholder before binding. The order here (start, end, then the
		// last-update copies) mirrors appendTimeClause followed by appendLastUpdate.
		parameterIndex = 1;

		if(traceStart != null)
			addTimeStampParamter(query, traceStart);
		if(traceEnd != null)
			addTimeStampParamter(query, traceEnd);
		if(lastUpdate != null){
			// Moves the threshold back one day (86,400,000 ms). For example, a lastUpdate at noon
			// also picks up rows created or modified after noon of the previous day.
			Date adjLastUpdate = new Date(lastUpdate.getTime() - 24 * 60 * 60 * 1000);

			addTimeStampParamter(query, adjLastUpdate);
			addTimeStampParamter(query, adjLastUpdate);
			// appendLastUpdate adds a second pair of placeholders for the B table for this cube
			// type, so four values are bound instead of two.
			if(metaTC instanceof ServiceGoalTraceCube){
				addTimeStampParamter(query, adjLastUpdate);
				addTimeStampParamter(query, adjLastUpdate);
			}
		}

		return jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	private void addTimeStampParamter(JdmoQuery query, Date dt){
		query.setParTimestamp(parameterIndex, TimeZoneUtil.toTimestamp(dt));
		parameterIndex++;
	}

	/**
	 * Only RequireTraceCube and PredictTraceCube append a select list after "select ".
	 */
	private void buildDESelectStatement() throws JdmoException {

		sql.append("select ");
		if(metaTC instanceof RequireTraceCube){
			buildSelectForRequiredTC();
		}
		if(metaTC instanceof PredictTraceCube){
			buildSelectForPredictTC();
		}
	}

	private void buildSelectForPredictTC() throws JdmoException {
		buildSelectListForPredictTC();
		sql.append(buildFromList());
		sql.append(" where Q.SID in " + jdmo.createInClause(queueIDs));


	}
	/**
	 * The trace table name comes from TimeSeriesDAO.getTraceTable, chosen by cube type and
	 * isNoPhantom. The aliases A, B and Q are used by every later clause.
	 */
	private String buildFromList(){
		return String.format(" from %s A inner join SPQUEUE B on A.SPQUEUEID=B.ID "
				+ "inner join SP on SP.ID=B.SPID inner join CAMPAIGN on  SP.CAMPAIGNID=CAMPAIGN.ID "
				+ "inner join TIMEZONE on CAMPAIGN.TIMEZONEID=TIMEZONE.ID "
				+ "inner join TIMEZONEMAP on TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME "
				+ "inner join  Queue Q on B.QUEUEID=Q.ID ", TimeSeriesDAO.getTraceTable(metaTC,isNoPhantom) );	
	}

	private void buildSelectListForPredictTC() {

		final short[] types = metaTC.getTraceTypes();
		// one column per trace type for each of the 96 intervals of a day
		for(int i = 1; i <= 96; i++) {
			// Computed trace types are skipped because they have no table column. For example,
			// with interval 1 and type 27 this appends "ISNULL(ASTAFF1,STAFFING1) ASTAFF1,", so
			// the alias stays ASTAFF1 even when the value falls back to STAFFING1.
			for(short t = 0; t < types.length; t++) {
				if(!metaTC.isTraceTypeComputed(types[t])) {
					if(types[t] == 27){
						sql
						.append("ISNULL(ASTAFF").append(i).append(",STAFFING").append(i).append(") ASTAFF")
						.append(i).append(",");
					}else if(types[t] == 28){
						sql
						.append("ISNULL(AFTE").append(i).append(",FTE").append(i).append(") AFTE")
						.append(i).append(",");
					}else{
						sql.append(TimeSeriesDAO.getDETraceColumn(types[t])).append(i).append(",");
					}
				}
			}
		}
		
		// Each trace column ends with a comma, so the time column closes that run without a
		// trailing comma.
		sql.append(getDETimeColumn(this.metaTC,true,isNoPhantom));
		sql
		.append(", TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, "
				+ "SP.TODATE , B.SID SPQUEUESID, Q.SID as QueueID, Q.MediaID as QMediaID  ");
	}

	private void buildSelectForRequiredTC() throws JdmoException {
		buildSelectListForRequiredTC();
		sql.append(buildFromList());
		sql.append(" where Q.SID in " + jdmo.createInClause(queueIDs));
	}

	private void buildSelectListForRequiredTC() {
		final short[] types = metaTC.getTraceTypes();

		for(int i = 1; i <= 96; i++)
			for(short t = 0; t < types.length; t++) {
				if(!metaTC.isTraceTypeComputed(types[t]))
					sql.append(TimeSeriesDAO.getDETraceColumn(types[t])).append(i).append(",");

			}

		// The time column is always A.DATETIME here, which matches what getDETimeColumn returns
		// for this cube type.
		sql.append(" A.DATETIME, TIMEZONEMAP.JAVATZIDENT, SP.FROMDATE, "
				+ "SP.TODATE , B.SID SPQUEUESID, Q.SID as QueueID, Q.MediaID as QMediaID ");		
	}

	private void appendDateAndOrderBy() {
		final boolean instanceOfForecast = metaTC instanceof ForecastTraceCube;

		// Uses the same column name as the select list so the range filter and ordering refer to
		// one column.
		final String timeField = getDETimeColumn(this.metaTC,true,this.isNoPhantom);
		appendForecastInstanceID(instanceOfForecast);
		appendTimeClause(timeField);
		appendLastUpdate();
		// Rows come grouped by the SPQUEUESID alias and are ascending in time within each group.
		sql.append(" order by SPQUEUESID, ").append(timeField).append(" asc");
	}

	private void appendLastUpdate() {
		if(lastUpdate == null)
			return;

		sql.append(" and ( (A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>?  ");
		if(metaTC instanceof ServiceGoalTraceCube){
			sql.append("or (B.MODIFIED is null and B.CREATED>?) or B.MODIFIED>?");
		}
		sql.append(")");	
	}

	/**
	 * The placeholders appended here must match the null checks in createRowset. When both dates
	 * are null, nothing is appended and nothing is bound.
	 */
	private void appendTimeClause(String timeFieldName) {
		if(traceStart != null && traceEnd != null)
			sql.append(" and ").append(timeFieldName).append(">=? and ").append(timeFieldName).append("<=?");
		else if(traceStart != null)
			sql.append(" and ").append(timeFieldName).append(">=?");
		else if(traceEnd != null)
			sql.append(" and ").append(timeFieldName).append("<=?");		
	}

	/**
	 * The instance ID is embedded as a literal with single quotes doubled; a blank or
	 * whitespace-only ID filters on IS NULL instead.
	 */
	private void appendForecastInstanceID(boolean isForecastCube){
		if(!isForecastCube){
			return;
		}
		sql.append(" AND FORECASTINSTANCEID ");
		ForecastTraceCube fCube = (ForecastTraceCube)metaTC;
		if(!StringUtil.isEmptyOrWhiteSpace(fCube.getForecastInstanceID())){
			sql.append("= '" + fCube.getForecastInstanceID().trim().replace("'", "''") + "' ");
		}else{
			sql.append(" IS NULL ");
		}
	}
	/**
	 * needPrefix adds the A. alias. Any cube that is neither no-phantom nor one of the four listed
	 * types gets "TIME".
	 */
	static String getDETimeColumn(TraceCube tc,boolean needPrefix, boolean isNoPhantom){
				
		if(isNoPhantom){
			return needPrefix ? "A.TIMESERIESDATE" : "TIMESERIESDATE";
		}
		
		if(tc instanceof ForecastTraceCube ||
				tc instanceof PredictTraceCube ||
				tc instanceof RequireTraceCube ||
				tc instanceof ServiceGoalTraceCube){
			
			return needPrefix ? "A.DATETIME" : "DATETIME";
					
		}
		return "TIME";
	}
}
