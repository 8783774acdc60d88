package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate;
import com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.rm.notification.model.SerializedAuctionDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;

import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SerializedAuctionRuleChecker extends
        AbstractRuleChecker {

    private static final Category m_cat = Log
            .initCategory(SerializedAuctionRuleChecker.class.getName());
    private static final String RULE_XMLROOT_ELEMENTNAME = "serializedauctionnotification";

    /**
     * Tests the rule against the serialized auction detail and builds the notification for the next bidder.
     *
     * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#testRule(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, java.lang.Object)
     */
    public ActionDetail testRule(NotifyRule rule, Object actionContext)
            throws Exception {

        //DO TESTS
        //---------
        //1. Verify that the request notification object is an expected object type
        if (!(actionContext instanceof SerializedAuctionDetail)) {
            return null;
        }

        //2. Validate that the rule is scoped as an organization.
        if (rule.getScopeType() != 2) {
            // Only organization-scoped rules (scope type 2) apply, because the scope ID is used as
            // an organization ID.
            return null;
        }
        ID ruleOrgID = rule.getScopeID();

        //2. Grab the next serial auction detail information
        SerializedAuctionDetail serAucDetail = (SerializedAuctionDetail) actionContext;
        m_cat.debug("Running rule for: " + serAucDetail);

        //3. Check if the organization the employee works in matches the rule's organization ID or has it as a parent organization ID.
        Date now = new Date();
        ID nextEmpID = serAucDetail.getNextEmployeeID();
        // Uses the employee's organization as of now, not as of the auction.
        ID empOrgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(nextEmpID);
        Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(empOrgID,
                null);
        // Matches if the employee's organization is the rule's organization or has it as an
        // ancestor, so rules on parent organizations fire for their children.
        if (!ruleOrgID.equals(empOrgID) && !empOrgParentIDs.contains(ruleOrgID)) {
            m_cat
                    .debug("Rule failed: empOrgID != ruleOrgID and empOrgID != any ruleOrgID's children: "
                            + empOrgID + " != " + ruleOrgID);
            return null;
        }

        //4. Build the localized notification message for the next bidder
        ID nextBidderEmpID = serAucDetail.getNextEmployeeID();
        // The message is localized in the application default locale, not the bidder's. The
        // deadline is presented in the bidder's current time zone.
        String msg = RequestUtil.getLocalizedMsgInAppDefLocale(
                "SBR_SERIALAUCTIONNOTIFICATION", ValidationUtil
                        .getEmployeeByID(nextBidderEmpID, null, 1L),
                serAucDetail.getAuctionName(), serAucDetail
                        .getNextEmployeeBidDeadline(), RequestUtil
                        .getTimezoneCurrentForEmployeeID(nextBidderEmpID));

        ActionDetail actionDetail = new ActionDetail();
        //technically the action should be to the dashboard of the user
        actionDetail.setObjectType(1);

        Document doc = m_parser.newDocument();
        Element xmlRootElem = RequestUtil.createElemAndAppendAsChild(null, doc,
                RULE_XMLROOT_ELEMENTNAME, msg);
        // Only the next bidder is notified, so exactly one detail entry is set.
        actionDetail.setDetails(nextEmpID, xmlRootElem);
        m_cat
                .debug("Rule fired successfully: "
                        + RequestUtil.getXMLStringForElemOrDoc(null,
                                xmlRootElem.getOwnerDocument()));
        return actionDetail;
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#isRuleValid(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate)
     */
    public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template) {
        // Accepts every rule configuration; this checker adds no constraints.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#getRuleViolation(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate, com.obritix.common.localization.LocaleContext)
     */
    public String getRuleViolation(NotifyRule rule,
            NotifyRuleTemplate template, LocaleContext ctx) {
        return null;
    }
}
