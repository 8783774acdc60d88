/*
 * Checks a custom shift request against a per-week hours rule. validate finds the org's custom
 * week around the request start time and lets subclasses widen it through extendStartDays and
 * extendEndDays. It then collects the employee's shift events (type 128) in that window and swaps
 * the assignment being replaced for the new one. The adjusted collection goes to the abstract
 * checkRuleHours, which decides the result. m_vc is set at each call before checkRuleHours runs.
 * m_ewrm is fetched once per instance and then reused.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Priority;

public abstract class OrgWeekValidationRule implements Validator
{

    /**
     * Holds the base class name even when a subclass runs, so the start and done log lines always
     * name OrgWeekValidationRule.
     */
    public static String m_className = OrgWeekValidationRule.class.getName();
    public static Category m_cat = Log.initCategory(m_className);
    
    /**
     * Reassigned from the request on every validate call, so subclasses can read it inside
     * checkRuleHours.
     */
    protected CustShiftValidationCache m_vc;
    protected WorkResourceManager m_wrm = null;
    protected EmpWorkRuleManager m_ewrm = null;
    protected boolean m_isDifferentWeek;

    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    public ValidationResult validate(Validatable validatable) throws Exception
    {
    	
    	m_cat.log(m_tracePriority,"Validation Rule: " + m_className + " started");
        String methodName = "validate";
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
    	
    	try{
    		
	        // Loaded lazily on the first call and kept for later calls; this class never uses it
	        // itself.
	        if (m_ewrm == null)
	        {
	            m_ewrm = WfmManagerFactory.getEmpWorkRuleManager();
	        }
	        ValidationResult result = null;
	        CustShiftReq csr = (CustShiftReq) validatable;
	        m_vc = (CustShiftValidationCache) csr.getValidationCache();
	        ID empID = csr.getEmployeeID();
	        Organization org = csr.getCache().getOrg();
	        // get start and end of org custom week (which may not be same as WD week)
	        Date orgWeekStart = TOCalcUtil.getDateForOrgWeekStart(org, csr
	                .getStartTime());
	        Date orgWeekEnd = TOCalcUtil.getDateForOrgWeekEnd(org, csr
	                .getStartTime());
	        // The default hooks return the dates unchanged, so the window is exactly the org week
	        // unless a subclass overrides them.
	        orgWeekStart = extendStartDays(orgWeekStart, org);
	        orgWeekEnd = extendEndDays(orgWeekEnd, org);
	        // 128: shift events
	        Collection shiftAssnsDuringOrgWeek = ValidationUtil
	                .getPublishedEventsForWorkResourceByType(
	                        128, empID, orgWeekStart, orgWeekEnd);
	        // create shift assn obj from csr, remove the shift assn it replaces
	        // from shiftAssnsDuringOrgWeek and add the new obj to the list
	        ScheduleAccessManager sam = csr.getCache()
	                .getScheduleAccessManager();
	        ShiftAssignment shiftAssnToCreate = m_vc
	                .getNewShiftAssignToBeCreated(csr, sam);
	        ShiftAssignment shiftAssnToDelete = m_vc
	                .getExistingShiftAssignToBeDeleted(csr, sam);
	        // If no new assignment can be built, a hard error naming the request start, end and
	        // employee is returned before the week's shifts are touched.
	        if (shiftAssnToCreate == null)
	        { // unable to create shift Assn
	            result = ValidationUtil.setAndLogHardValidationResult(validatable,
	                    "CS_CANNOT_CREATE_SHIFT", "CS_CANNOT_CREATE_SHIFT",
	                    new Serializable[] { csr.getStartTime(), csr.getEndTime(),
	                            m_vc.getEmployeeNameByID(csr.getEmployeeID()) },
	                    m_className);
	            return result;
	        }
	        // check if the shift assn to delete is among the week's shift assns
	        if (shiftAssnToDelete != null)
	        {
	            for (Iterator it = shiftAssnsDuringOrgWeek.iterator(); it.hasNext();)
	            {
	                ShiftAssignment sa = (ShiftAssignment) it.next();
	                // Matching uses equals, and the break means at most one matching assignment is
	                // removed.
	                if (sa.equals(shiftAssnToDelete))
	                {
	                    // if same shift Assn is present, exclude it from shiftAssnsDuringOrgWeek
	                    it.remove();
	                    break;
	                }
	            }
	        }
	        // mark shiftAssn to create as validation check
	        if (shiftAssnToCreate.getDescription() != null)
	        {
	            // Prefixes the marker and keeps any existing text after it, so a description of
	            // "Late" becomes "!VALIDATION_CHECKLate".
	            shiftAssnToCreate.setDescription("!VALIDATION_CHECK"
	                    + shiftAssnToCreate.getDescription());
	        }
	        else
	        {
	            shiftAssnToCreate.setDescription("!VALIDATION_CHECK");
	        }
	        // Added after the removal, so the week's totals count the new shift in place of the
	        // one it replaces.
	        shiftAssnsDuringOrgWeek.add(shiftAssnToCreate);
	        // check for rule hours and return result
	        return checkRuleHours(empID, orgWeekStart, orgWeekEnd,
	                shiftAssnsDuringOrgWeek, org, validatable);
    	}finally
    	{
    		// Runs from the finally block, so the done line is logged after an early return or an
    		// exception as well.
    		m_cat.log(m_tracePriority,"Validation Rule: " + m_className + " done");
    	}
    }

    /**
     * Override point for widening the window backward; org is passed for subclasses that need it.
     */
    public Date extendStartDays(Date startDate, Organization org)
    {
        return startDate;
    }

    public Date extendEndDays(Date endDate, Organization org)
    {
        return endDate;
    }

    /**
     * Receives the week's assignments with the replacement already applied, plus the possibly
     * widened window bounds.
     */
    protected abstract ValidationResult checkRuleHours(ID empID,
            Date orgWeekStart, Date orgWeekEnd, Collection shiftAssns,
            Organization org, Validatable validatable) throws Exception;

}
