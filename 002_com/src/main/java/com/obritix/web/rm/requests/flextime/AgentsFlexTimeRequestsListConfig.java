/*
 * Builds the column definitions for the agents' flex-time requests table. The constructor fills
 * allFPs once with the name, status, date, type, length, hours, pool and makeup columns, appends
 * the shared columns from addCommonFPs, and then builds fpMap from that finished list; the two
 * overridden getters return these fields.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsFlexTimeRequestsListConfig extends AgentsRequestsListConfig {
  private List<ListConfigFP> allFPs;
  private Map<String, ListConfigFP> fpMap;

  public AgentsFlexTimeRequestsListConfig() {
    initFPs();
  }

  private void initFPs() {
    // The null checks make initFPs safe to call again without appending duplicate columns, and
    // fpMap is built only after addCommonFPs so it is derived from the complete list.
    if (allFPs == null) {
      allFPs = new ArrayList<ListConfigFP>();

      // name
      allFPs.add(createFP(1, "NAME", true));
      // status
      allFPs.add(createFP(5, "STATUS", true));
      // submitted
      allFPs.add(createFP(7, "SUBMITTED", true));
      // modified
      allFPs.add(createFP(8, "LAST_MODIFIED", true));
      // seniority
      allFPs.add(createFP(22, "SENIORITY", true));
      // rank
      allFPs.add(createFP(19, "RANK", true));
      // type
      allFPs.add(createFP(9, "TYPE", true));

      // start date
      allFPs.add(createFPforRM(11, "FLEX_TIMEOFF_START_DATE_LABEL", true));
      // end date
      allFPs.add(createFPforRM(12, "FLEX_TIMEOFF_END_DATE_LABEL", true));

      // to length
      allFPs.add(createFPforRM(28, "FLEX_TIMEOFF_LENGTH_LABEL", false));

      // hours accounted
      allFPs.add(createFPforRM(29, "TIMEOFF_HOURS_ACCOUNTED_LABEL", false));

      // time off pool
      allFPs.add(createFP(31, "TIME_OFF_POOL", "com.obritix.web.rm.l10n.RmWebBundle", false));

      // The three makeup columns name their resource bundle explicitly, as the time-off pool
      // column does, instead of going through createFPforRM.
      allFPs.add(createFP(35, "MAKEUP_START_DATE_LABEL", "com.obritix.web.rm.l10n.RmWebBundle", true));
      allFPs.add(createFP(36, "MAKEUP_END_DATE_LABEL", "com.obritix.web.rm.l10n.RmWebBundle", true));
      allFPs.add(createFP(34, "RM_SA_FILTER_MAKEUP_ACTIVITY", "com.obritix.web.rm.l10n.RmWebBundle", true));

      // add common fields
      addCommonFPs(allFPs);
    }
    if (fpMap == null) {
      fpMap = createFPMap(allFPs);
    }
  }

  /**
   * Returns the list built in the constructor; the raw types match the overridden signatures.
   */
  @Override
  public List getAllFPs() {
    return allFPs;
  }

  @Override
  public Map getFPMap() {
    return fpMap;
  }
}
