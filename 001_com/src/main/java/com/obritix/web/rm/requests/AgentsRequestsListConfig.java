/*
 * Defines the field pickers for the agents' requests list. The picker list and its lookup map are
 * static, so all instances share them. The first constructor call builds them under a class lock.
 * Later calls find both fields set and only read them.
 */
package com.obritix.web.rm.requests;

import com.fenlevo.web.uif.listconfig.ListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsRequestsListConfig extends ListConfig {

	private static List m_allFPs;
	private static Map m_fpMap;


	public AgentsRequestsListConfig() {
		initFPs();
	}


	private void initFPs() {
		// The null check is synchronized, so only the first request builds the list.
		synchronized (AgentsRequestsListConfig.class) {
		if (m_allFPs == null) {
			// Seven sortable fields, each with a numeric field ID and a UIF bundle key, come
			// first; the four common non-sortable ones follow.
			m_allFPs = new ArrayList(8);
			m_allFPs.add(createFP(
					1, "NAME", true));
			m_allFPs.add(createFP(
					5, "STATUS", true));
			m_allFPs.add(createFP(
					6, "TYPE", true));
			m_allFPs.add(createFP(
					7, "SUBMITTED", true));
			m_allFPs.add(createFP(
					8, "LAST_MODIFIED", true));
			m_allFPs.add(createFP(
					22, "SENIORITY", true));
			m_allFPs.add(createFP(
					19, "RANK", true));
			
			addCommonFPs(m_allFPs);
		}

		// Built from the finished list inside the same lock, so the map and the list always
		// describe the same fields.
		if (m_fpMap == null) {
			m_fpMap = createFPMap(m_allFPs);
		}
		}
	}
	
	
	protected static void addCommonFPs(List list) {
		list.add( createFP("EXPIRED", "com.fenlevo.web.uif.l10n.UIFWebBundle", false) );
		list.add( createFP("COMMENTS", "com.fenlevo.web.uif.l10n.UIFWebBundle", false) );
		list.add( createFP("ALERTS", "com.fenlevo.web.uif.l10n.UIFWebBundle", false) );
		list.add( createFP("ACTIONS", "com.fenlevo.web.uif.l10n.UIFWebBundle", false) );
	}
	

	/**
	 * Fills in the UIF bundle; createFPforRM does the same with the RM bundle.
	 */
	protected static ListConfigFP createFP(int dmField, String rbKey, boolean sortable) {
		return createFP(dmField, rbKey, "com.fenlevo.web.uif.l10n.UIFWebBundle", sortable);
	}
	
	protected static ListConfigFP createFPforRM(int dmField, String rbKey, boolean sortable){
        return createFP(dmField, rbKey, "com.obritix.web.rm.l10n.RmWebBundle", sortable);
    }
	
    /**
     * Returns the shared static list itself, so any change made through it affects every instance.
     */
    public List getAllFPs() {
        return m_allFPs;
    }
	

	@Override
	public Map getFPMap() {
		return m_fpMap;
	}

	
}
