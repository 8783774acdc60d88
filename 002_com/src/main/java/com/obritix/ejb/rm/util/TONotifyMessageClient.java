/*
 * Sends TONotifyMessage notifications that trigger time-off waitlist scans. For a request, each
 * approved choice yields one message carrying the request cache's TO pool ID and that choice's
 * start and end dates; nothing is sent when the cache has no pool. For an organization, one
 * message of the caller's type carries a set of organization IDs, optionally widened with the
 * child organizations. Each message is sent as soon as it is built.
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

public class TONotifyMessageClient {

    private static Category m_cat = Log.initCategory(TONotifyMessageClient.class.getName());

    public static void scanTOWaitlist(TORequest reqAgg, Collection<TOChoice> apprChoices)
            throws Exception {
        // Choices are sent in the collection's iteration order, and the first failing send stops
        // the loop, leaving later choices unsent.
        for (TOChoice choice : apprChoices) {
            scanTOWaitlist(reqAgg, choice);
        }
    }

    public static void scanTOWaitlist(TORequest reqAgg, TOChoice apprChoice)
            throws Exception {
        //if we don't have a TO pool, then we don't need to scan the TO Waitlist
        if (reqAgg.getCache().getTOPool() != null) {
            TONotifyMessage msg = new TONotifyMessage(14);
            msg.setTOPoolId(reqAgg.getCache().getTOPool().getID());
            msg.setStartDate(apprChoice.getStartDate());
            msg.setEndDate(apprChoice.getEndDate());
            msg.sendMessage();
        }
    }

    public static void scanTOWaitlist(ID orgID, boolean includeChildOrgs, int toNotifyType) throws BbmUpdateException {
        // A HashSet, so a child ID equal to one already present is stored only once.
        HashSet orgList = new HashSet();
        orgList.add(orgID);
        //Get the current Child Orgs
        if (includeChildOrgs) {
            try {
                // Children are looked up for the set that holds only orgID. Any lookup failure is
                // rethrown as BbmUpdateException, so no message is sent in that case.
                Collection childOrgList = BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(orgList);
                if (childOrgList != null && !childOrgList.isEmpty()) {
                    orgList.addAll(childOrgList);
                }
            } catch (Exception e) {
                throw new BbmUpdateException(e);
            }
        }
        TONotifyMessage changeStateMessage = new TONotifyMessage(toNotifyType);
        changeStateMessage.setObject(orgList);
        changeStateMessage.sendMessage();
    }
}
