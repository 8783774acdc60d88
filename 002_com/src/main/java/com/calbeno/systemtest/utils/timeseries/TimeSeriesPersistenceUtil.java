/*
 * Thin static wrappers that read time-series data through the remote time series manager. The
 * manager is fetched from WfmRemoteEjbFactory on each call, and no state is kept between calls.
 */
package com.calbeno.systemtest.utils.timeseries;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.ServiceGoalsTraceUtil;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Date;

public class TimeSeriesPersistenceUtil {
	
	public static Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube traceCube, ID campaignID, ID mediaID, Date start, Date end) throws Exception {
		// Forwards every argument unchanged, and any remote failure propagates as the declared
		// Exception.
		return WfmRemoteEjbFactory.getTimeSeriesManager().getRawCombinedQueuesTimeSeries(traceCube, campaignID, mediaID, start, end);
	}
	
	public static ClientServiceGoalTraceCube getServiceGoalsTraceCube(ID campaignId, ID queueId, ID mediaId, Date start, Date end) throws Exception {
		 // Hands the lookup to ServiceGoalsTraceUtil and passes it the freshly obtained manager as
		 // the data source.
		 return ServiceGoalsTraceUtil.getServiceGoalsTraceCube(campaignId, queueId, mediaId, start, end, WfmRemoteEjbFactory.getTimeSeriesManager());
	}
	
}
