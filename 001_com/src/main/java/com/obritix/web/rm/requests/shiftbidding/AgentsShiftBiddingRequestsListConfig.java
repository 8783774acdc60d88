/*
 * Builds the column entries for the agents' shift bidding requests list and shares them, with a
 * lookup map built from them, across every instance. Each constructor call runs initFPs. On first
 * use it fills the static list, appends the entries from addCommonFPs and then builds the map from
 * the finished list. The getters hand back these shared objects.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsShiftBiddingRequestsListConfig
    extends AgentsRequestsListConfig
{
    /**
     * Shared by every instance and returned as is by getAllFPs, so all callers see the same list
     * object.
     */
    private static List m_allFPs = null;
    private static Map m_fpMap = null;

    public AgentsShiftBiddingRequestsListConfig()
    {
        initFPs();
    }

    private void initFPs()
    {
        // Lazy static init under the class lock, so only the first construction builds the list.
        synchronized (AgentsShiftBiddingRequestsListConfig.class)
        {
        if (m_allFPs == null)
        {
            m_allFPs = new ArrayList(10);
            // Entries are added in this order. Most pair a numeric field code with a label key,
            // and AgentsShiftBiddingRequestsPM.addCellData matches the same codes, e.g. 18 for
            // SENIORITY.
            m_allFPs.add(createFP(
                    1,
                    "NAME",
                    true));
            // BID_NAME is given as a field name with a bundle name instead of a numeric code, and
            // addCellData matches it by that name.
            m_allFPs.add(createFP(
                    "BID_NAME",
                    "com.obritix.web.rm.l10n.RmWebBundle",
                    false));
            m_allFPs.add(createFP(
                    5,
                    "STATUS",
                    true));
            m_allFPs.add(createFP(
                    7,
                    "SUBMITTED",
                    true));
            m_allFPs.add(createFP(
                    8,
                    "LAST_MODIFIED",
                    true));
            m_allFPs.add(createFPforRM(
                    17,
                    "USE_POINTS",
                    true));
            m_allFPs.add(createFP(
                    18,
                    "SENIORITY",
                    true));
            m_allFPs.add(createFP(
                    19,
                    "RANK",
                    true));
            m_allFPs.add(createFP(
                    20,
                    "POINTS",
                    true));
            m_allFPs.add(createFP(
                    21,
                    "BONUS",
                    true));
            m_allFPs.add(createFP(
                    22,
                    "SCORE",
                    true));
            m_allFPs.add(createFP(
                    16,
                    "PREFERENCE",
                    true));
            addCommonFPs(m_allFPs);
        }
        if (m_fpMap == null)
        {
            // Built only after the list holds every entry, the common ones included, so the map
            // covers all of them.
            m_fpMap = createFPMap(m_allFPs);
        }        
        }
    }

    public List getAllFPs()
    {
        return m_allFPs;
    }

    public Map getFPMap()
    {
        return m_fpMap;
    }
}
