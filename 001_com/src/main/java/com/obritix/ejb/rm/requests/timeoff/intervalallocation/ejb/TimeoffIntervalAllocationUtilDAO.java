/*
 * Checks pending time-off requests against available paid time using a stored query, and reports
 * only the choices that fail. The class owns its own Jdmo, opened in the constructor. Callers run
 * checkAllocation as needed and then call cleanUp.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.calbeno.ejb.wfm.util.DAOUtil;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeoffIntervalAllocationUtilDAO
{
    private Jdmo dmo = null;
    
    public TimeoffIntervalAllocationUtilDAO()
    {
        dmo = new Jdmo(false);
    }
    
    /**
     * Releases the connection and clears the field, so a second call does nothing. After this,
     * checkAllocation would throw NullPointerException.
     */
    public void cleanUp()
    {
        if(dmo != null)
        {
            dmo.cleanUp();
            dmo = null;
        }
    }

    public Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(List<ID> listOfRequestsIDs) throws JdmoException
    {
        if( listOfRequestsIDs == null || listOfRequestsIDs.isEmpty() )
        {
            return Collections.emptyMap();
        }
        
        // The request IDs go to the stored query as one XML parameter, set at position 1.
        String xml = DAOUtil.converIdsToXml(listOfRequestsIDs);
        
        Map<Integer, TimeOffRequestChoiceSegment> map = new HashMap<Integer, TimeOffRequestChoiceSegment>();
        
        JdmoQuery jdmoQuery = dmo.createQuery("RM_PendingRequest_AvailableTime",3);
        jdmoQuery.setParSqlXml(1, xml);
        
        JdmoRowset res = dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        while(res.next() )
        {
            // Passing rows are skipped, so the map holds failures only and each stored segment has
            // passValidation false.
            boolean isPass = res.getBoolean("IsPass");
            if( isPass )
            {
                continue;
            }
            
            int toRequestID = res.getInt("TIMEOFFREQUESTID");
            int toChoiceID  = res.getInt("TimeoffChoiceID");
            
            Date segmentFailTime = TimeZoneUtil.toDate( res.getTimestamp("PaidSegmentStartTimeFailed"));
            
            TimeOffRequestChoiceSegment segment = new TimeOffRequestChoiceSegment(toRequestID, toChoiceID, segmentFailTime, isPass);
            
            // Keyed by choice ID; if several failing rows share a choice, the last row read
            // replaces earlier ones.
            map.put(toChoiceID, segment);
        }    
        
        return map;
    }    
    
    
}
