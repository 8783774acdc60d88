/*
 * Defines the columns offered on the agents' time-off waitlist list. The constructor builds the
 * field list and its lookup map, and the two getters return them. The numeric field IDs are the
 * ones the time-off requests page handles in addCellData, and the shared fields come from
 * addCommonFPs.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsTimeOffWaitlistRequestsListConfig extends AgentsRequestsListConfig
{
    /**
     * Field definitions in the order they are added, with the common fields appended last.
     */
    private List m_allFPs;
    private Map  m_fpMap;

    public AgentsTimeOffWaitlistRequestsListConfig()
    {   initFPs();
    }
    
    private void initFPs()
    {
        // The null checks make a repeated call keep the existing list and map. The capacity of 9
        // only sets the list's starting size.
        if (m_allFPs == null){
            m_allFPs = new ArrayList(9);
            m_allFPs.add(createFP(1,      "NAME",      true));
            m_allFPs.add(createFP(5,    "STATUS",    true));
            m_allFPs.add(createFP(9,      "TYPE",      true));
            m_allFPs.add(createFP(7, "SUBMITTED", true));
            m_allFPs.add(createFP(8, "LAST_MODIFIED", true));
            m_allFPs.add(createFPforRM(11, "WAITLIST_REQUEST_START_DATE", true));
            m_allFPs.add(createFPforRM(12, "WAITLIST_REQUEST_END_DATE", true));
            m_allFPs.add(createFP(28, "LENGTH", true));
            m_allFPs.add(createFPforRM(29, "TIMEOFF_HOURS_ACCOUNTED_LABEL", true));
            m_allFPs.add(createFP(22, "SENIORITY", true));
            m_allFPs.add(createFP("TIMEOFF_WL_EXPIRY_DATE", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFPforRM(23,"SORT_TO_WAITLIST_PRIORITY_ORDER", true ));
            m_allFPs.add(createFP(24, "ORGANIZATION_NAME", true));
            m_allFPs.add(createFP(31,"TIME_OFF_POOL", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFP("TIMEOFF_ADDED_TO_WL", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFPforRM(25,"SORT_TO_WAITLIST_PENDING_DAYS", true ));
            m_allFPs.add(createFPforRM(26,"SORT_TO_WAITLIST_PENDING_DATE_TIME", true ));
            m_allFPs.add(createFP(19, "RANK", true ));
            addCommonFPs(m_allFPs);
        }
        if (m_fpMap == null){
            // Built after addCommonFPs, so the map covers the common fields too.
            m_fpMap = createFPMap(m_allFPs);
        }
    }

    @Override
    public List getAllFPs()
    {   return m_allFPs; 
    }

    @Override
    public Map getFPMap()
    {   return m_fpMap;
    }
}
