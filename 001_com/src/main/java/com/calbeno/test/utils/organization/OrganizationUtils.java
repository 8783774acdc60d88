/*
 * Builds organizations and saves them at once through the remote work resource manager, writing
 * the returned ID back so callers get a saved object. Other methods read one organization by ID or
 * delete one. The create variants differ only in which fields come from arguments and which are
 * fixed defaults.
 */
package com.calbeno.test.utils.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.ArrayList;
import java.util.TimeZone;

public class OrganizationUtils {
	
	/**
	 * Same defaults as OrganizationFactory.createDefaultOrganization with an explicit description,
	 * but the object is created on the server and carries its new ID.
	 */
	public static Organization createOrganization(String prefix, String description) throws Exception {
		Organization org = new Organization();
		org.setName(GuidUtils.createGuidName(prefix));
		org.setDescription(description);
		org.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		org.setDayBoundaryOffset(0);
		org.setWeekStartDate((short) 1);
		org.setParentID(Organization.YOUR_COMPANY_ID_OBJ);

		//create org
		org.setID(RemoteEjbFactory.getWorkResourceManager().createOrganization(org));
		return org;
	}

	/**
	 * TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a mistyped tz does not
	 * fail. The day boundary offset is startHour converted to minutes by DateUtils.
	 */
	public static Organization createOrganization(String prefix, String description, String tz, String startHour, short weekStartsOn) throws Exception {
		Organization org = new Organization();
		org.setName(GuidUtils.createGuidName(prefix));
		org.setDescription(description);
		org.setTimeZone(TimeZone.getTimeZone(tz));
		org.setDayBoundaryOffset(DateUtils.timeToMinutes12HoursStr(startHour));
		org.setWeekStartDate(weekStartsOn);
		org.setParentID(Organization.YOUR_COMPANY_ID_OBJ);

		org.setID(RemoteEjbFactory.getWorkResourceManager().createOrganization(org));
		return org;
	}

	/**
	 * Identical to the previous method except that the parent comes from parentId rather than the
	 * company root, making this a child of an existing organization.
	 */
	public static Organization createSubOrganization(String prefix, String description, String tz, String startHour, short weekStartsOn,
			ID parentId) throws Exception {
		Organization org = new Organization();
		org.setName(GuidUtils.createGuidName(prefix));
		org.setDescription(description);
		org.setTimeZone(TimeZone.getTimeZone(tz));
		org.setDayBoundaryOffset(DateUtils.timeToMinutes12HoursStr(startHour));
		org.setWeekStartDate(weekStartsOn);
		org.setParentID(parentId);

		org.setID(RemoteEjbFactory.getWorkResourceManager().createOrganization(org));
		return org;
	}

	/**
	 * Same defaults as the first createOrganization, plus the 24-hour flag set before the save so
	 * the server receives it.
	 */
	public static Organization create24HoursOrganization(String prefix, String description) throws Exception {
		Organization org = new Organization();
		org.setName(GuidUtils.createGuidName(prefix));
		org.setDescription(description);
		org.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		org.setDayBoundaryOffset(0);
		org.setWeekStartDate((short) 1);
		org.setParentID(Organization.YOUR_COMPANY_ID_OBJ);
		org.setIs24Hour(true);

		//create org
		org.setID(RemoteEjbFactory.getWorkResourceManager().createOrganization(org));
		return org;
	}

	public static Organization getOrgByID(ID id) throws Exception {
		return RemoteEjbFactory.getWorkResourceManager().getOrganizationByID(id);
	}

	/**
	 * Needs an org whose ID is set, as those returned by the create methods here are; the single
	 * ID is wrapped in a list because the delete call takes a collection.
	 */
	public static void destroyOrganization(Organization org) throws Exception {
		ArrayList<ID> ids = new ArrayList<ID>();
		ids.add(org.getID());
		RemoteEjbFactory.getWorkResourceManager().deleteOrganizations(ids);
	}
}
