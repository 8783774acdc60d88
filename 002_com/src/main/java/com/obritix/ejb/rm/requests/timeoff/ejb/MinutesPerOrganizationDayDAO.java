package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.MinutesRequiredPerTOChoice;
import com.obritix.ejb.rm.util.BasicJdmoDao;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.orm.JdmoOrm;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads daily minute totals for a time off request through stored procedures; both calls pass the
 * advanced RM license flag as the second argument.
 */
public class MinutesPerOrganizationDayDAO extends BasicJdmoDao {
	/**
	 * Gets the minutes available per time off pool and organization day.
	 * 
	 * @param timeOffRequestId		The time off request id
	 * @return  map key is pair of <TimeOffPoolId, OrganizationDay>
	 * 			Integer is MinutesAvailable
	 */
	public Map<ImmutablePair<ID, Date>, Integer> getMinutesAvailablePerOrganizatioDay(ID timeOffRequestId) {
		// Each key is a (pool id, organization day) pair; if the rowset returns the same pair
		// twice, the later row overwrites the earlier.
		try {
			Map<ImmutablePair<ID, Date>, Integer> result = new HashMap<>();
			JdmoRowset rs = JdmoPreparedStatement.createStoredProcedureRowset(dmo,
					"RM_MultiplePoolApprovedAllocatedDaily_DateRange",
					timeOffRequestId,
					LicenseUtil.isAdvancedRMLicense());

			while (rs.next()) {
				ID timeoffPoolId = rs.getID("TimeOffPoolId");
				// The organization day timestamp is converted with TimeZoneUtil so that keys
				// compare as Date values.
				Date organizationDay = TimeZoneUtil.toDate(rs.getTimestamp("OrganizationDay"));
				Integer minutesAvailable = rs.getInt("MinutesAvailable");
				ImmutablePair<ID, Date> key = new ImmutablePair<>(timeoffPoolId, organizationDay);
				result.put(key, minutesAvailable);
			}

			return result;
		} catch (JdmoException e) {
			// The checked JdmoException is wrapped unchecked with an empty message, so the cause
			// carries the detail.
			throw new RmRuntimeException("", e);
		}
	}

	/**
	 * Gets the number of minutes required per TORequestChoice per day.
	 * 
	 * @param timeOffRequestId		The time off request id
	 * @return map key is the choice id, value is list of MinutesRequiredPerTOChoice 
	 */
	public Map<ID, List<MinutesRequiredPerTOChoice>> getMinutesRequiredPerChoice(ID timeOffRequestId) {
		List<MinutesRequiredPerTOChoice> requiredMinutes;

		requiredMinutes = JdmoOrm.toObjectsFromStoredProcedure(
				MinutesRequiredPerTOChoice.class,
				dmo,
				"RM_MultiplePoolChoiceDaily_DateRange",
				timeOffRequestId,
				LicenseUtil.isAdvancedRMLicense());


		// Rows are grouped by choice id; each list holds that choice's per-day minutes.
		return MinutesRequiredPerTOChoice.groupByChoiceId(requiredMinutes);
	}
}
