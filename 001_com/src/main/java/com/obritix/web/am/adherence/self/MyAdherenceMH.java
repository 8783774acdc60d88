/*
 * Collects adherence data for the given employees and dates, the time-tracking events for the
 * employees that data covers, and the activities those events refer to, into one map under the
 * keys ADHERENCE_DATA, TRACKING_EVENTS and TRACKING_ACTIVITY_MAP. Each step uses the previous
 * step's result, so if any step throws, the returned map holds only the entries added before it.
 */
package com.obritix.web.am.adherence.self;

import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.web.am.adherence.AdherenceEJBInvoker;
import com.obritix.web.am.adherence.AdherenceHelper;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * This controller handles fetching summary level adherence data for My Adherence.
 */
public class MyAdherenceMH {
    public static HashMap getAdherenceData(RequestContext rc, Collection employeeIDs, java.util.Date startDate,
            java.util.Date endDate) {
        HashMap empMap = new HashMap(3);
        try {
            // Fixed query values: no last timestamp, page 0, sort cell -1 and sort direction 1.
            Date lastTimeStamp = null;
            int pageNumber = 0;
            int sortDirection = 1;
            int sortCell = -1;

            RTAAData data = AdherenceEJBInvoker.getAdherenceData(rc, employeeIDs, startDate, endDate, sortCell,
                    pageNumber, sortDirection, lastTimeStamp, AdherenceHelper.showUnavailable(rc));

            empMap.put("ADHERENCE_DATA", data);

            // Tracking events use the IDs the adherence result reports rather than the requested
            // IDs, with times in the viewer's time zone.
            HashMap trackingEvMap = AdherenceEJBInvoker.getTimeTrackingEvents(data.getEmployeeIDs(), startDate, endDate,
                    rc.getViewingTimeZone());
            empMap.put("TRACKING_EVENTS", trackingEvMap);

            // add activities map to empMap
            empMap.put("TRACKING_ACTIVITY_MAP", AdherenceHelper.getActivityMap(rc, trackingEvMap));

        } catch (Exception e) {

        }

        return empMap;
    }
}
