package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleParameter;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate;
import com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.notification.notifyrules.RequestTypeSelector;
import com.obritix.ejb.rm.notification.util.NotificationUtil;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.UserManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is for checking the programmable notify rules defined on request status change events in Request Management.
 * <p>
 * A rule matches when its request type and status change type equal those of the request, and at least one
 * employee of the request belongs to the rule's organization or one of its child organizations. For a matching
 * rule an action detail carrying the notification message is returned to the caller.
 */
public class RequestStatusChangeRuleChecker extends
        AbstractRuleChecker {

    /* CONSTANTS RELATED TO RULE PARAMETER IDS */
    private static final String CLASSNAME = RequestStatusChangeRuleChecker.class
            .getName();
    /** store the logging category for this class */
    private static final Category m_cat = Log.initCategory(CLASSNAME);
    /**
     * Rule parameter names are matched case-insensitively in testRule. If a rule carries the same
     * parameter twice, the last one wins.
     */
    public static final String RULE_PARAMNAME_REQUEST_TYPE = "rulerequesttype";
    public static final String RULE_PARAMNAME_STATUS_CHANGE_TYPE = "rulerequesttype_SEC";

    public static final String STATUSCHANGETYPE_AUTOPROCESS_APPROVED = "AutoProcess approved";
    public static final String STATUSCHANGETYPE_AUTOPROCESS_DENIED = "AutoProcess denied";

    /**
     * Maps the integer stored in the rule's status change parameter to the status string compared
     * with the request's new status. Its keys define the only accepted values, and a value outside
     * 0..11 makes testRule throw.
     */
    public static final Map STATUSCHANGETYPE_VALIDVALUES_MAP = new HashMap();

    /* STATICS */
    static {
        //initialize the valid status change type map
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(0), "approved");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(1), "denied");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(2), "pending");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(3), "escalated");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(4), "invalid");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(5), "waitlist");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(6), "withdraw-request");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(7), "withdraw-accept");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(8), "withdraw-reject");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(9), "negotiation");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(10),
                "withdraw-negotiation");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(11),
                "withdraw-cancel");
    }

    /**
     * Test the rule for validity.
     * 
     * @param notifyRule
     *            the rule.
     * @param notificationActionDetail
     *            the notification detail.
     * @return the reference to the ActionDetail containing the rule if the
     *         rule applies or null; otherwise
     * @throws Exception
     *             if unexpected error has happened.
     */
    public ActionDetail testRule(
            NotifyRule notifyRule,
            Object notificationActionDetail) throws Exception {

        //DO TESTS
        //---------
        //1. Verify that the request notification object is an expected object type
        if (!(notificationActionDetail instanceof RequestNotificationDetail)) {
            // A detail of another type is not an error. The rule simply does not apply to it.
            return null;
        }

        //2. Validate that the rule is scoped as an organization.
        if (notifyRule.getScopeType() != 2) {
            // Only organization-scoped rules (scope type 2) are handled here, because the scope ID
            // is used below as an organization ID.
            return null;
        }

        ID ruleOrgID = notifyRule.getScopeID();

        //3. Validate the passed request detail information
        RequestNotificationDetail reqNotifDetail = (RequestNotificationDetail) notificationActionDetail;
        m_cat.debug("processing request notification detail: " + reqNotifDetail);

        //1. get the request type and new status parameters
        Integer ruleReqTypeInt = null;
        Integer ruleStatusChangeTypeInt = null;

        // Both parameters are collected in one pass. Parameters with other names are ignored.
        for (Iterator itRuleParameter = notifyRule.getRuleParameters()
                .iterator(); itRuleParameter.hasNext();) {
            NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter
                    .next();

            //get the request type 
            if (notifyRuleParameter.getName().equalsIgnoreCase(
                    RULE_PARAMNAME_REQUEST_TYPE)) {
                ruleReqTypeInt = (Integer) notifyRuleParameter.getValue();
            }

            //get the status change type
            if (notifyRuleParameter.getName().equalsIgnoreCase(
                    RULE_PARAMNAME_STATUS_CHANGE_TYPE)) {
                ruleStatusChangeTypeInt = (Integer) notifyRuleParameter
                        .getValue();
            }
        }

        //validation
        Map<Integer, String> requestTypeMap = RequestTypeSelector
                .getRequestTypeMap();
        // A missing or unknown parameter value makes the rule itself malformed, so this throws
        // rather than returning null the way a non-match does. The message carries the rule ID,
        // parameter name and offending value.
        if (null == ruleReqTypeInt
                || !requestTypeMap.containsKey(ruleReqTypeInt)) {
            throw RequestUtil.createIllegalArgumentException(notifyRule.getID() + "," + RULE_PARAMNAME_REQUEST_TYPE + ","
                    + ruleReqTypeInt, m_cat);
        }

        if (null == ruleStatusChangeTypeInt
                || !STATUSCHANGETYPE_VALIDVALUES_MAP
                        .containsKey(ruleStatusChangeTypeInt)) {
            throw RequestUtil.createIllegalArgumentException(notifyRule.getID() + "," + RULE_PARAMNAME_STATUS_CHANGE_TYPE + ","
                    + ruleStatusChangeTypeInt, m_cat);
        }

        //get the actual strings from the enum
        String ruleReqTypeStr = requestTypeMap.get(ruleReqTypeInt);
        // The containsKey check above guarantees this lookup is non-null.
        String ruleStatusChangeTypeStr = (String) STATUSCHANGETYPE_VALIDVALUES_MAP
                .get(ruleStatusChangeTypeInt);

        m_cat.debug("Processing rule: reqType, statusChageType = "
                + ruleReqTypeStr + ',' + ruleStatusChangeTypeStr);

        //3. check if the request type and new request status match
        RequestAggregate reqAgg = reqNotifDetail.getReqAgg();

        //map the time off request to flex-time for the purpose of testing against the rule request type
        //nasty disconnect between request type in the framework and what the rules use
        if (reqAgg.isFlexTimeRequest()) {
            // This rewrites field 2 of the shared request aggregate, so getRequestType below
            // returns "flex-time" for a flex-time request. The change stays on the aggregate after
            // this method returns and is seen by anything else using it. It must run before the
            // type comparison.
            reqAgg.getAggregatedRequest().setFieldValue(
                    2,
                    "flex-time");
        }
        String givenRequestType = reqAgg.getRequestType();

        //request type should match
        if (!ruleReqTypeStr.equals(givenRequestType)) {
            m_cat.debug("Rule failed: ruleReqTypeStr != passed request type: "
                    + ruleReqTypeStr + " != " + givenRequestType);
            return null;
        }

        //status type should match
        String newReqStatus = reqNotifDetail.getNewRequestStatus();
        // An exact, case-sensitive comparison against the string from
        // STATUSCHANGETYPE_VALIDVALUES_MAP, for example "withdraw-accept".
        if (!ruleStatusChangeTypeStr.equals(newReqStatus)) {
            m_cat.debug("Rule failed: ruleStatusChangeTypeStr != passed request statusChangeType: "
                    + ruleStatusChangeTypeStr + " != " + newReqStatus);
            return null;
        }

        //3a. At least one of the employee IDs for this request must be associated with the given organization or its children
        //------------------------------------------------------------------------------------------------------------------------
        //Key: employeeID, Value: WorkResourceAssignment
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        // Holds one entry per employee in the request, each mapped to the assignment that covers
        // the start of that employee's time range, or to all its assignments when none covers it.
        Map reqEmpIDtoWRAssnWithTZMap = getWRAssnsWithTimeZone(reqAgg
                .getEmpIDTimeRangePairs(), wrm);

        List<ID> empIDsInRuleOrgIDOrItsChildren = null;
        // The time zone and localizer are recorded for every employee with an assignment covering the
        // request start, not only the matching ones, because the notification fragments are built
        // from the whole map.
        Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer = new HashMap<ID, Pair<TimeZone, Localizer>>(
                reqEmpIDtoWRAssnWithTZMap.size() * 2);
        for (Iterator mapEntryIter = reqEmpIDtoWRAssnWithTZMap.entrySet()
                .iterator(); mapEntryIter.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) mapEntryIter.next();
            ID reqEmpID = (ID) mapEntry.getKey();
            Object assnValue = mapEntry.getValue();
            if (!(assnValue instanceof WorkResourceAssignment)) {
                // no assignment covers the start of this employee's request
                continue;
            }
            WorkResourceAssignment wrAssn = (WorkResourceAssignment) assnValue;
            //get the localizer/timezone for this WR's person ID
            Localizer userLocalizer = m_localizer;
            Employee employee = wrm.getEmployeeByID(reqEmpID);
            if (null != employee) {
                ID personID = employee.getPersonID();
                if (null != personID) {
                    userLocalizer = DefaultLocalizationManager
                            .getLocalizer(personID);
                }
            }
            mapIDToTZLocalizer.put(reqEmpID, new Pair<TimeZone, Localizer>(wrAssn.getStartTimeZone(), userLocalizer));

            ID empOrgID = wrAssn.getOrganizationID();
            // Gets the ancestors of the employee's organization, so a rule on a parent
            // organization also matches employees of its child organizations.
            Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(empOrgID, null);

            // if entry org is not equal to rule org or its sub-org, OR
            //      request type is shift-swap AND
            //      request status should be either negotiation OR withdraw-negotiation AND
            //      if current employee Id that made an request is equal to request employee ID
            // then skip this employee
            if (!ruleOrgID.equals(empOrgID)
                    && !empOrgParentIDs.contains(ruleOrgID)
                    || ("shift-swap"
                            .equals(givenRequestType)
                            && ("negotiation"
                                    .equals(newReqStatus) || "withdraw-negotiation".equals(newReqStatus)) && null != reqNotifDetail
                            .getEmployeeID()
                            && reqNotifDetail.getEmployeeID().equals(reqEmpID))) {
                continue;
            }
            //we have at least one employee in the desired rule's org or its children, prepare to run the rule!
            //the rule should not run if there are no matching employees
            empIDsInRuleOrgIDOrItsChildren = (empIDsInRuleOrgIDOrItsChildren == null) ? new ArrayList<ID>(
                    2) : empIDsInRuleOrgIDOrItsChildren;
            empIDsInRuleOrgIDOrItsChildren.add(reqEmpID);
        }

        // no employees to notify
        if (empIDsInRuleOrgIDOrItsChildren == null
                || empIDsInRuleOrgIDOrItsChildren.isEmpty()) {
            m_cat
                    .debug("No employee for this request is associated with rule's orgID or its children: "
                            + ruleOrgID);
            return null;
        }

        UserManager userManager = CoreManagerFactory.getUserManager(false);
        RequestStatusChangeActionDetail actionDetail = new RequestStatusChangeActionDetail(
                m_parser, reqAgg, mapIDToTZLocalizer, newReqStatus,
                userManager);
        // Marks every message target as customized, so each recipient gets the details set per
        // employee below.
        actionDetail.setIsSupervisorMessageCustomized(true);
        actionDetail.setIsRoleMessageCustomized(true);
        actionDetail.setIsUserIDMessageCustomized(true);
        actionDetail.setIsSpecialTargetMessageCustomized(true);

        //technically the action should be to the dashboard of the user
        actionDetail.setObjectType(1);

        Element rootElem = null;
        Document doc = m_parser.newDocument();
        //now loop over all employeeIDs and their corresponding time zones by setting the details
        for (Iterator<ID> iter = empIDsInRuleOrgIDOrItsChildren.iterator(); iter
                .hasNext();) {
            ID empIDInRuleOrgOrItsChildren = iter.next();
            //construct the document
            rootElem = NotificationUtil.getXMLLocalizedFrag(null, reqAgg, doc,
                    mapIDToTZLocalizer, newReqStatus);

            // Passing false leaves the request URL out of status change notifications.
            NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(
                    rootElem, reqAgg, false); //false - for request status change notification, we are NOT sending the URL .
            actionDetail.setDetails(empIDInRuleOrgOrItsChildren, rootElem);

            // print out the sending notification information
            // we print this even if debug is not enabled
            if (RequestUtil.isRMDebugEnabled()) {
                // This is logged at info level whenever the request-management debug switch is on,
                // regardless of this category's level.
                m_cat.info("Sending notification: "
                        + RequestUtil.getXMLStringForElemOrDoc(rootElem,
                                rootElem.getOwnerDocument()));
            }
            // Logs the entire owner document rather than just the current fragment.
            m_cat
                    .debug("Sending notification: "
                            + RequestUtil.getXMLStringForElemOrDoc(null,
                                    rootElem.getOwnerDocument()));
        }

        return actionDetail;
    }

    /**
     * @param wrAssnForEmps
     *            collection of Pairs. First element of pair is employeeID, and second is the date range of particular request, which is used to specify
     *            which WRAssn value must be returned.
     * @param wrm
     *            work resource manager paremeter; if null, one is obtained from the factory.
     * @return map of work resource ID to the WorkResourceAssignment valid at the start of the given time range.
     * @exception RemoteException
     * @exception BbmFinderException
     * @exception BbmEJBCreateException
     */
    public static Map getWRAssnsWithTimeZone(Collection wrAssnForEmps,
            WorkResourceManager wrm) throws BbmFinderException, RemoteException, BbmEJBCreateException {
        // A null manager is allowed; one is fetched from the factory.
        WorkResourceManager wrMg = (wrm == null) ? BbmManagerFactory
                .getWorkResourceManager() : wrm;

        Map eMPTimeHashMap = new HashMap(); // Key: EMPloyeeID, Value :TimeRange
        Pair empPair = null;
        for (Iterator iterator = wrAssnForEmps.iterator(); iterator.hasNext();) {
            empPair = (Pair) iterator.next();
            // Only the first time range seen for each employee is kept. Later pairs for the same
            // employee are ignored.
            if (eMPTimeHashMap.get(empPair.getFirst()) == null) {
                eMPTimeHashMap.put(empPair.getFirst(), empPair.getSecond());
            }
        }
        // Key: WorkResourceID, Value: Collection of WorkResourceAssignment
        Map workResIDToworkResAssnsMap = wrMg
                .getWRAssignmentsWithTimeZone(eMPTimeHashMap.keySet());

        WorkResourceAssignment wra = null;
        TimeRange timeRange = null;
        Set entrySet = workResIDToworkResAssnsMap.entrySet();
        Map.Entry mapEntry = null;
        Collection wrAssns = null;
        for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
            mapEntry = (Map.Entry) iter.next();
            wrAssns = (Collection) mapEntry.getValue();
            if (wrAssns == null || wrAssns.isEmpty()) {
                // An employee with no assignments at all stops the whole lookup with an unchecked
                // exception.
                throw new RuntimeException(mapEntry.getKey()
                        + "Employee is not assigned to any organization");
            }

            for (Iterator wrAssnIter = wrAssns.iterator(); wrAssnIter.hasNext();) {
                wra = (WorkResourceAssignment) wrAssnIter.next();
                // Assignments are keyed back to the request's time range through their parent ID,
                // which is the employee ID.
                timeRange = (TimeRange) eMPTimeHashMap.get(wra.getParentID());

                // replace the collection by the assignment valid at the start of the request
                if (fallsIn(timeRange.getStartDate(), wra.getStartTime(), wra
                        .getEndTime())) {
                    // The collection is replaced in place by the first assignment whose range
                    // contains the request start. This happens only when such an assignment
                    // exists.
                    mapEntry.setValue(wra);
                    break;
                }
            }
        }

        return workResIDToworkResAssnsMap;
    }

    // Checks whether the point lies within the range; a null bound is open
    protected static boolean fallsIn(Date point, Date start, Date end) {
        // Both bounds are inclusive, and a null bound is unbounded. For example, with start 1 Mar
        // and end 31 Mar, both 1 Mar and 31 Mar fall in, while 1 Apr does not. If both bounds are
        // null, every point falls in.
        boolean fallsIn = true;
        if (start == null) {
            if (end != null) {
                fallsIn = !point.after(end);
            }
        } else {
            if (point.before(start)) {
                return false;
            }

            if (end != null) {
                fallsIn = !point.after(end);
            }
        }

        return fallsIn;
    }

    /**
     * Check for changing the template configuration produces no constraint violations.
     * <p>
     * 
     * @param rule
     *            the rule.
     * @param template
     *            the template.
     * @return false if the rule violates constraint and true - othewise.
     */
    public boolean isRuleValid(
            NotifyRule rule,
            NotifyRuleTemplate template) {
        // Accepts every rule configuration; this checker adds no constraints.
        return true;
    }

    /**
     * Return more precise information about the problem.
     * <p>
     * 
     * @param rule
     *            the rule.
     * @param template
     *            the template.
     * @param ctx
     *            the locale context.
     * @return non-localized message indicating the source of the problem.
     */
    public String getRuleViolation(
            NotifyRule rule,
            NotifyRuleTemplate template,
            LocaleContext ctx) {
        // Always null, consistent with isRuleValid never reporting a violation.
        return null;
    }
}
