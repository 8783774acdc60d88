package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import com.obritix.ejb.bbm.workload.model.Media;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

class TimeSeriesDAO
{
	private static final Category LOG = Log.initCategory(TimeSeriesDAO.class.getName());

        /*
         * convert Result set rows to trace chunks. If dst is present on given date, the
         * missing chunks are filled with the value -2.1474836E09F.
         */
	private static void convert(JdmoRowset rs, TraceCube metaTC, List<TraceChunk> tcArray, Date start, Date end, ID mediaID) throws JdmoException {

		  // Counts only stored trace types. Computed types have no database column, so this count
		  // is the column stride per 15-minute slot in a row.
		  int typeLen = 0;
		  short[] types = metaTC.getTraceTypes();
		  for (short idx=0;idx<types.length;idx++) {
			  if (!metaTC.isTraceTypeComputed(types[idx])) {
				  typeLen++;
			  }
		  }

		  // Predict and require rows each hold one day as 96 slots of 15 minutes, read
		  // column-wise. Service goal rows hold one value per hour.
		  if (metaTC instanceof PredictTraceCube || metaTC instanceof RequireTraceCube) {
		    boolean RTC = metaTC instanceof RequireTraceCube;
                    Date prvEndOfDay=null;

		    while (rs.next()) {
                        DstObject dstObj = new DstObject();
                        // A day's start, its time zone and the planning period come from each row
                        // and feed the DST adjustment for that day.
                        dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                        TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                        dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                        dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

                        // May shift lineStart, mark the day to be skipped, or ask for tcArray to
                        // be cleared when the day starts exactly at start.
                        dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
			if (dstObj.shouldSkip(start, end)) {
				continue;
			}
			if (dstObj.needNewTraceCube)
			{
			  // Drops chunks already collected, so the output begins again at the period start.
			  tcArray.clear();
			}

			    Date insertPoint = dstObj.lineStart;
				// obtain attributes from dstObj local vars.
				boolean tfrIn = dstObj.tfrIn;
				boolean tfrOut = dstObj.tfrOut;
				int dstPoints = dstObj.dstPoints;
				boolean prvDSTFlag = dstObj.prvDSTFlag;
				// 96 = 24 hours * 4 quarter-hours. On a transition day the real day is longer or
				// shorter; the DST branches below make up the difference.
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
							// Converts the DST shift from milliseconds into 15-minute slots; a
							// one-hour shift of 3600000 ms gives 4 slots.
							int dstIntv = dstPoints / (15 * 60 * 1000);
							if (tfrIn)
							{
								// On a spring-forward day the clock skips dstIntv slots, so those
								// rows are passed over; the -1 allows for the loop's own
								// increment, so a one-hour shift advances i by 4 in total.
								i += (dstIntv - 1); // next i++ at for() statement will make it dstIntv
								// The flip keeps the transition test from firing again on the next
								// slot.
								prvDSTFlag = !prvDSTFlag;
								continue;

							}
							else
							{
							 // On a fall-back day the repeated hour has no columns in the row, so
							 // dstIntv placeholder chunks carrying the fill value are inserted
							 // first, and insertPoint moves past them.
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
						// Each 15-minute slot takes typeLen consecutive columns, and JDBC columns
						// start at 1. With typeLen 8, slot i=2 reads columns 17 to 24; a require
						// cube reads only the first column of its slot.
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
						break;
					}

					// Tracks the DST state of the slot just handled, so the transition test in the
					// next iteration sees the change exactly once.
					if (tfrIn || tfrOut)
					{
						prvDSTFlag = tz.inDaylightTime(insertPoint);
					}
					insertPoint = new Date(insertPoint.getTime() + 15L * 60 * 1000);

				} // for 24*4 intervals for day end
                                // Passed to getDSTFix for the next row. getDSTFix only reassigns
                                // its own copy, so the value never changes the caller's state.
                                prvEndOfDay = insertPoint;
		    }
		  }

		  if (metaTC instanceof ServiceGoalTraceCube) {
                    while (rs.next()) {
			// Column 4 is the hour start; columns 1 to 3 are the goal values, and column 5 is the
			// goal-type flag.
			Date curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));

			boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean(5));
			boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean(5));

			TraceChunk sgTC = new TraceChunk(null, curTime);
			if (!typeASAEnabled)
				sgTC.setTraceValue((short) 2, rs.getFloat(1));
			if (typeDeadlineTimeEnabled)
				sgTC.setTraceValue((short) 18, rs.getFloat(2));
			else
				sgTC.setTraceValue((short) 3, rs.getFloat(2));
			sgTC.setTraceValue((short) 4, rs.getFloat(3));

			tcArray.add(sgTC);

			// Copies the hourly values into the three remaining quarter-hours, giving four chunks
			// per hour like the other cube types.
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
		// The Jdmo is cleaned up in finally, even when the insert fails.
		Jdmo jdmo = new Jdmo();
		try {
		  // Only non-null IDs become columns, so unset levels are left to the table's default.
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
                        findAudit.append("select AREATYPE from ").append("TRACETRACK").append(" where ");
                        // Filters on the most specific ID given: queue, then media, then campaign.
                        if(queueID != null)
                                findAudit.append("QUEUEID=").append(queueID).append(" and ");
                        else if (mediaID != null)
                                findAudit.append("MEDIAID=").append(mediaID).append(" and ");
						else
							findAudit.append("CAMPAIGNID=").append(campaignID).append(" and ");
                        // Interval overlap test: the audit matches when its span and [start, end]
                        // share at least one instant.
                        findAudit.append("STARTTIME<='").append(JdmoUtil.formatDBString(end))
								.append("' and ENDTIME>='").append(JdmoUtil.formatDBString(start))
								.append("'");
                        if(lastCheck != null)
                                findAudit.append(" and LASTMODIFIEDAT>='").append(JdmoUtil.formatDBString(lastCheck)).append("'");
                        JdmoRowset rs = jdmo.createRowset(findAudit.toString());
                        // Only whether any row exists matters.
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
			    // Without a queue, the campaign filter is always applied, and media narrows it
			    // further when given.
			    StringBuilder sb = new StringBuilder("select distinct AREATYPE from TRACETRACK where ");
                if (queueID != null) 
					sb.append("QUEUEID=").append(queueID);
				else {
			      if (mediaID != null)
					sb.append("MEDIAID=").append(mediaID).append(" and ");

					sb.append("CAMPAIGNID=").append(campaignID);
				}
			    sb.append(" and STARTTIME<=").append(JdmoUtil.formatDBString(end));
				sb.append(" and ENDTIME>=").append(JdmoUtil.formatDBString(start));
			    JdmoRowset rs = jdmo.createRowset(sb.toString());
			    // Index = area type. Area types of 5 or more are ignored, so indexing stays in
			    // bounds.
			    boolean[] changedArea = new boolean[5];
			    boolean changed = false;
			    while (rs.next()) {
					short type = rs.getShort(1);
					if (type < 5) {
					  changed = true;
					  changedArea[rs.getShort(1)] = true;
					}
			    }
			    // Returns null, not an all-false array, when no area type below 5 matched.
			    if (changed)
			      return changedArea;
				else return null;
	          } finally {
			     jdmo.cleanUp();
			  }
	  }

	  /**
	   * Unlike the overload taking lastUpdate, this one restricts to the given SP set, and its
	   * QUEUEID and MEDIAID columns are unqualified.
	   */
	  public static Collection getCombinedQueueStaffing(ID campaignID, ID mediaID, Set spSet, Date start, Date end) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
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
	  

	  /**
	   * Keyed by interval timestamp, so rows with the same interval overwrite each other and the
	   * last one read is kept.
	   */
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
			stfMap.put(stf.getTimeInterval(), stf);
		  }
		  return stfMap;
		} finally {
		  jdmo.cleanUp();
		}
	  }

	  private static String getCombinedQueueStaffingStmt(ID campaignID, ID mediaID,
														Date start, Date end, Date lastUpdate,
														Jdmo jdmo)
											  throws JdmoException
	  {
		StringBuilder pStmt = new StringBuilder(150);
		pStmt.append("select A.TIMEINTERVAL, A.STAFFING from SPCOMBINEDQUEUESTAFFING");
		pStmt.append(" A, SPQUEUE B, SP C where A.SPQUEUEID=B.ID and B.SPID=C.ID "); 
		pStmt.append(" and B.QUEUEID is null and C.CAMPAIGNID=(select ID from CAMPAIGN where SID=").append(campaignID).append(")");
		// A media ID whose toInt() is -10 is treated the same as no media.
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
                try
                {
                        // general variables initiazliation
                        dstObject.dstPoints = tz.getDSTSavings(); // in milliseconds
                        dstObject.prvDSTFlag = false;
                        // By default the day ends 1 ms before the next midnight, 24 hours after
                        // lineStart.
                        dstObject.endOfDay = new Date(dstObject.lineStart.getTime()+86400000L - 1);
                        boolean isDSTTransitionSPWeekOut = false;
                        boolean isDSTTransitionSPWeekIn = false;

			// DST handling according to TimeZone info enabled like "America/New_York"
			if (tz.useDaylightTime())
			{
                          // A zone with DST needs both period dates to tell whether the period
                          // spans a transition. Without them, the exception stops DST handling for
                          // this day.
                          if(dstObject.spStartDate == null || dstObject.spEndDate == null)
                          {
                                LOG.info(".spStartDate ==null || spEndDate==null");
                                throw new Exception("TimeSeriesDAO getDSTFix() spStartDate ==null || spEndDate==null");
                          }
                          // The period starts in DST and ends outside it (fall back) or the other
                          // way round (spring forward). This is used later to realign lineStart.
                          isDSTTransitionSPWeekOut = tz.inDaylightTime(dstObject.spStartDate) && !tz.inDaylightTime(dstObject.spEndDate);
                          isDSTTransitionSPWeekIn = !tz.inDaylightTime(dstObject.spStartDate) && tz.inDaylightTime(dstObject.spEndDate);

				dstObject.prvDSTFlag = tz.inDaylightTime(dstObject.lineStart);

				// The day starts in DST but ends outside it, so it has an extra hour; tfrIn is the
				// reverse case with a missing hour.
				dstObject.tfrOut = dstObject.prvDSTFlag && !tz.inDaylightTime(dstObject.endOfDay);
				dstObject.tfrIn = !dstObject.prvDSTFlag && tz.inDaylightTime(dstObject.endOfDay);

				// Checks the instant before midnight, to catch a transition at the very start of
				// the day.
				Date beforeStOfDay = new Date(dstObject.lineStart.getTime()-1);
				 dstObject.tfrInBeforeStartOfday = dstObject.prvDSTFlag &&
										!tz.inDaylightTime(beforeStOfDay);

                                dstObject.tfrOutBeforeStartOfday = !dstObject.prvDSTFlag && tz.inDaylightTime(beforeStOfDay);

                                // When the day begins just after a transition, the slot comparison
                                // starts from the state before midnight.
                                if (dstObject.tfrInBeforeStartOfday || dstObject.tfrOutBeforeStartOfday)
					dstObject.prvDSTFlag = tz.inDaylightTime(beforeStOfDay);

				 if (dstObject.tfrIn)
				{
                                        // A spring-forward day is shorter by the shift; with one
                                        // hour it ends at lineStart + 23h - 1 ms.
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

			// A day starting exactly at the period start makes convert clear what it has collected
			// so far.
			if (dstObject.lineStart.equals(start))
			{
                                dstObject.needNewTraceCube = true;
				prvEndOfDay = null;

			}

                        // Must run after the tfr*BeforeStartOfday flags are set, because
                        // isDSTTransitioning reads them.
                        fixLineStartDueToThickClientWeirdness(dstObject, tz, isDSTTransitionSPWeekOut, isDSTTransitionSPWeekIn);
		}
                catch (Exception e)
                {
                        LOG.error(e.getMessage(), e);
                }

		// Runs even when an exception was caught above.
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
		lineStartCal.setTime(dstObject.lineStart);
		// A nonzero minute at lineStart means a transition whose shift is not a whole hour.
		int minutes = lineStartCal.get(Calendar.MINUTE);
		if (minutes >0)
		{
			// in case endOfDay comes with a partial hr transition,
			// that means dstObject.lineStart did not have a partial transition
			// and there is an interval to be limited to minutes.
			Date endOfDay =new Date(dstObject.lineStart.getTime()+86400000L);
			if (DSTConversionUtil.hourContainsPartialDaylightTransition(endOfDay, tz))
			{
				// The shift becomes the minute offset; 30 minutes gives 1800000 ms, which is 2
				// slots.
				dstObject.dstPoints = minutes * 60 * 1000;
			}
			else if (DSTConversionUtil.hourContainsPartialDaylightTransition(dstObject.lineStart,
				tz))
			{
				// lineStart lies inside the transition hour. The shift becomes what is left of
				// that hour, and the day is handled as spring-forward; 45 minutes past leaves 15
				// minutes, which is 1 slot.
				dstObject.dstPoints = (60 - minutes) * 60 * 1000;
				dstObject.prvDSTFlag = false;
				dstObject.tfrOut = false;
				dstObject.tfrIn = true;
				dstObject.isLineStartInPartialTransition = true;
			}
		}
		return dstObject;

	}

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
			// A day stored with the wrong clock hour is moved by one DST shift, but only when that
			// brings its hour and minute in line with the period end.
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
				if ((spEndHour == cal.get(Calendar.HOUR_OF_DAY)) &&
					(spEndMinute == cal.get(Calendar.MINUTE)))
				{
					dstObject.lineStart = new Date(cal.getTime().getTime());

				}
				else
				{
					// No single-shift correction lines up the times, so lineStart is kept as it is
					// and a warning is logged.
					logWeirdness(dstObject);
				}
			}
        }

	}

	private static boolean isDSTTransitioning(DstObject dstObject, TimeZone tz, boolean isDSTTransitionSPWeekOut, boolean isDSTTransitionSPWeekIn)
	{
		// Only days on the far side of the period's transition, and not starting just after it,
		// are candidates for realignment.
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
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		timestampFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ssZ");
		timeFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		LOG.l7dWarn("UNEXPECTED_TIME_SERIES_DATETIME",  new Object[]{timestampFormat.format(dstObject.lineStart),
					timeFormat.format(dstObject.spEndDate)});
	}
	
	private static boolean isTypeASAEnabled(ID mediaID, boolean typeASAEnabled)
	{
		// ASA applies only to immediate media; for other or absent media the flag is ignored.
		if(mediaID == null || !Media.isMediaImmediate(mediaID))
			typeASAEnabled = false;
		return typeASAEnabled;
	}

	private static boolean isTypeDeadlineTimeEnabled(ID mediaID, boolean nonPCAGoalType)
	{
		return nonPCAGoalType &&  mediaID != null && Media.isMediaDeferred(mediaID);
	}
	
	private static boolean isTypeMaxDialsEnabled(ID mediaID)
	{
		return (mediaID != null && Media.isMediaOutbound(mediaID));
	}

} // class TimeSeriesDAO
