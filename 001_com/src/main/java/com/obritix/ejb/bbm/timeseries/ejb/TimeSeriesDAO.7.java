package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class TimeSeriesDAO {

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

			tcList.add(sgTC);
			sgTimeLines.put(curTime, tcList);

			/*
			 * Replicate the service goal meta values into the three
			 * following 15-minute chunks
			 */
			for (int i = 1; i < 4; i++) {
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

			// The sets of SP and queue SIDs seen here narrow the forecast query below to only
			// those campaigns and queues.
			spSet.add(rs.getID(6));
			queueSet.add(queueID);
		}
		rs.close();
		// With no service goal rows, no forecast lookup is made and queueTraceMap is left
		// untouched.
		if (!sgTimeLines.isEmpty()) {
			Set affectedTimeSet = sgTimeLines.keySet();

			StringBuilder pStmt = new StringBuilder();
			pStmt.append("select ");
			// A forecast row holds one day as 96 columns, one per 15-minute slot (96 × 15 min = 24
			// h), read back below by position 1 to 96.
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
			// Ascending dates keep each queue's previous end of day valid for the DST check on its
			// next row.
			pStmt.append(" order by A.DATETIME asc");

			rs = jdmo.createRowset(pStmt.toString());

			HashMap hashMapPrevEndOfDayForQ = new HashMap();
			while (rs.next()) {
				// Column 98 is the queue SID: it follows the 96 volume columns and DATETIME.
				ID queID = rs.getID(98);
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
						// dstPoints is in milliseconds, so dividing by one 15-minute interval
						// gives the number of slots the DST transition covers; for example
						// 3,600,000 ms gives 4 slots.
						int dstIntv = dstPoints / (1000 * 15 * 60);
						if (tfrIn) {
							// On a transition into daylight time, the line's slots for the skipped
							// hour are dropped by advancing i, while insertPoint stays at the same
							// wall-clock point.
							i = i + (dstIntv - 1); // i++ will now increment
							// correctly...
							prvDSTFlag = !prvDSTFlag;
							continue;
						} else {
							// On a transition out of daylight time, each repeated slot gets a
							// marker value and insertPoint advances, so the day's values are
							// shifted later by dstIntv slots.
							for (int j = 0; j < dstIntv; j++) {
								for (int t = 0; t < types.length; t++) {
									tcList = (ArrayList) sgTimeLines
											.get(insertPoint);
									if (tcList != null) {
										for (Iterator it = tcList.iterator(); it
												.hasNext();) {
											TraceChunk tc = (TraceChunk) it
													.next();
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

					if (insertPoint.after(end))
						break;

					// Forecast volume is stored only in chunks that already hold a service goal
					// for this queue.
					if (affectedTimeSet.contains(insertPoint)) {
						tcList = (ArrayList) sgTimeLines.get(insertPoint);
						if (tcList != null) {
							for (Iterator it = tcList.iterator(); it.hasNext();) {
								TraceChunk tc = (TraceChunk) it.next();
								if (tc.getQueueID().equals(queID)) {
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
				// Chunks made by the hourly replication can fall outside start to end; those are
				// ignored here.
				if (fallsIn(chunkTime, start, end)) {
					ArrayList lines = (ArrayList) sgTimeLines.get(chunkTime);
					for (Iterator lineIt = lines.iterator(); lineIt.hasNext();) {
						TraceChunk chunk = (TraceChunk) lineIt.next();
						ID qID = chunk.getQueueID();
						TraceCube cube = (TraceCube) queueTraceMap.get(qID);

						// A queue seen for the first time gets a new cube covering start to end
						// with the requested types.
						if (cube == null) {
							cube = TraceUtil.META_AGGR_REQUIRE.newInstance(qID,
									start, end, types);
						}
						cube.setTraceValue(types, chunk.getTraceValues(types),
								chunkTime);
						// Type 0 is written separately with the trailing flag set to true, so the
						// forecast volume is stored apart from the service goal values.
						cube.setTraceValue((short) 0,
								chunk.getTraceValue((short) 0), chunkTime, true);
						cube.calcComputedTraceValues((ID) null);
						queueTraceMap.put(qID, cube);
					}
				}
			}
		}
	}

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

			// One row holds 96 slots; within each slot the columns follow the order of types, and
			// computed types take no column and stay 0.0 until calcComputedTraceValues fills them.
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

			convertLinesMap(metaTC, start, end, types, queueID, dayLine,
					queueTraceMap, curTime, queueEndOfDayMap, tz, spqueuesBySID, rs);
		}
	}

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

			// Rows for a queue add to the same cube, so several intervals build up one queue's
			// series.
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

		TraceCube cube = (TraceCube) queueTraceMap.get(qID);
		Date insertPoint = new Date(lineStart.getTime());

		Date prvEndOfDay = (Date) queueEndOfDayMap.get(qID);

		DstObject dstObj = new DstObject();
		dstObj.lineStart = lineStart;
		dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
		dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

		dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

		// A row rejected by the DST check, or one outside the range, leaves both the cube and the
		// queue's end-of-day entry unchanged.
		if (dstObj.shouldSkip(start, end)) {
			return;
		}
		// A new cube replaces the queue's existing one when the DST check asks for it, which drops
		// values stored from earlier rows.
		if (dstObj.needNewTraceCube || cube == null) {
			cube = metaTC.newInstance(qID, start, end, metaTC.getTraceTypes());
		}

		cube.setCampaignTimeZoneID(tz.getID());
		
		// set some SPQueue-based data.
		ID spQueueSID = rs.getID("SPQUEUESID");
		cube.setSPQueueSID(spQueueSID);
		SPQueue spq = (SPQueue)spqueuesBySID.get(spQueueSID);

		if (spq != null) {
			cube.setStartingBacklog(TraceUtil.roundDouble(spq
					.getStartingBacklog()));
			cube.setInterimBacklog(TraceUtil.roundDouble(spq
					.getInterimBacklog()));
			cube.setInterimBacklogDate(spq.getInterimBacklogDate());
		}

		lineStart = dstObj.lineStart;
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
					// Same slot arithmetic as in convertSGTC: dstPoints in milliseconds divided by
					// 900,000 ms per slot gives the slot count.
					int dstIntv = dstPoints / (1000 * 15 * 60);
					if (tfrIn) {
						// A transition into daylight time drops dstIntv source values; the loop's
						// own i++ supplies the last step of the skip.
						i = i + (dstIntv - 1); // i++ will now increment
						// correctly...
						prvDSTFlag = !prvDSTFlag;
						continue;
					} else {
						// A transition out of daylight time writes marker values into the repeated
						// slots before the current value is stored, so later values land dstIntv
						// slots further on.
						for (int j = 0; j < dstIntv; j++) {
							for (int t = 0; t < types.length; t++) {
								cube.setTraceValue(types[t],
										-2.147483648E09, insertPoint, true);
							}

							insertPoint = new Date(insertPoint.getTime()
									+ (1000 * 15 * 60));
							// This only leaves the inner fill loop; the value write below still
							// runs at the advanced insertPoint, and the outer loop checks end
							// again after it steps.
							if (insertPoint.after(end)) {
								break;
							}
						}
					}
				}

				// set value
				for (int j = 0; j < types.length; j++) {
					cube.setTraceValue(types[j], values[i][j], insertPoint, true);
				}
			}
			// final things to do
			if (tfrIn || tfrOut) {
				// The flag follows each slot, so the transition test above fires only at the slot
				// where the zone's daylight state first changes.
				prvDSTFlag = tz.inDaylightTime(insertPoint);
			}
			// insertPoint is a fresh copy made at the start, so mutating it here does not alter
			// dstObj.lineStart or the lineStart passed in.
			insertPoint.setTime(insertPoint.getTime() + (1000 * 15 * 60));
			if (insertPoint.after(end)) {
				break;
			}
		}
		// The next row for this queue reads this as its previous end of day; getDSTFix uses it to
		// detect a gap or overlap between consecutive day lines.
		queueEndOfDayMap.put(qID, insertPoint);
		cube.calcComputedTraceValues((ID) null);
		queueTraceMap.put(qID, cube);
	}
}
