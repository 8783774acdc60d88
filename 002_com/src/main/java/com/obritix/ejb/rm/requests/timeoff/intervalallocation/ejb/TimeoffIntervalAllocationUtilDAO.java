/*
 * Runs time-off allocation stored procedures through a Jdmo that the DAO creates itself and keeps
 * until cleanUp is called. One query reports which pending request choices fail their interval
 * allocation. The other maps the available-time rows of one request into TimeOffIntervalAllocation
 * objects.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;
import com.obritix.ejb.rm.util.orm.JdmoOrm;
import com.calbeno.ejb.wfm.util.DAOUtil;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeoffIntervalAllocationUtilDAO {

	private Jdmo dmo = null;

	public TimeoffIntervalAllocationUtilDAO() {
		dmo = new Jdmo(false);
	}

	/**
	 * Nulls dmo after releasing it, so a repeated call does nothing; both query methods need dmo
	 * and must run before this.
	 */
	public void cleanUp() {
		if (dmo != null) {
			dmo.cleanUp();
			dmo = null;
		}
	}

	public Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(
			List<ID> listOfRequestsIDs) throws JdmoException {
		// Null or empty input returns an immutable empty map without querying the database.
		if (listOfRequestsIDs == null || listOfRequestsIDs.isEmpty()) {
			return Collections.emptyMap();
		}

		// All IDs reach the procedure as one XML parameter.
		String xml = DAOUtil.converIdsToXml(listOfRequestsIDs);

		Map<Integer, TimeOffRequestChoiceSegment> map = new HashMap<Integer, TimeOffRequestChoiceSegment>();

		JdmoQuery jdmoQuery = dmo.createQuery("RM_PendingRequest_AvailableTime", JdmoQuery.TYPE_PROCEDURE_ROWS);
		jdmoQuery.setParSqlXml(1, xml);

		JdmoRowset res = dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		while (res.next()) {
			// Passing rows are skipped, so the map holds only failures keyed by choice ID; a later
			// row for the same choice replaces an earlier one.
			boolean isPass = res.getBoolean("IsPass");
			if (isPass) {
				continue;
			}

			int toRequestID = res.getInt("TIMEOFFREQUESTID");
			int toChoiceID = res.getInt("TimeoffChoiceID");
			Date segmentFailTime = TimeZoneUtil.toDate(res.getTimestamp("PaidSegmentStartTimeFailed"));

			TimeOffRequestChoiceSegment segment = new TimeOffRequestChoiceSegment(toRequestID, toChoiceID, segmentFailTime, isPass);

			map.put(toChoiceID, segment);
		}

		return map;
	}

	public List<TimeOffIntervalAllocation> getAvailableMinutesForRequest(ID requestID, Date start, Date end) {

		// requestID, start and end are passed to the procedure in that order.
		return JdmoOrm.toObjectsFromStoredProcedure(TimeOffIntervalAllocation.class, dmo, "RM_AvailableTime_ForRequest", requestID, start, end);

	}

}
