/*
 * Builds, once per instance, the field providers for the agents' time off requests list: an
 * ordered list of request fields, extended by the shared ones from the superclass, plus a map
 * built from that list, both handed out by the getters.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsTimeOffRequestsListConfig extends AgentsRequestsListConfig {
    // VARIABLES
    /////////////////////////////////////////////////////////////////////

    // List of all Fields by which to Sort
    private List m_allFPs;
    // Map of all Field Providers by Name
    private Map m_fpMap;

    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////
    public AgentsTimeOffRequestsListConfig() {
        initFPs();
    }

    // PRIVATE
    ////////////////////////////////////////////////////////////////////
    private void initFPs() {
        // The null guard keeps a second call from appending every provider to the list again.
        if (m_allFPs == null) {
            m_allFPs = new ArrayList(9);
            m_allFPs.add(createFP(1, "NAME", true));
            m_allFPs.add(createFP(5, "STATUS", true));
            m_allFPs.add(createFP(9, "TYPE", true));
            m_allFPs.add(createFP(7, "SUBMITTED", true));
            m_allFPs.add(createFP(8, "LAST_MODIFIED", true));
            m_allFPs.add(createFP(11, "START_DATE", true));
            m_allFPs.add(createFP(12, "END_DATE", true));
            // Unlike the numbered entries above, this and the pool entry name the RM web bundle
            // and pass false.
            m_allFPs.add(createFP("TIMEOFF_CHOICES", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFP(22, "SENIORITY", true));
            m_allFPs.add(createFP(19, "RANK", true));
            m_allFPs.add(createFP(31, "TIME_OFF_POOL",
                    "com.obritix.web.rm.l10n.RmWebBundle", false));
            // Shared providers are appended after the page-specific ones, so they come last in
            // list order.
            addCommonFPs(m_allFPs);
        }

        // The map is built only after the list is complete, so it also covers the shared
        // providers.
        if (m_fpMap == null) {
            m_fpMap = createFPMap(m_allFPs);
        }
    }

    // PUBLIC
    ////////////////////////////////////////////////////////////////////

    @Override
    public List getAllFPs() {
        return m_allFPs;
    }

    @Override
    public Map getFPMap() {
        return m_fpMap;
    }

}
