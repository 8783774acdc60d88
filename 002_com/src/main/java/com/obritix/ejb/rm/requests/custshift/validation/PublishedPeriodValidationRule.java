/*
 * Flags a custom shift request with a soft validation result when its start or end time does not
 * fall inside a fully published period for the requesting employee. validate builds the request's
 * time range and asks the schedule access manager for that employee's publishing periods over the
 * range. It then scans those periods once for the start and once for the end. Both helper methods
 * are overridable hooks: one supplies the request's cache, the other the period lookup.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PublishedPeriodValidationRule implements Validator {
	private static Category m_cat = Log.initCategory(PublishedPeriodValidationRule.class.getName());
	public ValidationResult validate(Validatable validatable) throws Exception{
		CustShiftReq csr = (CustShiftReq)validatable;
		String methodName = "validate";
		if(m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, csr));
        }

        ValidationResult result = null;

        CustShiftValidationCache cache = getCustShiftValidationCache(csr);
        ID empID = csr.getEmployeeID();
		TimeRange range = new TimeRange(csr.getStartTime(), csr.getEndTime());

        // The lookup takes a collection of employee IDs and returns a list of collections; with a
        // single-element list, only the first collection is read below.
        List<Collection<PublishingPeriod>> pubPeriodsByEmp = getPublishedPeriods(cache.getScheduleAccessManager(), Collections.singletonList(empID), range.getStartDate(), range.getEndDate());
		boolean startRangeIsInPublishedRange = false;
        boolean endRangeIsInPublishedRange = false;
		Collection<PublishingPeriod> pubPeriods = null;
		// A null or empty result leaves both flags false, so a request with no published periods
		// gets the soft result.
		if (pubPeriodsByEmp != null && !pubPeriodsByEmp.isEmpty())
		{
			pubPeriods = pubPeriodsByEmp.iterator().next();
			if(pubPeriods != null)
			{
		        for(Iterator<PublishingPeriod> startIter = pubPeriods.iterator(); startIter.hasNext(); )
		        {
		            PublishingPeriod tp = startIter.next();
		            TimeRange pubRange = new TimeRange(tp.getStartTime(), tp.getEndTime());

                    // Partially published periods never count. The start and end may match
                    // different periods: a request from 22:00 to 06:00 passes when one full period
                    // covers the evening and another covers the next morning.
                    if(!tp.isPartialPublish() && pubRange.includes(range.getStartDate()))
                    {
                        startRangeIsInPublishedRange = true;
                        break;
                    }
		        }
				for (Iterator endIter = pubPeriods.iterator(); endIter.hasNext();) {
                    PublishingPeriod tp = (PublishingPeriod)endIter.next();
		            TimeRange pubRange = new TimeRange(tp.getStartTime(), tp.getEndTime());
                    if(!tp.isPartialPublish() && pubRange.includes(range.getEndDate()))
                    {
                        endRangeIsInPublishedRange = true;
                        break;
                    }
				}
			}
		}
        if(!startRangeIsInPublishedRange || !endRangeIsInPublishedRange)
        {
            // The soft result is set only when either end lies outside every fully published
            // period; otherwise null is returned.
            result = ValidationUtil.setSoftValidationResult(csr, "CS_PUBLISHED_PERIOD_CHECK", null, getClass().getName());
        }
		if(m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
		
	}
    protected CustShiftValidationCache getCustShiftValidationCache(CustShiftReq csRequest)
    {
        return csRequest.getCache();
    }
	public List<Collection<PublishingPeriod>> getPublishedPeriods(ScheduleAccessManager sam, Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) throws Exception {
		return sam.getPublishedPeriods(workResourceIDs, dtStart, dtEnd);
	}
}
