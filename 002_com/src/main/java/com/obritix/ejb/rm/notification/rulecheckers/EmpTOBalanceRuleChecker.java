/*
 * Checks changed time-off accruals against an organization-scoped notify rule and builds XML
 * detail elements for employees whose balance goes negative. testRule keeps the organizations that
 * equal the rule's scope organization or have it as a parent. It then fetches employee names and
 * organizations and runs checkForNegativeBalance on each remaining record, adding each returned
 * element to a single ActionDetail. A move from non-negative to negative hours is reported right
 * away. Otherwise the balance is projected to the current time, and a shortfall is reported only
 * when the new projection falls short earlier than the old one, or the old one never did.
 * getElement writes all dates in GMT.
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
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrualDetailRow;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class EmpTOBalanceRuleChecker extends AbstractRuleChecker
{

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

	@Override
	public boolean isRuleValid(NotifyRule rule, NotifyRuleTemplate template)
	{
		return true;
	}
	
	@Override
	public String getRuleViolation(NotifyRule rule, NotifyRuleTemplate template, LocaleContext context)
	{
		return null;
	}

	
	@Override
	public ActionDetail testRule(NotifyRule notifyRule, Object notifDetail) throws Exception
	{
		ActionDetail actionDetail = null;
		Date now = new Date();
		// A null result means there is nothing to notify; detail objects of any other type are
		// ignored.
		if ((notifDetail instanceof EmpTOAccruedNotificationDetail) == false)
			return null;
		// only rules scoped to an organization are handled
		if(notifyRule.getScopeType() != 2)
			return null;
			
        ID ruleOrgID = notifyRule.getScopeID();
        EmpTOAccruedNotificationDetail notifyDetail = (EmpTOAccruedNotificationDetail) notifDetail;
        m_cat.debug("processing EmpTOAccrued notification detail: " + notifyDetail);
        
        // check if rule's orgID or its child exists
        Map<ID, List<EmployeeTimeOffAccrued>> accruedMap = notifyDetail.getOrgTOAccrdMap();
        List<EmployeeTimeOffAccrued> toAccruedList = new ArrayList<EmployeeTimeOffAccrued>(accruedMap.size());
        HashMap toAccruedMap = new HashMap(accruedMap.size());
        
        for(Iterator iter = accruedMap.keySet().iterator(); iter.hasNext();)
        {
        	ID orgID = (ID) iter.next();
        	// A record's organization matches when it is the rule's organization or a descendant
        	// of it. For example, with the rule on A and records under A, under B (a child of A)
        	// and under an unrelated C, A and B are kept.
        	Collection empOrgParentIDs = CacheUtilBBM.getParentOrgIDs(orgID, null);
        	
        	if(!ruleOrgID.equals(orgID) && !empOrgParentIDs.contains(ruleOrgID))
        		continue;
        	Collection col = accruedMap.get(orgID);
        	toAccruedMap.put(orgID, col);
        	toAccruedList.addAll(col);
        }
        
        // Returning here skips the name and organization lookups when no organization matched.
        if(toAccruedList == null || toAccruedList.isEmpty())
		{
			m_cat.debug("No EMP TO Accrued is associated with rule's orgID or its children: " + ruleOrgID);
			return null;
		}
        
        // group the accrued records by employee ID
        Map<ID, List<EmployeeTimeOffAccrued>> empTOAccrdMap = DAOUtil.groupByField(3, toAccruedList);
        
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        // Names for all matching employees are fetched in one call; an employee missing from the
        // result is passed to getDisplayName as null.
        Map empIDToEmpNameMap = wrm.getEmployeeNamesByIDs(empTOAccrdMap.keySet());
        
        Organization org;
        Element xmlRoot;
        String empName;
        
        for(Iterator iter = toAccruedMap.keySet().iterator(); iter.hasNext();)
        {
        	ID orgID = (ID) iter.next();
        	org = wrm.getOrganizationByID(orgID);
        	Collection col = (Collection) toAccruedMap.get(orgID);

        	for(Iterator iterator = col.iterator(); iterator.hasNext();)
        	{
        		EmployeeTimeOffAccrued accrued = (EmployeeTimeOffAccrued) iterator.next();

        		empName = EmployeeName.getDisplayName((EmployeeName)empIDToEmpNameMap.get(accrued.getEmployeeID()), m_localizer);
        		xmlRoot = checkForNegativeBalance(accrued, now, empName, org);
            
        		if(xmlRoot != null)
        		{
        			// The ActionDetail is created lazily, so the method still returns null when no
        			// record produced an element.
        			if(actionDetail == null)
        			{
        				actionDetail = new ActionDetail();
        				actionDetail.setObjectType(0);
        			}
        			m_cat.debug("xmlRoot=: " + xmlRoot);
        			// The key joins the employee ID with the activity combination, so each
        			// employee and activity or category gets its own key.
        			actionDetail.setDetails(accrued.getEmployeeID() + accrued.getActivity_ActCategoryComb(), xmlRoot);
        		}
        	}        	
        }
        m_cat.debug("Sending notification: " + actionDetail);
        return actionDetail;
	}

	/**
	 * Uses the activity's name when an activity ID is set, otherwise the name of the activity
	 * category.
	 */
	public String getActivityOrActCatName(EmployeeTimeOffAccrued accrued) throws Exception {
		String name = null;
		if(accrued.getActivityID() != null){
			name = TOAccrualCalculator.getActivity(accrued.getActivityID()).getName();
		}else{
			name = TOAccrualCalculator.getActivityCategory(accrued.getActivityCategoryId()).getName();
		}
		return name;
	}

	public Element checkForNegativeBalance(EmployeeTimeOffAccrued accrued, Date maxDate, String empName, Organization org) throws Exception
	{
		// An old balance that was already negative yields no element on this path, so a balance
		// that stays negative is not reported again.
		if(accrued.getOldAccruedHours() < 0)
			return null;
		else if (accrued.getOldAccruedHours() >= 0 && accrued.getAccruedHours() < 0)
		{
			String actName = getActivityOrActCatName(accrued);
			return getElement(accrued, actName, org, empName, accrued.getAccruedAtDate());
		}
		
		// This point is reached only when both the old and new hours are non-negative. The
		// calculator projects the balance up to maxDate, and a null first violation means nothing
		// is reported.
		TOAccrual toAccrual = TOAccrualCalculator.getTOAccruedForBalanceCheck(accrued, maxDate);
		TOAccrualDetailRow violRow = toAccrual.getFirstViolation();
		
		if(violRow != null)
		{
			// recalculate violDate using Old Accrued Hours
			EmployeeTimeOffAccrued accruedOld = accrued.copy();
			accruedOld.setAccruedHours(accrued.getOldAccruedHours()); 
			accruedOld.setAccruedAtDate(accrued.getOldAccruedAtDate());
			// The same projection is run again with the old hours and old accrual date, to compare
			// against the new result.
			TOAccrual toAccrualOldBal = TOAccrualCalculator.getTOAccruedForBalanceCheck(accruedOld, maxDate);
			TOAccrualDetailRow violRowOld = toAccrualOldBal.getFirstViolation();
			
			// Example: the new projection first falls short on day 10 and the old one on day 20.
			// Day 20 is after day 10, so the earlier shortfall is reported with day 10. If the old
			// projection fell short on day 10 or earlier, nothing is reported.
			if(violRowOld == null || violRowOld.getTOHoursPerDay().getStartTime().after(violRow.getTOHoursPerDay().getStartTime()))
			{
				String actName = toAccrual.getActivityOrActCatName();
				// When the old projection also fell short, the date reported is the new shortfall
				// date, not the old one.
				Date violDate = violRow.getTOHoursPerDay().getStartTime();
				return getElement(accrued, actName, org, empName, violDate);
			}
		}
		return null;
	}

	public Element getElement(EmployeeTimeOffAccrued accrued, String actName, Organization org,String empName, Date violDate){
		// Every date in the element is formatted in GMT, whatever the employee's own time zone.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Element empTOAccruedBal = createRootNode(XML_ROOT);
		appendTextNode(empTOAccruedBal, XML_NODE_ORGNAME, org.getName());
		appendTextNode(empTOAccruedBal, XML_NODE_EMPNAME, empName);
		appendTextNode(empTOAccruedBal, XML_NODE_ACTIVITYNAME, actName);
		appendTextNode(empTOAccruedBal, XML_NODE_LASTUPDATEDDATE, m_localizer.formatDate(accrued.getAccruedAtDate(), tz, "DATE_FORMAT"));
		appendTextNode(empTOAccruedBal, XML_NODE_BALANCE, m_localizer.formatNumber(accrued.getAccruedHours(), 2));
		// A missing last-modified date is shown as the time the element is built.
		Date dt = accrued.getLastModifiedDate() == null ? new Date() : accrued.getLastModifiedDate();
		appendTextNode(empTOAccruedBal, XML_NODE_MODIFIEDON, m_localizer.formatDate( dt, tz, "DATE_FORMAT","TIME_SEC_FORMAT"));
		// A null violation date still produces a NegBalanceDate node, with empty text.
		String violDateStr = violDate != null ? m_localizer.formatDate(violDate, tz, "DATE_FORMAT") :  "";
		appendTextNode(empTOAccruedBal, XML_NODE_NEG_BAL_DATE, violDateStr);
		return empTOAccruedBal;
	}
	
}
