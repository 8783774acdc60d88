/*
 * Checks time-off accrual changes against an organization-scoped notification rule and builds one
 * XML element for each employee balance that newly goes negative. testRule keeps the accruals
 * whose organization is the rule's organization or one of its descendants. It looks up employee
 * names and organizations, then passes each accrual to checkForNegativeBalance. That method
 * compares the old and new balances, or their projected first negative dates, and calls getElement
 * to build the XML. isRuleValid accepts every rule, and getRuleViolation reports none.
 */
package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate;
import com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.notification.model.EmpTOAccruedNotificationDetail;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrualDetailRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class EmpTOBalanceRuleChecker extends AbstractRuleChecker {

	private static final String m_className = EmpTOBalanceRuleChecker.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	protected static final String XML_ROOT = "TOAccruedBal";
	protected static final String XML_NODE_ORGNAME = "OrgName";
	protected static final String XML_NODE_EMPNAME = "EmpName";
	protected static final String XML_NODE_ACTIVITYNAME = "ActivityName";
	protected static final String XML_NODE_LASTUPDATEDDATE = "LastUpdatedDate";
	protected static final String XML_NODE_BALANCE = "Balance";
	protected static final String XML_NODE_MODIFIEDON = "ModifiedOn";
	protected static final String XML_NODE_NEG_BAL_DATE = "NegBalanceDate";

	
	/** 
	 * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#isRuleValid(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate)
	 */
	public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template) {
		// Every rule is accepted; no template-specific validation is done.
		return true;
	}
	
	/** 
	 * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#getRuleViolation(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate, com.obritix.common.localization.LocaleContext)
	 */
	public String getRuleViolation(NotifyRule rule, NotifyRuleTemplate template, LocaleContext context) {
		// Null means there is no violation message for any rule.
		return null;
	}

	
	/**
	 * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.AbstractRuleChecker#testRule(com.obritix.ejb.bbm.notifyrules.model.NotifyRule, java.lang.Object)
	 */
	public ActionDetail testRule(NotifyRule notifyRule, Object notifDetail) throws Exception {

		// Stays null unless at least one accrual produces an element, in which case the caller
		// receives null.
		ActionDetail actionDetail = null;
		// Passed as the max date for every balance projection in this call.
		Date now = new Date();
		
		// Any other kind of notification detail is ignored.
		if(!(notifDetail instanceof EmpTOAccruedNotificationDetail))
			return null;
		
		//only rules scoped to an organization are handled
		if(notifyRule.getScopeType() != 2)
			return null;
		
		ID ruleOrgID = notifyRule.getScopeID();
		
		EmpTOAccruedNotificationDetail notifyDetail = (EmpTOAccruedNotificationDetail)notifDetail;

		m_cat.debug("processing EmpTOAccrued notification detail: " + notifyDetail);

		//create a list of all accruals for the rule org and its child orgs
		HashMap accruedMap = notifyDetail.getOrgTOAccrdMap();
		List toAccruedList = new ArrayList(accruedMap.size());
		HashMap toAccruedMap = new HashMap(accruedMap.size());
		
		Iterator iter = accruedMap.keySet().iterator();
		while(iter.hasNext()){
			ID orgID = (ID) iter.next();
			// With rule org A and an accrual org C whose parents are {B, A}, C's accruals are
			// included; an org outside A's subtree is skipped.
			Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(orgID, null);

			if(ruleOrgID.equals(orgID) || empOrgParentIDs.contains(ruleOrgID)){
				Collection col = (Collection)accruedMap.get(orgID);
				toAccruedMap.put(orgID, col);
				toAccruedList.addAll(col);
			}	
		}
		
		// The list is never null here, so only emptiness decides the branch.
		if(toAccruedList != null && !toAccruedList.isEmpty()){
			//group accruals by employee ID
			Map empTOAccrdMap = TOHoursPerDayUtil.groupByField(3, toAccruedList);

			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
			// Names for every employee in the matched accruals are fetched in one call, keyed by
			// employee ID.
			Map empIDToEmpNameMap = wrm.getEmployeeNamesByIDs(empTOAccrdMap.keySet()); 
			
			iter = toAccruedMap.keySet().iterator();
			while(iter.hasNext()){
				ID orgID = (ID) iter.next();
				Organization org = wrm.getOrganizationByID(orgID);
				Collection col = (Collection)toAccruedMap.get(orgID);
				String empName = "";
				for(Iterator iterator = col.iterator(); iterator.hasNext();){
					EmployeeTimeOffAccrued accrued = (EmployeeTimeOffAccrued) iterator.next();

					// The display name is resolved per accrual, so each XML element carries its
					// own employee's name.
					empName = EmployeeName.getDisplayName((EmployeeName)empIDToEmpNameMap.get(accrued.getEmployeeID()), m_localizer);
					
					Element xmlRoot = checkForNegativeBalance(accrued, now, empName, org);
					if(xmlRoot != null){
						if(actionDetail == null){
							actionDetail = new ActionDetail();
							actionDetail.setObjectType(0);
						}
						m_cat.debug("xmlRoot=: " + xmlRoot);
						// The key joins employee ID and activity/category combination, so a later
						// accrual for the same pair replaces the earlier element.
						actionDetail.setDetails(accrued.getEmployeeID() + accrued.getActivity_ActCategoryComb(), xmlRoot);
					}
					
				}
					
			}		
			// May log and return null when matching accruals exist but none went negative.
			m_cat.debug("Sending notification: " + actionDetail);
			return actionDetail;
		} else{
			m_cat.debug("No EMP TO Accrued is associated with rule's orgID or its children: "+ ruleOrgID);
			return null;
		}	
	}
	
	/**
	 * The activity name is used when an activity ID is set; otherwise the activity category's name
	 * is used.
	 */
	public String getActivityOrActCatName(EmployeeTimeOffAccrued accrued) throws Exception{
		String name = null;
		if(accrued.getActivityID() != null)
			name = TOAccrualCalculator.getActivity(accrued.getActivityID()).getName();
		else
			name = TOAccrualCalculator.getActivityCategory(accrued.getActivityCategoryId()).getName();

		return name;
		
	}
	public Element checkForNegativeBalance(EmployeeTimeOffAccrued accrued, Date maxDate, String empName, Organization org) throws Exception{
		// Three cases: already negative gives nothing, newly negative now notifies at once,
		// otherwise the projected balances are compared.
		if(accrued.getOldAccruedHours() < 0){ 
			//old balance was already neg, do not need to send notification
			return null;
		}
		// The balance crosses below zero at the accrual itself, so the reported negative date is
		// the accrued-at date.
		if(accrued.getOldAccruedHours() >= 0 && accrued.getAccruedHours() < 0){
			String actName = getActivityOrActCatName(accrued);
			return getElement(accrued, actName, org,  empName, accrued.getAccruedAtDate());
		}

		// Projects the new balance up to maxDate; a null first violation row means it never goes
		// negative in that window, and null is returned.
		TOAccrual toAccrual = TOAccrualCalculator.getTOAccruedForBalanceCheck(accrued, maxDate);
		TOAccrualDetailRow violRow = toAccrual.getFirstViolation();
		if(null != violRow){
			// The copy carries the old hours and old date so the old balance can be projected over
			// the same window.
			EmployeeTimeOffAccrued accruedOld = accrued.copy();
			accruedOld.setAccruedHours(accrued.getOldAccruedHours());
			accruedOld.setAccruedAtDate(accrued.getOldAccruedAtDate());
			TOAccrual toAccrualOldBal = TOAccrualCalculator.getTOAccruedForBalanceCheck(accruedOld, maxDate);
			TOAccrualDetailRow violRowOld = toAccrualOldBal.getFirstViolation();	
			
			// If the new projection goes negative on the 10th and the old one on the 20th, or
			// never, a notification is built; if the old one went negative on the 5th or the 10th,
			// nothing is sent.
			if(violRowOld == null 
					|| violRowOld.getTOHoursPerDay().getStartTime().after(violRow.getTOHoursPerDay().getStartTime())){ 
				//notify only if the new balance goes negative earlier than the old balance did
				String actName = toAccrual.getActivityOrActCatName();
				// Reports the date on which the new balance first goes negative.
				return getElement(accrued, actName, org,  empName, violRow.getTOHoursPerDay().getStartTime());
			}
		}		
		// Reached when no projected violation exists or the new one is not earlier than the old
		// one.
		return null;
	}
	
	public Element getElement(EmployeeTimeOffAccrued accrued, String actName, Organization org, String empName, Date violDate){
		
		// All dates in the element are formatted in GMT, whatever the server's zone.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Element empTOAccruedBal = createRootNode(XML_ROOT);
		
		this.appendTextNode(empTOAccruedBal, XML_NODE_ORGNAME, org.getName());
		
		this.appendTextNode(empTOAccruedBal, XML_NODE_EMPNAME, empName);
		
		this.appendTextNode(empTOAccruedBal, XML_NODE_ACTIVITYNAME, actName);

		this.appendTextNode(empTOAccruedBal, XML_NODE_LASTUPDATEDDATE, m_localizer.formatDate(accrued.getAccruedAtDate(), tz, "DATE_FORMAT"));
		
		// Reports the current accrued hours, not the projected balance.
		this.appendTextNode(empTOAccruedBal, XML_NODE_BALANCE, m_localizer.formatNumber(accrued.getAccruedHours(), 2));		
		
		// Uses the current time when the accrual has no last-modified date.
		Date dt = accrued.getLastModifiedDate()!=null?accrued.getLastModifiedDate():new Date();
		this.appendTextNode(empTOAccruedBal, XML_NODE_MODIFIEDON, m_localizer.formatDate(dt, tz, "DATE_FORMAT", "TIME_SEC_FORMAT"));
		
		// An empty string keeps the NegBalanceDate node present even without a date.
		String violDateStr = (violDate != null ? m_localizer.formatDate(violDate, tz, "DATE_FORMAT"):"");
		this.appendTextNode(empTOAccruedBal, XML_NODE_NEG_BAL_DATE, violDateStr);
		
		return empTOAccruedBal;
	}
}
