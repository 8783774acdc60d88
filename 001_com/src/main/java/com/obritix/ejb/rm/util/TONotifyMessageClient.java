/*
 * Builds TONotifyMessage objects and sends them. One variant sends a time-off pool ID with the
 * approved choice's start and end dates; the other sends a set of organization IDs, optionally
 * widened with their child organizations, under a caller-chosen notify type. Each method fills the
 * message before calling sendMessage.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class provides methods to schedule messages to scan the Pending Approval
 * queue of requests of type timeoff.
 *
 */
public class TONotifyMessageClient {
   private static Category m_cat = Log.initCategory(TONotifyMessageClient.class
         .getName());

   public static void scanTOWaitlist(TORequest reqAgg, TOChoice apprChoice) throws Exception {

      // When the request's cache holds no pool, nothing is sent and the method returns quietly.
      if (reqAgg.getCache().getTOPool() != null) {
         TONotifyMessage msg = new TONotifyMessage(14);
            msg.setTOPoolId(reqAgg.getCache().getTOPool().getID());
            msg.setStartDate(apprChoice.getStartDate());
            msg.setEndDate(apprChoice.getEndDate());
            msg.sendMessage();
      }
   }

   public static void scanTOWaitlist(ID orgID, boolean includeChildOrgs, int toNotifyType)
           throws BbmUpdateException {

        // A set, so a child ID repeating orgID or another child is kept once.
        HashSet orgList = new HashSet();
        orgList.add(orgID);

        if (includeChildOrgs) {
            Collection childOrgList;
            try {
                childOrgList = BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(orgList);

                // A null or empty child result leaves the set holding only orgID.
                if (null != childOrgList && !childOrgList.isEmpty())
                    orgList.addAll(childOrgList);
            } catch (Exception ex) {
                // A failed lookup is wrapped as BbmUpdateException, and no message is sent.
                throw new BbmUpdateException(ex);
            }
        }

        TONotifyMessage changeStateMessage = new TONotifyMessage(toNotifyType);
        changeStateMessage.setObject(orgList);
        changeStateMessage.sendMessage();
    }
}
