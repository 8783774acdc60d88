/*
 * Defines the columns available in the custom shift request list. Each entry pairs a numeric field
 * id with a label key, an optional resource bundle name and a boolean flag. The constructor fills
 * one shared static list and a lookup map derived from it, and every instance returns those same
 * objects from getAllFPs and getFPMap. The page model in this package passes this class to
 * ListConfigSelectorPC, and its addCellData branches on these field ids.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentsCustomShiftRequestsListConfig
      extends
         AgentsRequestsListConfig
{

   public AgentsCustomShiftRequestsListConfig()
   {
      initFPs();
   }

   private void initFPs()
   {
      // The list is built only once, by the first constructor call, and later instances reuse it;
      // the null checks run under the class lock.
      synchronized (AgentsCustomShiftRequestsListConfig.class)
      {
      if (m_allFPs == null)
      {
         // The capacity of 19 equals the number of entries added below; addCommonFPs appends more,
         // and the ArrayList grows to hold them.
         m_allFPs = new ArrayList(19);
         m_allFPs.add(createFP(1, "NAME", true));
         m_allFPs.add(createFP(5, "STATUS", true));
         m_allFPs.add(createFP(
               44, "TYPE",
               true));
         // Entries that pass a bundle name use the four-argument createFP, and the others use the
         // three-argument form.
         m_allFPs.add(createFP(
               32,
               "CAMPAIGN", "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs
               .add(createFP(7, "SUBMITTED", true));
         m_allFPs.add(createFP(8,
               "LAST_MODIFIED", true));
         // SENIORITY and RANK are the only entries here created with the flag set to false.
         m_allFPs.add(createFP(22, "SENIORITY", false));
         m_allFPs.add(createFP(19, "RANK", false));
         m_allFPs.add(createFP(
               35,
               "START_DATE",
               true));
         m_allFPs.add(createFP(
               36, "END_DATE",
               true));
         m_allFPs.add(createFP(
               33,
               "RM_SA_FILTER_SHIFT", "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               34,
               "RM_SA_FILTER_ACTIVITY", "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               37,
                     "ORG_RM_FILING_RULE_OVERTIME", "com.obritix.web.rm.l10n.RmWebBundle", true));
         
         m_allFPs.add(createFP(
               38,
               "CSR_EXTENSION_BEFORE_SHIFT_ABBREVIATED",
               "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               39, 
               "CSR_EXTENSION_BEFORE_SHIFT_ACTIVITY_ABBREVIATED",
               "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               40,
               "CSR_EXTENSION_BEFORE_SHIFT_OVERTIME_ABBREVIATED", 
               "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               41,
               "CSR_EXTENSION_AFTER_SHIFT_ABBREVIATED", "com.obritix.web.rm.l10n.RmWebBundle", true));
         m_allFPs.add(createFP(
               42,
               "CSR_EXTENSION_AFTER_SHIFT_ACTIVITY_ABBREVIATED",
               "com.obritix.web.rm.l10n.RmWebBundle", true));
         
         m_allFPs.add(createFP(
               43,
               "CSR_EXTENSION_AFTER_SHIFT_OVERTIME_ABBREVIATED", 
               "com.obritix.web.rm.l10n.RmWebBundle", true));

         // The common entries go after the custom ones, so they come last in list order.
         addCommonFPs(m_allFPs);
      }
      // The map is derived from the full list, including the common entries, so it must be built
      // after addCommonFPs. It has its own null check and is built whenever it is still missing.
      if (m_fpMap == null)
         m_fpMap = createFPMap(m_allFPs);
      }
   }

   /**
    * Returns the shared static list rather than a copy, so any change a caller makes is seen by
    * every instance.
    */
   public List getAllFPs()
   {
      return m_allFPs;
   }

   public Map getFPMap()
   {
      return m_fpMap;
   }

   private static List m_allFPs;
   private static Map m_fpMap;
}
