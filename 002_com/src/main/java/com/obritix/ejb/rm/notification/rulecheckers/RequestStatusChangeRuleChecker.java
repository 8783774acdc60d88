/*
 * Decides whether a request status change should fire an organization-scoped notification rule
 * and, if it does, builds an action detail that holds one localized XML fragment per recipient
 * employee. testRule reads the rule's request-type and status-change codes and throws when either
 * is missing or unknown. It returns null as soon as the request type, the new status or
 * organization membership fails to match. getWRAssnsWithTimeZone finds each requested employee's
 * assignment in force at the start of the request's time range. testRule uses those assignments
 * for time zones, localizers and organization checks.
 */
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
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;
import com.fenlevo.ejb.core.security.UserManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no state of its own; the inherited m_parser creates XML documents and the inherited
 * m_localizer is the fallback localizer for employees.
 */
public class RequestStatusChangeRuleChecker extends AbstractRuleChecker
{
    private static final String CLASSNAME = RequestStatusChangeRuleChecker.class.getName();
    private static final Category m_cat = Log.initCategory(CLASSNAME);
    /**
     * Names are compared case-insensitively in testRule, and the status-change name is lowercased
     * before comparing, so stored names match in any letter case.
     */
    public static final String RULE_PARAMNAME_REQUEST_TYPE = "rulerequesttype";
    public static final String RULE_PARAMNAME_STATUS_CHANGE_TYPE = "rulerequesttype_SEC";

    public static final String STATUSCHANGETYPE_AUTOPROCESS_APPROVED = "AutoProcess approved";
    public static final String STATUSCHANGETYPE_AUTOPROCESS_DENIED = "AutoProcess denied";

    /**
     * Integer codes a rule may store under the status-change parameter, each mapped to the status
     * text that must equal the notification's new request status; for example code 1 matches only
     * a new status of exactly "denied", and any code outside 0 to 11 makes testRule throw.
     */
    public static final Map STATUSCHANGETYPE_VALIDVALUES_MAP = new HashMap();
    static
    {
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
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(10), "withdraw-negotiation");
        STATUSCHANGETYPE_VALIDVALUES_MAP.put(new Integer(11), "withdraw-cancel");
    }

    public ActionDetail testRule(NotifyRule notifyRule,
            Object notifDetail) throws Exception
    {
        // Other notification detail types belong to other checkers, so this one answers null
        // instead of failing.
        if (!(notifDetail instanceof RequestNotificationDetail))
            return null;

        // only organization-scoped rules are handled
        if (notifyRule.getScopeType() != 2)
        {
            return null;
        }

        ID ruleOrgID = notifyRule.getScopeID();
        RequestNotificationDetail reqNotifDetail = (RequestNotificationDetail) notifDetail;

        m_cat.debug("processing request notification detail: " + reqNotifDetail);
        Integer ruleReqTypeInt = null;
        Integer ruleStatusChangeTypeInt = null;

        Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();

        // When a parameter name occurs more than once, the last occurrence wins because each match
        // overwrites the variable.
        while (itRuleParameter.hasNext())
        {
            NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter.next();

            if (notifyRuleParameter.getName().equalsIgnoreCase(RULE_PARAMNAME_REQUEST_TYPE))
            {
                // The value is cast directly, so a stored value that is not an Integer fails here
                // with ClassCastException.
                ruleReqTypeInt = (Integer) notifyRuleParameter.getValue();
            }

            if (notifyRuleParameter.getName().equalsIgnoreCase(RULE_PARAMNAME_STATUS_CHANGE_TYPE.toLowerCase()))
            {
                ruleStatusChangeTypeInt = (Integer) notifyRuleParameter.getValue();
            }
        }

        Map<Integer, String> requestTypeMap = RequestTypeSelector.getRequestTypeMap();
        // A missing or unknown code is a rule configuration error, so it throws rather than
        // returning null; the message joins rule ID, parameter name and bad value, e.g.
        // "<ruleID>,rulerequesttype,null".
        if (ruleReqTypeInt == null || !requestTypeMap.containsKey(ruleReqTypeInt))
        {
            throw RequestUtil.createIllegalArgumentException(notifyRule.getID() + "," + RULE_PARAMNAME_REQUEST_TYPE
                + "," + ruleReqTypeInt, m_cat);
        }
        if (ruleStatusChangeTypeInt == null || !STATUSCHANGETYPE_VALIDVALUES_MAP.containsKey(ruleStatusChangeTypeInt))
        {
            throw RequestUtil.createIllegalArgumentException(notifyRule.getID() + ","
                + RULE_PARAMNAME_STATUS_CHANGE_TYPE + "," + ruleStatusChangeTypeInt, m_cat);
        }

        // Neither lookup can return null here because the checks above proved both keys exist.
        String ruleReqTypeStr = requestTypeMap.get(ruleReqTypeInt);
        String ruleStatusChangeTypeStr = (String) STATUSCHANGETYPE_VALIDVALUES_MAP.get(ruleStatusChangeTypeInt);

        m_cat.debug("Processing rule: reqType, statusChageType = " + ruleReqTypeStr + ',' + ruleStatusChangeTypeStr);

        //Check if request type matches passed request's type

        RequestAggregate reqAgg = reqNotifDetail.getReqAgg();

        // Request type will be flex-time for flex-time request
        if (reqAgg.isFlexTimeRequest())
        {
            // flexTimeAgg is the same object as reqAgg, so the field is changed on the caller's
            // aggregate and stays changed after this method returns.
            RequestAggregate flexTimeAgg = reqAgg;
            flexTimeAgg.getAggregatedRequest().setFieldValue(2, "flex-time");
        }
        
        String givenRequestType = reqAgg.getRequestType();

        // Exact, case-sensitive comparison; for flex-time requests it sees the value written just
        // above.
        if (!ruleReqTypeStr.equals(givenRequestType))
        {
            m_cat.debug("Rule failed: ruleReqTypeStr != passed request type: " + ruleReqTypeStr + " != "
                + givenRequestType);

            return null;
        }

        //Check if  request statusChangeType type matches passed request's statusChange type

        String newReqStatus = reqNotifDetail.getNewRequestStatus();

        // Only an exact match with the mapped status text passes; e.g. rule code 2 maps to
        // "pending", so a request moving to "approved" makes this return null.
        if (!ruleStatusChangeTypeStr.equals(newReqStatus))
        {
            m_cat.debug("Rule failed: ruleStatusChangeTypeStr != passed request statusChangeType: "
                + ruleStatusChangeTypeStr + " != " + newReqStatus);

            return null;
        }

        //Fetch employee assignment details
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        // Keys are the request's employee IDs; a value is a WorkResourceAssignment only when one
        // covers the start of that employee's request range, otherwise it is still the collection
        // the manager returned.
        Map reqEmpIDtoWRAssnWithTZMap = getWRAssnsWithTimeZone(reqAgg.getEmpIDTimeRangePairs(), wrm);
        List empIDsInRuleOrgIDOrItsChildren = null;

        // Sized at twice the entry count so the map does not rehash while it is filled.
        Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer = new HashMap<ID, Pair<TimeZone, Localizer>>(reqEmpIDtoWRAssnWithTZMap.size() * 2);
        for (Iterator mapEntryIter = reqEmpIDtoWRAssnWithTZMap.entrySet().iterator();
            mapEntryIter.hasNext(); )
        {
            Map.Entry mapEntry = (Map.Entry) mapEntryIter.next();
            ID reqEmpID = (ID) mapEntry.getKey();
            // An employee with no assignment covering the request start gets no localizer entry
            // and can never become a recipient.
            if (!(mapEntry.getValue() instanceof WorkResourceAssignment))
            {
                continue;
            }
            WorkResourceAssignment wrAssn = (WorkResourceAssignment)mapEntry.getValue(); 
            
            // Starts from the checker's default localizer and switches to the person's own
            // localizer only when both the employee and its person ID are found.
            Localizer userLocalizer = m_localizer;

            Employee employee = wrm.getEmployeeByID(reqEmpID);
            if (employee != null)
            {
                ID personID = employee.getPersonID();
                if (personID != null)
                {
                    userLocalizer = DefaultLocalizationManager.getLocalizer(personID);
                }

            }          

            // Every request employee with a current assignment gets a time zone and localizer entry, even those outside the
            // rule's organization or skipped below, so fragments can format all of them.
            mapIDToTZLocalizer.put(reqEmpID, new Pair(wrAssn.getStartTimeZone(), userLocalizer));

            // The employee qualifies when its assignment's organization is the rule's organization
            // or has it among its parents; e.g. an employee in a unit under the rule's
            // organization passes, while one in a sibling branch does not.
            ID empOrgID = wrAssn.getOrganizationID();
            Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(empOrgID, null);
            
            if (ruleOrgID.equals(empOrgID)
                || empOrgParentIDs.contains(ruleOrgID))
            {               
                // the employee who triggered a shift-swap negotiation is not notified
                if (("shift-swap".equals(givenRequestType)) 
                    && ("negotiation".equals(newReqStatus) || "withdraw-negotiation".equals(newReqStatus))
                    && reqNotifDetail.getEmployeeID() != null
                    && reqNotifDetail.getEmployeeID().equals(reqEmpID)
                    )
                {
                    continue;
                }
                // The list is created on the first qualifying employee, so it stays null when
                // nobody qualifies.
                empIDsInRuleOrgIDOrItsChildren = empIDsInRuleOrgIDOrItsChildren == null ? new ArrayList(2)
                    : empIDsInRuleOrgIDOrItsChildren;
                empIDsInRuleOrgIDOrItsChildren.add(reqEmpID);

            }
        }

        // Returning null here means the rule does not fire for this request.
        if (empIDsInRuleOrgIDOrItsChildren == null || empIDsInRuleOrgIDOrItsChildren.isEmpty())
        {
            m_cat.debug("No employee for this request is associated with rule's orgID or its children: " + ruleOrgID);

            return null;

        }

        //At this point, the notification is valid,so construct Action Detail

        UserManager userManager = CoreManagerFactory.getUserManager(false);
        // The detail receives the whole time zone and localizer map, covering every employee
        // resolved above, together with the new status and a user manager.
        RequestStatusChangeActionDetail actionDetail = new RequestStatusChangeActionDetail(m_parser, reqAgg,
            m_localizer, mapIDToTZLocalizer, newReqStatus, userManager);
        actionDetail.setIsSupervisorMessageCustomized(true);
        actionDetail.setIsRoleMessageCustomized(true);
        actionDetail.setIsUserIDMessageCustomized(true);
        actionDetail.setIsSpecialTargetMessageCustomized(true);
        actionDetail.setObjectType(1);

        String requestType = reqAgg.getRequestType();
        
        Element rootElem = null;
        // One document is shared by every fragment built in the loop below.
        Document doc = m_parser.newDocument();
        
        // The cast runs only when isTimeOffRequest is true, because && short-circuits.
        if (reqAgg.isTimeOffRequest() && ((TORequest)reqAgg).getWithdrawInfo() != null)
        {
            requestType = "time-off-withdraw";
        }

        // Each recipient gets its own fragment from getXMLLocalizedFrag, extended with a request
        // URL element and stored on the action detail under that employee's ID.
        for (java.util.Iterator iter = empIDsInRuleOrgIDOrItsChildren.iterator(); iter.hasNext(); )
        {
            ID empIDInRuleOrgOrItsChildren = (ID) iter.next();

            rootElem = NotificationUtil.getXMLLocalizedFrag(
                null, reqAgg, doc, mapIDToTZLocalizer, newReqStatus);

            NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(rootElem, reqAgg, false);
            actionDetail.setDetails(empIDInRuleOrgOrItsChildren, rootElem);
            // The full fragment is logged at info level only while RM debugging is on; the debug
            // line below logs the owning document in every case.
            if (RequestUtil.isRMDebugEnabled())
            {
                m_cat.info("Sending notification: "
                    + RequestUtil.getXMLStringForElemOrDoc(rootElem, rootElem.getOwnerDocument()));

            }
            m_cat.debug("Sending notification: " + RequestUtil.getXMLStringForElemOrDoc(null, rootElem.getOwnerDocument()));

        }

        return actionDetail;
    }

    /**
     * This method returns the current (at the point of request submission)
     * WorkResourceAssignments for the employees and that current work assignment
     * is returned with start time zone set.
     *
     * @param wrAssnForEmps - list of pair of employeeID and timerange of request collection can not be null
     * @param wrm WorkResourceManager
     * @exception BbmFinderException
     * @exception RemoteException
     * @exception BbmEJBCreateException
     * @return Map - map of empID vs work assignment 
     */

    public static Map getWRAssnsWithTimeZone(Collection wrAssnForEmps, WorkResourceManager wrm)
        throws BbmFinderException, RemoteException, BbmEJBCreateException
    {
        // A null manager is replaced by one from the factory, so callers may pass null.
        WorkResourceManager wrMg = (wrm == null) ? BbmManagerFactory.getWorkResourceManager() : wrm;
        Map empTimeHashMap = new HashMap();
        for (java.util.Iterator iterator = wrAssnForEmps.iterator(); iterator.hasNext(); )
        {
            Pair empPair = (Pair) iterator.next();
            // Duplicate employee IDs keep their first time range; e.g. pairs (E1,R1), (E1,R2),
            // (E2,R3) give {E1:R1, E2:R3}, so only R1 decides E1's assignment.
            if (empTimeHashMap.get(empPair.getFirst()) == null)
            {
                empTimeHashMap.put(empPair.getFirst(), empPair.getSecond());
            }
        }
        // The returned map holds one entry per work resource with its assignments; that same map
        // is edited in place and handed back.
        Map workResIDToworkResAssnsMap =  wrMg.getWRAssignmentsWithTimeZone(empTimeHashMap.keySet());
        Set entrySet = workResIDToworkResAssnsMap.entrySet();
        
        for (Iterator iter = entrySet.iterator(); iter.hasNext(); )
        {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            Collection wrAssns = (Collection) mapEntry.getValue();

            // An employee without any assignment aborts the whole check with an unchecked
            // exception.
            if (wrAssns == null || wrAssns.isEmpty())
            {
                throw new RuntimeException("" + mapEntry.getKey() + "Employee is not assigned to any organization");
            }
            Iterator wrAssnIterator = wrAssns.iterator();
            while (wrAssnIterator.hasNext())
            {
                WorkResourceAssignment wra = (WorkResourceAssignment) wrAssnIterator.next();
                // The request range is looked up by the assignment's parent ID, which is matched
                // against the employee-ID keys collected above.
                TimeRange timeRange = (TimeRange) empTimeHashMap.get(wra.getParentID());
                // The first assignment whose start-to-end window contains the request's start date
                // replaces the collection as the entry's value; if none contains it, the
                // collection stays, and testRule then skips that employee.
                if (DateUtil.fallsIn(timeRange.getStartDate(), wra.getStartTime(), wra.getEndTime()))
                {
                    // Map.Entry.setValue changes only the value and not the map's structure, so
                    // the iteration over entrySet carries on normally.
                    mapEntry.setValue(wra);
                    break;
                }
            }            
        }

        return workResIDToworkResAssnsMap;

    }

    /**
     * This is to ensure that, the rule is configured correctly. In current implementation , it always returns true
     *
     * @return always returns true
     */
    public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template)
    {
        return true;
    }

    /**
     * No violation text is produced, matching isRuleValid, which accepts every rule.
     */
    public String getRuleViolation(NotifyRule rule, NotifyRuleTemplate template, LocaleContext ctx)
    {
        return null;
    }
}
