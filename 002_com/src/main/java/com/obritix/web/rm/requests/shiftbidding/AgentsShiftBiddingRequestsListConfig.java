/*
 * Defines the columns of the agents' shift-bid request list and a lookup map over them. The
 * constructor builds a fixed list of shift-bid columns, appends the parent's common columns, and
 * then derives the map from that finished list, which the two getters return.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsShiftBiddingRequestsListConfig extends AgentsRequestsListConfig {

    public AgentsShiftBiddingRequestsListConfig() {
        initFPs();
    }
    
    private void initFPs(){
        // The null checks leave an already built list or map unchanged.
        if (m_allFPs == null){
            m_allFPs = new ArrayList(10);
            m_allFPs.add(createFP(1, "NAME", true));
            // This column is the only one here created by name with a bundle instead of by number,
            // so the page model matches it with hasFieldName("BID_NAME").
            m_allFPs.add(createFP("BID_NAME", "com.obritix.web.rm.l10n.RmWebBundle", false));
            m_allFPs.add(createFP(5, "STATUS", true));
            m_allFPs.add(createFP(7, "SUBMITTED", true));
            m_allFPs.add(createFP(8, "LAST_MODIFIED", true));
            m_allFPs.add(createFPforRM(17, "USE_POINTS",true));
            m_allFPs.add(createFP(18, "SENIORITY", true));
            m_allFPs.add(createFP(19, "RANK", true));
            m_allFPs.add(createFP(20, "POINTS", true));
            m_allFPs.add(createFP(21, "BONUS", true));
            m_allFPs.add(createFP(22, "SCORE", true));
            m_allFPs.add(createFP(16, "PREFERENCE",true));
            // Common columns always follow the shift-bid columns.
            addCommonFPs(m_allFPs);
        }
        if (m_fpMap == null){
            // The map must be built after addCommonFPs so that it covers the common columns too.
            m_fpMap = createFPMap(m_allFPs);
        }
    }
    
    private List m_allFPs;
    private Map m_fpMap;
    
    public List getAllFPs(){
        return m_allFPs;
    }

    public Map getFPMap(){
        return m_fpMap;
    }    
 
}
