/*
 * Holds an organization and its optional hours-of-operation record for system tests, and derives
 * the widest daily window across the week from that record. The organization must be set before
 * its ID, name, time zone or week start day are read, because those getters dereference it
 * directly.
 */
package com.calbeno.systemtest.utils.context.organization;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;

import java.util.TimeZone;

public class OrganizationContext {
	
	private Organization organization;
	private OrganizationHOO organizationHOO;
	
	public OrganizationContext() {}
	
	public OrganizationContext(Organization org) {
		this.organization = org;
	}
	
	public ID getOrganizationId() {
		return organization.getID();
	}
	
	public String getOrganizationName() {
		return organization.getName();
	}

	public Organization getOrganization() {
		return organization;
	}
	
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public OrganizationHOO getOrganizationHOO() {
		return organizationHOO;
	}

	public void setOrganizationHOO(OrganizationHOO organizationHOO) {
		this.organizationHOO = organizationHOO;
	}
	
	/**
	 * Takes the smallest getDayOpen value over days 1 to 7, starting from 24*60, the minutes in a
	 * day. For opens of 540, 480 and 600, the result is 480. With no HOO it returns 0, the start
	 * of the day.
	 */
	public short getOrganizationEarliestStartTime() {
		if (null == organizationHOO)
			return 0;
		
		short earliestST = 24*60; // 1440 = 24*60;
		short tempTime;
		for (short i = 1; i <= 7; i++) {
			tempTime = organizationHOO.getDayOpen(i);
			if (earliestST > tempTime)
				earliestST = tempTime;
		}
		
		return earliestST;
	}

	/**
	 * Mirrors the start-time method: it takes the largest getDayClose value over days 1 to 7,
	 * starting from 0. With no HOO it returns 24*60, the end of the day.
	 */
	public short getOrganizationLatestEndTime() {
		if (null == organizationHOO) {
			return 24*60; // 1440 = 24*60;
		}
		
		short latestET = 0;
		short tempTime;
		for (short i = 1; i <= 7; i++) {
			tempTime = organizationHOO.getDayClose(i);
			if (latestET < tempTime)
				latestET = tempTime;
		}
		
		return latestET;
	}
	
	public TimeZone getOrganizationTimeZone() {
		return organization.getTimeZone();
	}
	
	public DayOfWeek getOrganizationWeekStartDay() {
		return organization.getWeekStartDay();
	}
}
