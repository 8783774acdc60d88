/*
 * Gives a soft warning when the request's start-to-end range is not covered by a fully published
 * period for the employee. Published periods are queried for a one-employee list over the request
 * range. The answer is read as a collection of per-employee collections, and only the first one is
 * taken. Partial publishes never count, and the first full period that covers the range ends the
 * search. A null result means the check passed.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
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
import java.util.Iterator;

public class PublishedPeriodValidationRule implements Validator
{
    private static Category m_cat = Log.initCategory(
            PublishedPeriodValidationRule.class.getName());

    public ValidationResult validate(Validatable validatable) throws Exception
    {
        CustShiftReq csr = (CustShiftReq) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, csr));
        }

        ValidationResult result = null;
        boolean pubPeriod = false;
        CustShiftValidationCache cache = csr.getCache();
        ID empID = csr.getEmployeeID();
        TimeRange range = new TimeRange(csr.getStartTime(), csr.getEndTime());

        Collection pubPeriodsByEmp = cache.getScheduleAccessManager()
                .getPublishedPeriods(Collections.singletonList(empID),
                        range.getStartDate(), range.getEndDate());
        Collection pubPeriods = null;
        if (pubPeriodsByEmp != null && !pubPeriodsByEmp.isEmpty())
        {
            // Only one employee was queried, so the first inner collection holds that employee's
            // periods.
            pubPeriods = (Collection) pubPeriodsByEmp.iterator().next();
            if (pubPeriods != null)
            {
                for (Iterator i = pubPeriods.iterator(); i.hasNext();)
                {
                    PublishingPeriod tp = (PublishingPeriod) i.next();
                    TimeRange pubRange = new TimeRange(tp.getStartTime(), tp
                            .getEndTime());

                    // if any publish is full -> it is okay! (partials do not count)
                    if (!tp.isPartialPublish() && range.isInside(pubRange))
                    {
                        pubPeriod = true;
                        break;
                    }
                }
            }
        }

        // This also applies when no periods came back at all, or when the inner collection was
        // null.
        if (!pubPeriod)
        {
            result = ValidationUtil.setSoftValidationResult(csr,
                    "CS_PUBLISHED_PERIOD_CHECK", null, this.getClass().getName());
        }

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        // Null when a full covering period was found.
        return result;

    }

}
