package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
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
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.notification.notifyrules.RequestTypeSelector;
import com.obritix.ejb.rm.notification.util.NotificationUtil;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rule checker that gathers requests whose status changed within the rule's checking interval and
 * builds per-recipient email and popup messages for them. Only organization-scoped rules produce
 * output.
 */
public class IntervalBasedRequestStatusChangeRuleChecker extends AbstractRuleChecker
{
	/**
     * Class name for logging
     */
    private static final String CLASSNAME = IntervalBasedRequestStatusChangeRuleChecker.class.getName();
	    
    /**
	 * Category for logging
	 */
    private static final Category m_cat = Log.initCategory(CLASSNAME);
    
    public static final String RULE_PARAMNAME_REQUEST_TYPE = "rulerequesttype";
    
	public IntervalBasedRequestStatusChangeRuleChecker()
    {
    }

    /**
     * This method is not applicable for this implementation, 
     * so always returns true
     */
    public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template)
    {
        return true;
    }

    /**
     * This method is not applicable for this implementation, 
     * so always returns null
     */
    public String getRuleViolation(NotifyRule rule, NotifyRuleTemplate template, LocaleContext context)
            
    {
        return null;
    }
	
	/**
     * Returns ActionDetail instance containing customized messages for requests
     * whose status changed during the rule checking interval, null otherwise.
	 * @param notifyRule NotifyRule instance 
	 * @param notifDetail notification detail (not used)
	 * @return ActionDetail Instance containing customized messages
	 * @return null if rule is not applicable or no request has changed
     * @throws Exception if the requestType rule parameter is missing or unknown,
     *  or other issues 
	 */
	public ActionDetail testRule(NotifyRule notifyRule, Object notifDetail) throws Exception
    {
        // 2 = organization scope
        if( notifyRule.getScopeType() != 2 )
        {
            // We only support Org level scoping for this rule
            return null;
        }
        // Scope ID is the rule's organization; it is matched against each requester's organization
        // and its parent organizations further down.
        ID ruleOrgID = notifyRule.getScopeID();

        Collection reqIDsHavingAssnChanges;
        
        //read the ruleparameter for requester type
        Integer ruleReqTypeInt = null;
        // If the parameter appears more than once, the last match wins. The name match ignores
        // case.
        Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();
        while (itRuleParameter.hasNext())
        {
        	NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter)itRuleParameter.next();
        	if (notifyRuleParameter.getName().equalsIgnoreCase(RULE_PARAMNAME_REQUEST_TYPE))
        	{
        		ruleReqTypeInt = (Integer) notifyRuleParameter.getValue();
        	}
        }// end while
        
        Map requestTypeMap = RequestTypeSelector.getRequestTypeMap();      
        // A missing parameter, or a value that is not a key of the request type map, fails the
        // whole check rather than skipping the rule.
        if (ruleReqTypeInt == null || 
        	requestTypeMap.containsKey(ruleReqTypeInt) == false)
        {
        	throw RequestUtil.createIllegalArgumentException(notifyRule.getID() + "," + RULE_PARAMNAME_REQUEST_TYPE + "," + ruleReqTypeInt, m_cat);
        }
        
        String ruleReqTypeStr = (String) requestTypeMap.get(ruleReqTypeInt);

        RequestAggregate reqAgg = null;
        RmManagerFactory factory = RmManagerFactory.getInstance();

        //get changed requests from db
        Calendar cal = Calendar.getInstance();
        // The interval is in seconds. For example, an interval of 300 looks back five minutes from
        // now, so a request changed six minutes ago is not picked up.
        cal.add(Calendar.SECOND, -notifyRule.getRuleCheckingInterval());
        reqIDsHavingAssnChanges = factory.getCommonRequestManager().getRequestIDsByStatusChange(cal.getTime());

        // The same request type string picked from the rule parameter is passed here, so the fetch
        // is already limited to that type before the flex-time and time-off split below.
        Collection requestCollTemp = factory.getCommonRequestManager().getRequestsByID(reqIDsHavingAssnChanges,ruleReqTypeStr,true,false,1L);

        Collection<RequestAggregate> requestColl = filterFlexAndTOListBasedOnRuleRequestType(ruleReqTypeStr, requestCollTemp); 

        IntervalBasedRequestStatusChangeActionDetail customActionDetail = null;
        
        ActionDetail actionDetail = null ; 

        if( requestColl != null && !requestColl.isEmpty() )
    	{	
            // The two maps accumulate across every request in the loop. Each call to
            // getCustomizedMessagesMap receives the current map and returns the one to keep.
            HashMap mapCustomizedEmailMsg = new HashMap();
            HashMap mapCustomizedPopupMsg = new HashMap();
            // One shared placeholder is used for every request with no requester in the rule's
            // organization tree, so messages for those requests are still built without a target
            // employee.
            ActionDetail emptyActionDetail = new ActionDetail();
            for (Iterator it = requestColl.iterator(); it.hasNext(); ) 
            {
                Collection<ActionDetail> actionDetails = new ArrayList<ActionDetail>();
                reqAgg = (RequestAggregate) it.next();
                String givenRequestType = reqAgg.getRequestType();
                String newReqStatus = reqAgg.getRequestStatus();
                // Negotiation is checked before the type-specific handling, so it is skipped for
                // every request type.
                if(reqAgg.getRequestStatus().equals("negotiation"))
                {
                    //requests in negotiation are not notified
                    continue;
                }
                if("time-off".equals(givenRequestType) ||
                   "shift-swap".equals(givenRequestType))
                {
                    // A withdrawn time-off or shift-swap request is notified only when its
                    // withdraw record exists, because the status reported comes from that record
                    // below.
                    if(reqAgg.getRequestStatus().equals("withdrawn"))
                    {
                        //if request status is withdrawn but withdraw request is null,
                        //continue
                        if("time-off".equals(givenRequestType))
                        {
                            TORequest toReq = (TORequest) reqAgg;
                            TOWithdraw withdrawReq = toReq.getWithdrawInfo();
                            if(withdrawReq == null)
                            {
                                continue;
                            }
                        }
                        else if("shift-swap".equals(givenRequestType))
                        {
                            ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;
                            ShiftSwapWithdraw withdrawReq = ssReq.getWithdrawInfo();
                            if(withdrawReq == null)
                            {
                                //if Withdraw request is null, don't consider this request.
                                continue;
                            }
                            
                        }
                    }
                }
                else if(reqAgg.getRequestStatus().equals("withdrawn"))
                {
                    //withdrawn requests of other types are not notified
                    continue;
                }

                // For time-off and shift-swap requests with a withdraw record, the withdraw
                // request's status replaces the main request's status in the messages.
                if("time-off".equals(givenRequestType))
                {
                    TORequest toReq = (TORequest)reqAgg;
                    TOWithdraw withdrawReq = toReq.getWithdrawInfo();
                    
                    if(withdrawReq != null)
                    {
                        newReqStatus = ((TORequest)reqAgg).getWithdrawInfo().getRequestStatus();
                    }
                }
                else if("shift-swap".equals(givenRequestType))
                {
                    ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
                    ShiftSwapWithdraw withdrawReq = ssReq.getWithdrawInfo();

                    if(withdrawReq != null)
                    {
                        newReqStatus = ((ShiftSwapRequest)reqAgg).getWithdrawInfo().getRequestStatus();
                    }
                    
                }
                WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
                // Map of EmpID to Work Resource Assignment with customer timezone values
                Map reqEmpIDtoWRAssnWithTZMap = RequestStatusChangeRuleChecker.getWRAssnsWithTimeZone(reqAgg.getEmpIDTimeRangePairs(), wrm);
                List<ID> empIDsInRuleOrgIDOrItsChildren = null;
                // Map of Requestable Employee ID to Pair of its Time Zone and localizer
                Map<ID,Pair<TimeZone,Localizer>> mapIDToTZLocalizer = new HashMap<ID,Pair<TimeZone,Localizer>>((reqEmpIDtoWRAssnWithTZMap.size() * 2));
                for (Iterator mapEntryIter = reqEmpIDtoWRAssnWithTZMap.entrySet().iterator(); mapEntryIter.hasNext();)
                {
                    Map.Entry mapEntry = (Map.Entry) mapEntryIter.next();
                    ID reqEmpID = (ID) mapEntry.getKey();
                    Object assnValue = mapEntry.getValue();
                    if (!(assnValue instanceof WorkResourceAssignment))
                    {
                        // no assignment covers the start of this employee's request
                        continue;
                    }
                    WorkResourceAssignment wrAssn = (WorkResourceAssignment) assnValue;
                    // The checker's own localizer is the fallback when the employee or its person
                    // ID is missing.
                    Localizer userLocalizer = m_localizer;
                    Employee employee = wrm.getEmployeeByID(reqEmpID);
                    if( employee != null  )
                    {
                    
                    	ID personID = employee.getPersonID();
                        
                        if( personID != null )
                        {
                        	userLocalizer = DefaultLocalizationManager.getLocalizer(personID);
                        	
                        }
                    }
                    // The time zone comes from the assignment's start time zone, so all message
                    // times for this employee use that zone.
                    mapIDToTZLocalizer.put(reqEmpID, new Pair<TimeZone, Localizer>(wrAssn.getStartTimeZone(), userLocalizer));
                    // Find organization ID of Requestable Employee, find it parentorgs 
                    ID empOrgID = wrAssn.getOrganizationID();
                    Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(empOrgID, null); 
                    // Check if this rule's OrgID scope is either Requestable Employee's OrgID or one of its parent orgs
                    if (ruleOrgID.equals(empOrgID) || empOrgParentIDs.contains(ruleOrgID)) {
                    	// The list is created lazily, so it stays null when no employee matches.
                    	// The check below treats null and empty the same way.
                    	empIDsInRuleOrgIDOrItsChildren = (empIDsInRuleOrgIDOrItsChildren == null ? new ArrayList<ID>(2) : empIDsInRuleOrgIDOrItsChildren); 
                        empIDsInRuleOrgIDOrItsChildren.add(reqEmpID);
                    }
                }//end inner for
                
                Element rootElem = null;
                // A single document is shared by every fragment built for this request.
                Document doc = m_parser.newDocument();
                if(empIDsInRuleOrgIDOrItsChildren != null && !empIDsInRuleOrgIDOrItsChildren.isEmpty()) {
                	for (Iterator iter = empIDsInRuleOrgIDOrItsChildren.iterator(); iter.hasNext();)
                    {
                        ID empIDInRuleOrgOrItsChildren = (ID)iter.next();
    	                // The fragment does not depend on the loop's employee, so every matching
    	                // employee gets identical content. Only the target ID passed to setDetails
    	                // differs.
    	                rootElem =  NotificationUtil.getXMLLocalizedFrag(null, reqAgg, doc, mapIDToTZLocalizer, newReqStatus);
    	                actionDetail = new ActionDetail();
    	                actionDetail.setObjectType(1);
    	                actionDetail.setDetails(
    	                		empIDInRuleOrgOrItsChildren, rootElem);
                        actionDetails.add(actionDetail);
                        m_cat.debug("Sending notification: " + RequestUtil.getXMLStringForElemOrDoc(null, rootElem.getOwnerDocument()));
                    }
    	        }
                else {
                	// rootElem stays null on this path and is passed on as null to the message
                	// builders.
                	actionDetail = emptyActionDetail;
                	actionDetails.add(actionDetail);
                }
                for (ActionDetail eachActionDetail : actionDetails) {
                	mapCustomizedEmailMsg = NotificationUtil.getCustomizedMessagesMap(notifyRule, 
                			eachActionDetail, wrm, reqAgg, rootElem, m_parser, 
                			mapCustomizedEmailMsg, m_localizer, mapIDToTZLocalizer, newReqStatus, true);
                	mapCustomizedPopupMsg = NotificationUtil.getCustomizedMessagesMap(notifyRule, 
                			eachActionDetail, wrm, reqAgg, rootElem, m_parser, 
                			mapCustomizedPopupMsg, m_localizer, mapIDToTZLocalizer, newReqStatus, false);
                }
            }//end for

            customActionDetail = new IntervalBasedRequestStatusChangeActionDetail 
                (mapCustomizedEmailMsg, mapCustomizedPopupMsg);
            // The messages are marked as fully customized. The result is null when no request was
            // collected, even if some were skipped, but an object is returned once any request was
            // collected.
            customActionDetail.setIsAllMessageCustomized(true);
            customActionDetail.setObjectType(1);

        }// end if
        return customActionDetail;
	}//end testRule
	
	/**
	After collecting all reqidRangeID pairs for this notification interval, 
	filter out flex time/timeoff collection based on rule prefix
	e.g.  if requesttype selected is flex time and this range pair has both flex 
	time, timeoff request then only flex time must be considered
	or if requesttype selected is timeoff  and this range pair has both flex 
	time, timeoff request then only timeoff must be considered
    */
    private Collection<RequestAggregate> filterFlexAndTOListBasedOnRuleRequestType(
    String ruleReqTypeStr, Collection<RequestAggregate> requestColl)
    {
        Collection<RequestAggregate> requestCollFinal = new ArrayList<RequestAggregate>(requestColl); 
        for (Iterator<RequestAggregate> it = requestCollFinal.iterator(); it.hasNext(); ) 
        {
            RequestAggregate reqAgg = it.next();
            // The time-off filter removes flex-time requests, because both kinds are returned for
            // the time-off type.
            if(("flex-time".equals(ruleReqTypeStr) &&
                !reqAgg.isFlexTimeRequest())
                || ("time-off".equals(ruleReqTypeStr) &&
                    reqAgg.isFlexTimeRequest()))
            {
                it.remove();
            }
        }
        return requestCollFinal;
    }   
}
