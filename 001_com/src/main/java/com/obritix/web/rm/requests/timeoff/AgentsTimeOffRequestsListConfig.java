/*
 * Defines the list columns for agents' time-off requests. Both the column list and its lookup map
 * are static and are built on the first construction only, so every later instance returns the
 * same shared objects.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsTimeOffRequestsListConfig extends AgentsRequestsListConfig {
   private static List m_allFPs;
   private static Map m_fpMap;

   public AgentsTimeOffRequestsListConfig() {
      this.initFPs();
   }

   private void initFPs() {
      // Each null check makes the build happen only once; later constructions reuse the existing
      // list.
      if (m_allFPs == null) {
         m_allFPs = new ArrayList(9);
         m_allFPs.add(this.createFP(1, "NAME", true));
         m_allFPs.add(this.createFP(5, "STATUS", true));
         m_allFPs.add(this.createFP(9, "TYPE", true));
         m_allFPs.add(this.createFP(7, "SUBMITTED", true));
         m_allFPs.add(this.createFP(8, "LAST_MODIFIED", true));
         m_allFPs.add(this.createFP(11, "START_DATE", true));
         m_allFPs.add(this.createFP(12, "END_DATE", true));
         // This column has no numeric key and takes its label from the RM web bundle.
         m_allFPs.add(this.createFP("TIMEOFF_CHOICES", "com.obritix.web.rm.l10n.RmWebBundle", false));
         m_allFPs.add(this.createFP(22, "SENIORITY", true));
         m_allFPs.add(this.createFP(19, "RANK", true));
         m_allFPs.add(this.createFP(31, "TIME_OFF_POOL", "com.obritix.web.rm.l10n.RmWebBundle", false));
         // Common columns from the parent configuration are appended after the time-off specific
         // ones.
         this.addCommonFPs(m_allFPs);
      }

      if (m_fpMap == null) {
         // The map is derived from the finished list, so it includes the common columns as well.
         m_fpMap = this.createFPMap(m_allFPs);
      }

   }

   public List getAllFPs() {
      return m_allFPs;
   }

   public Map getFPMap() {
      return m_fpMap;
   }
}
