/*
 * Per-listing holder handed to request converters: three ID sets returned as live, mutable sets so
 * converters can add to them, plus organization settings fixed at construction. The sets
 * deduplicate, so an ID added for several requests appears once.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

import java.util.HashSet;
import java.util.Set;

public class RequestsMetaData {

	private final Set<ID> activityIDs = new HashSet<ID>();
	private final Set<ID> shiftIDs = new HashSet<ID>();
	private final Set<ID> shiftOTExtensionIDs = new HashSet<ID>();
	private final OrganizationSetting orgSettings;

	public RequestsMetaData(OrganizationSetting orgSettings) {
		this.orgSettings = orgSettings;
	}

	/**
	 * @return the activityIDs
	 */
	public Set<ID> getActivityIDs() {
		return activityIDs;
	}

	/**
	 * @return the shiftIDs
	 */
	public Set<ID> getShiftIDs() {
		return shiftIDs;
	}

	/**
	 * @return the shiftOTExtensionIDs
	 */
	public Set<ID> getShiftOTExtensionIDs() {
		return shiftOTExtensionIDs;
	}

	/**
	 * @return the orgSettings
	 */
	public OrganizationSetting getOrgSettings() {
		return orgSettings;
	}

}
