/*
 * Builds in-memory Organization and OrganizationHOO objects for tests without saving them; callers
 * pass the results to the persistence utilities. Organizations get a generated name and default
 * settings. Each HOO applies one open/close pair, in minutes from midnight, to day indexes 1
 * through 7.
 */
package com.calbeno.test.utils.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;

import java.util.TimeZone;

public class OrganizationFactory {
	/**
	 * Derives the description by appending " Description" to the prefix, e.g. "Sales" gives "Sales
	 * Description"; a null prefix throws NullPointerException from concat.
	 */
	public static Organization createDefaultOrganization(String prefix) {
		return createDefaultOrganization(prefix, prefix.concat(" Description"));
	}

	/**
	 * The name goes through GuidUtils, so repeated calls with one prefix give distinct names; the
	 * time zone, zero offset, week start 1 and company parent are fixed.
	 */
	public static Organization createDefaultOrganization(String prefix, String description) {
		Organization org = new Organization();
		org.setName(GuidUtils.createGuidName(prefix));
		org.setDescription(description);
		org.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		org.setDayBoundaryOffset(0);
		org.setWeekStartDate((short) 1);
		org.setParentID(Organization.YOUR_COMPANY_ID_OBJ);
		return org;
	}

	/**
	 * Sets only these four fields; description and day boundary offset are left as a new
	 * Organization has them.
	 */
	public static Organization createMinimalOrganization(TimeZone timeZone, ID paraentOrgId, short weekStartDate,
			String name) {
		Organization org = new Organization();
		org.setTimeZone(timeZone);
		org.setName(name);
		org.setParentID(paraentOrgId);
		org.setWeekStartDate(weekStartDate);
		return org;
	}

	/**
	 * 480 is 8 × 60 (08:00) and 1200 is 20 × 60 (20:00), counted in minutes from midnight.
	 */
	public static OrganizationHOO create8AmTo8PmHoo(ID orgId) {
		OrganizationHOO ret = new OrganizationHOO();
		for (short i = 1; i <= 7; i++) {
			ret.setDayOpen(i, (short) 480);
			ret.setDayClose(i, (short) 1200);
		}
		ret.setOrganizationID(orgId);
		return ret;
	}
	
	/**
	 * Whole hours become minutes, e.g. 9 and 17 give 540 and 1020; there is no check that start
	 * precedes end.
	 */
	public static OrganizationHOO createFixedHOO(ID orgId, int startHour, int endHour) {
		OrganizationHOO ret = new OrganizationHOO();
		for (short i = 1; i <= 7; i++) {
			ret.setDayOpen(i, (short) (startHour * 60));
			ret.setDayClose(i, (short) (endHour * 60));
		}
		ret.setOrganizationID(orgId);
		return ret;
	}
	
	/**
	 * DateUtils converts both strings to minutes before they are cast to short for every day.
	 */
	public static OrganizationHOO createFixedHOO(ID orgId, String startHour, String endHour) {
		int startHourMins = DateUtils.timeToMinutes12HoursStr(startHour);
		int endHourMins = DateUtils.timeToMinutes12HoursStr(endHour);
		
		OrganizationHOO ret = new OrganizationHOO();
		for (short i = 1; i <= 7; i++) {
			ret.setDayOpen(i, (short) startHourMins);
			ret.setDayClose(i, (short) endHourMins);
		}
		ret.setOrganizationID(orgId);
		return ret;
	}
}
