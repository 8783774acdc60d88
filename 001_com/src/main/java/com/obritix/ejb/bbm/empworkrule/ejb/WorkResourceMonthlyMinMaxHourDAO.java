/*
 * Loads a calendar year of monthly min/max hour records for many work resources in one query and
 * groups them by work resource ID. The WHERE text is built from the
 * WorkResourceMonthlyMinMaxHourFieldInfo column names. It limits MONTHYEAR to the first of January
 * through the first of December at midnight GMT and sorts by resource, then month.
 * ValueObjectUtil.groupByField then splits the result.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHourFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class WorkResourceMonthlyMinMaxHourDAO extends DAOBase<WorkResourceMonthlyMinMaxHour> {
	
	/**
	 * Builds a new field info object on each call.
	 */
	protected FieldInfo getFieldInfo() {
		return new WorkResourceMonthlyMinMaxHourFieldInfo();
	}
	
	@Override
	protected WorkResourceMonthlyMinMaxHour createValueObject() {
		return new WorkResourceMonthlyMinMaxHour();
	}

	public Map<ID, List<WorkResourceMonthlyMinMaxHour>> getObjectsByWorkResourceIdAndYear(Collection<ID> workResourceIDs, int year) throws JdmoException, BbmFinderException {

		// Both bounds use GMT, so the SQL literals do not move with the server's default time
		// zone.
		Calendar startDate = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		Calendar endDate = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);

		// Month-start stamps run from 1 January 00:00:00 to 1 December 00:00:00 of year; BETWEEN
		// is inclusive, so a MONTHYEAR equal to either bound is returned.
		startDate.set(year, Calendar.JANUARY, 1, 0, 0, 0);
		endDate.set(year, Calendar.DECEMBER, 1, 0, 0, 0);

		StringBuilder sql = new StringBuilder(200);
		// The text starts with the bare condition because getObjects takes the WHERE body;
		// workResourceIDs goes in through the DMO's IN clause builder.
		sql.append(WorkResourceMonthlyMinMaxHourFieldInfo.Column.WORKRESOURCEID.name()).append(" IN ").append(getDMO().createInClause(workResourceIDs))
				.append(" AND ").append(WorkResourceMonthlyMinMaxHourFieldInfo.Column.MONTHYEAR).append(" BETWEEN ")
				.append(JdmoUtil.asSqlLiteral(startDate.getTime())).append(" AND ")
				.append(JdmoUtil.asSqlLiteral(endDate.getTime())).append(" ORDER BY ")
				.append(WorkResourceMonthlyMinMaxHourFieldInfo.Column.WORKRESOURCEID.name()).append(",").append(WorkResourceMonthlyMinMaxHourFieldInfo.Column.MONTHYEAR);

		Collection<WorkResourceMonthlyMinMaxHour> objects = this.getObjects(sql.toString());
		
		// Grouping uses the WORKRESOURCEID field index and sees only the loaded rows, so a
		// resource with no rows that year gets no key in the map.
		return ValueObjectUtil.groupByField(WorkResourceMonthlyMinMaxHourFieldInfo.Column.WORKRESOURCEID.getIndex(), objects);
	} 
	
}
