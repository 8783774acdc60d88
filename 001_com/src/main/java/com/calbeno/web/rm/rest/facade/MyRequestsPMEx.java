/*
 * Extends the requests page model so REST code can reuse its per-item action checks: it records
 * each action the parent enables and lets callers inject organization settings and auction open
 * states directly.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyRequestsPMEx extends MyRequestsPM {

	/**
	 * Collects each enabled action name; duplicates collapse, and callers read it after action
	 * building finishes.
	 */
	Set<String> actions = new HashSet<>();

	public MyRequestsPMEx(RequestContext context) {
		super(context);
	}

	@Override
	public boolean isItemActionEnabled(RequestAggregate request, String action) {
		boolean enabled = super.isItemActionEnabled(request, action);
		if (enabled) {
			actions.add(action);
		}
		return enabled;
	}

	void setupForRest(OrganizationSetting orgSettings, Map<ID, Boolean> auctionsOpenByID) {
		super.m_orgSetting = orgSettings;
		// A null map leaves the parent's auction map as it was.
		if (auctionsOpenByID != null) {
			super.m_auctionMap = auctionsOpenByID;
		}
	}
}
