/*
 * Builds the column descriptors for the agents' flex-time request list, together with a lookup map
 * over them, and keeps both in static fields. Every constructor call runs initFPs. That method
 * fills the list and then the map under the class lock, so all instances hand out the same list
 * and map.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsFlexTimeRequestsListConfig extends AgentsRequestsListConfig {

    /**
     * Shared by every instance; stays null until the first construction fills it.
     */
    private static List<ListConfigFP> allFPs;
    private static Map<String, ListConfigFP> fpMap;

    public AgentsFlexTimeRequestsListConfig() {
        initFPs();
    }

    @SuppressWarnings("unchecked")
    private void initFPs() {
        // The lists are built once per class load and reused; later constructions skip rebuilding.
        // The check and the build are synchronized on the class.
        synchronized (AgentsFlexTimeRequestsListConfig.class) {
        if (allFPs == null) {
            allFPs = new ArrayList<ListConfigFP>();

            allFPs.add(createFP(1, "NAME", true));
            allFPs.add(createFP(5, "STATUS", true));
            allFPs.add(createFP(7, "SUBMITTED", true));
            allFPs.add(createFP(8, "LAST_MODIFIED", true));
            allFPs.add(createFP(22, "SENIORITY", true));
            allFPs.add(createFP(19, "RANK", true));
            allFPs.add(createFP(9, "TYPE", true));

            // Four descriptors from here on pass a bundle name explicitly instead of using
            // createFPforRM.
            allFPs.add(createFPforRM(11, "FLEX_TIMEOFF_START_DATE_LABEL", true));
            allFPs.add(createFPforRM(12, "FLEX_TIMEOFF_END_DATE_LABEL", true));
            allFPs.add(createFPforRM(28, "FLEX_TIMEOFF_LENGTH_LABEL", false));
            allFPs.add(createFPforRM(29, "TIMEOFF_HOURS_ACCOUNTED_LABEL", false));
            allFPs.add(createFP(31, "TIME_OFF_POOL", "com.obritix.web.rm.l10n.RmWebBundle", false));
            allFPs.add(createFP(35, "MAKEUP_START_DATE_LABEL", "com.obritix.web.rm.l10n.RmWebBundle", true));
            allFPs.add(createFP(36, "MAKEUP_END_DATE_LABEL", "com.obritix.web.rm.l10n.RmWebBundle", true));
            allFPs.add(createFP(34, "RM_SA_FILTER_MAKEUP_ACTIVITY", "com.obritix.web.rm.l10n.RmWebBundle", true));

            // The inherited common descriptors are appended after the flex-time ones, so they come
            // last in list order.
            addCommonFPs(allFPs);
        }
        // The map is checked separately from the list and built only from the finished list, after
        // addCommonFPs has run.
        if (fpMap == null) {
            fpMap = createFPMap(allFPs);
        }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getAllFPs() {
        // Returns the shared static list itself, so any change a caller makes is seen by all
        // instances.
        return allFPs;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map getFPMap() {
        return fpMap;
    }
}
