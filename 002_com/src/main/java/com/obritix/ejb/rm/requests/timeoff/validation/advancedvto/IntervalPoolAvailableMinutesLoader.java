package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeoffIntervalAllocationUtilDAO;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is used by all processors, allowing the rules to load the same information used 
 * by other rules and not duplicate the query.
 *
 */
public class IntervalPoolAvailableMinutesLoader 
{
    /** the intervals held against the pool */
    private final Map<Date, List<TimeOffIntervalAllocation>> intervalPoolAllocations;
    /** the id of the request to load for */
    private final ID toRequestID;
    
    public IntervalPoolAvailableMinutesLoader(ID toRequestID)
    {
        this.toRequestID = toRequestID;
        intervalPoolAllocations = new HashMap<Date, List<TimeOffIntervalAllocation>>();
    }
    
    /** return the available minutes from the interval pool for the rule validation */
    public List<AvailableMinutesInterval> getAvailableMinutesFromIntervalPool(Date start, Date end)
    {
        List<TimeOffIntervalAllocation> allocations = getIntervalAllocationsForRequest(start, end);
        return AvailableMinutesInterval.fromTimeOffIntervalAllocation(allocations);
    }
    
    /**
     * generated the list of time off interval allocations for a request.
     * @return the list.
     */
    private List<TimeOffIntervalAllocation> getIntervalAllocationsForRequest(Date start, Date end)
    {
        // Cached by start date only; a later call with the same start but another end returns the
        // first result.
        if (intervalPoolAllocations.containsKey(start))
            return intervalPoolAllocations.get(start);
        
        TimeoffIntervalAllocationUtilDAO dao = null;
        try
        {
            dao = new TimeoffIntervalAllocationUtilDAO();
            List<TimeOffIntervalAllocation> allocs = dao.getAvailableMinutesForRequest(toRequestID,
                    start, end);
            // now fill gaps
            allocs = GapFillTimeOffIntervalAllocation.zeroFillGaps(allocs, start, end);
            // Stores the gap filled list so other processors get the same objects.
            intervalPoolAllocations.put(start, allocs);
            return allocs;
        }
        catch (Exception e)
        {
            throw RmRuntimeException.toRuntimeException(e);
        }
        finally
        {
            // Runs on success and failure so the DAO is always cleaned up once created.
            dao.cleanUp();
        }
    }
}
