/*
 * Builds one shared set of field descriptors for the agents' time-off waitlist requests list, plus
 * a lookup map derived from it, and hands both to every instance. The first constructor call fills
 * the static list and then builds the map from the finished list. Later instances find both
 * already set and reuse them. The class lock ensures only one thread builds them, so every caller
 * sees the same complete list.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsTimeOffWaitlistRequestsListConfig extends AgentsRequestsListConfig {
    /**
     * Static, so it is shared by all instances and filled at most once per class load; callers get
     * this same list object, so changes made through getAllFPs reach every instance.
     */
    private static List m_allFPs;
    private static Map m_fpMap;

    public AgentsTimeOffWaitlistRequestsListConfig() {
        initFPs();
    }

    private void initFPs() {
        // The class object is locked because the fields are static; locking the instance would let
        // two constructors build the list at the same time.
        synchronized (AgentsTimeOffWaitlistRequestsListConfig.class) {
        // The entries are added in a fixed order, with addCommonFPs appended last, and createFPMap
        // below is given that finished list.
        if (m_allFPs == null) {
            m_allFPs = new ArrayList(9);
            m_allFPs.add(createFP(1, "NAME", true));
            m_allFPs.add(createFP(5, "STATUS", true));
            m_allFPs.add(createFP(9, "TYPE", true));
            m_allFPs.add(createFP(7, "SUBMITTED", true));
            m_allFPs.add(createFP(8, "LAST_MODIFIED", true));
            m_allFPs.add(createFPforRM(11, "WAITLIST_REQUEST_START_DATE", true));
            m_allFPs.add(createFPforRM(12, "WAITLIST_REQUEST_END_DATE", true));
            m_allFPs.add(createFP(28, "LENGTH", true));
            m_allFPs.add(createFPforRM(29, "TIMEOFF_HOURS_ACCOUNTED_LABEL", true));
            m_allFPs.add(createFP(22, "SENIORITY", true));
            // This entry and the one at TIMEOFF_ADDED_TO_WL carry no leading number and use the
            // overload that also takes the RmWebBundle name.
            m_allFPs.add(createFP("TIMEOFF_WL_EXPIRY_DATE", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFPforRM(23, "SORT_TO_WAITLIST_PRIORITY_ORDER", true));
            m_allFPs.add(createFP(24, "ORGANIZATION_NAME", true));
            m_allFPs.add(createFP(31, "TIME_OFF_POOL", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFP("TIMEOFF_ADDED_TO_WL", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFPforRM(25, "SORT_TO_WAITLIST_PENDING_DAYS", true));
            m_allFPs.add(createFPforRM(26, "SORT_TO_WAITLIST_PENDING_DATE_TIME", true));
            m_allFPs.add(createFP(19, "RANK", true));
            addCommonFPs(m_allFPs);
        }
        // Checked separately so the map is built only once, from the list that now holds every
        // entry.
        if (m_fpMap == null) {
            m_fpMap = createFPMap(m_allFPs);
        }
        }
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public List getAllFPs() {
        return m_allFPs;
    }

    public Map getFPMap() {
        return m_fpMap;
    }
}
