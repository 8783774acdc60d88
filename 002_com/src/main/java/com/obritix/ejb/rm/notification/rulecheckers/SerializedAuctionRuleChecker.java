/*
 * Builds a notification telling the next bidder in a serialized auction about the auction and
 * their bid deadline, provided an organization-scoped rule covers that employee's current
 * organization. testRule returns null for other detail types, other scope types, or employees
 * outside the rule's organization and its descendants. Otherwise it returns an action detail
 * addressed only to the next employee. The detail holds an XML element with a localized message
 * and child elements for employee name, auction name and deadline.
 */
package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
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
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SerializedAuctionRuleChecker extends AbstractRuleChecker
{
    private static final Category m_cat = Log.initCategory(SerializedAuctionRuleChecker.class.getName());
    private static final String RULE_XMLROOT_ELEMENTNAME = "serializedauctionnotification";
    private static final String RULE_XML_EMPLOYEE_NAME = "employeename";
    private static final String RULE_XML_AUCTION_NAME = "auctionname";
    private static final String RULE_XML_DEADLINE_TIME = "deadlinetime";

    public ActionDetail testRule(NotifyRule rule, Object actionContext) throws Exception
    {
        if (!(actionContext instanceof SerializedAuctionDetail))
        {
            return null;
        }
        
        // only organization-scoped rules are handled
        if (rule.getScopeType() != 2)
        {
            return null;
        }

        ID ruleOrgID = rule.getScopeID();
        SerializedAuctionDetail serAucDetail = (SerializedAuctionDetail) actionContext;
        m_cat.debug("Running rule for: " + serAucDetail);

        Date now = new Date();

        // Check conditions
        ID nextEmpID = serAucDetail.getNextEmployeeID();

        // The rule passes when the employee's current organization is the rule's organization or
        // has it among its parent organizations.
        ID empOrgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(nextEmpID);

        Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(empOrgID, null);

        if (!ruleOrgID.equals(empOrgID) && !empOrgParentIDs.contains(ruleOrgID))
        {
            m_cat.debug("Rule failed: empOrgID != ruleOrgID and empOrgID != any ruleOrgID's children: " + empOrgID
                + " != " + ruleOrgID);
            return null;
        }

        ID nextBidderEmpID = serAucDetail.getNextEmployeeID();
        // The message is localized in the application default locale, not the employee's, and is
        // given the employee, auction name, deadline and the employee's current time zone as
        // arguments.
        String msg = RequestUtil.getLocalizedMsgInAppDefLocale("SBR_SERIALAUCTIONNOTIFICATION",
            ValidationUtil.getEmployeeByID(nextBidderEmpID, null, 1L),
            serAucDetail.getAuctionName(), serAucDetail.getNextEmployeeBidDeadline(), 
            RequestUtil.getTimezoneCurrentForEmployeeID(nextBidderEmpID));

        //Create ActionDetail and return
        ActionDetail actionDetail = new ActionDetail();
        actionDetail.setObjectType(1);

        Document doc = m_parser.newDocument();
        // The root element carries the whole message text; the three children below hold its
        // pieces separately.
        Element xmlRootElem = RequestUtil.createElemAndAppendAsChild(null, doc, RULE_XMLROOT_ELEMENTNAME, msg);        
        Localizer localizer = RequestUtil.getLocalizerForAppDefLocale();
        TimeZone timeZone = RequestUtil.getTimezoneCurrentForEmployeeID(nextBidderEmpID);
        String empName = RequestUtil.getLocalizedEmpNameByID(nextBidderEmpID, localizer);
        RequestUtil.createElemAndAppendAsChild(xmlRootElem, null, RULE_XML_EMPLOYEE_NAME, empName);
        RequestUtil.createElemAndAppendAsChild(xmlRootElem, null, RULE_XML_AUCTION_NAME, serAucDetail.getAuctionName());
        // The deadline is formatted in the employee's current time zone, followed by a space and
        // that zone's localized name, both through the default-locale localizer.
        RequestUtil.createElemAndAppendAsChild(xmlRootElem, null, RULE_XML_DEADLINE_TIME, 
            localizer.formatDateTime(serAucDetail.getNextEmployeeBidDeadline(),timeZone) + ' ' + localizer.formatTimeZone(timeZone.getID()));
            
        // The next bidder is the only recipient, so the details are stored under that employee's
        // ID alone.
        actionDetail.setDetails(nextEmpID, xmlRootElem);

        m_cat.debug("Rule fired successfully: " + RequestUtil.getXMLStringForElemOrDoc(null, xmlRootElem.getOwnerDocument()));

        return actionDetail;
    }

    /**
     * Every rule configuration is accepted, and getRuleViolation never reports a message.
     */
    public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template)
    {
        return true;
    }

    public String getRuleViolation(NotifyRule rule, NotifyRuleTemplate template, LocaleContext ctx)
    {
        return null;
    }
}
