/*
 * Fetches forecast notes for a set of queue IDs over a date range from the forecasting server. It
 * returns an empty list when there are no IDs.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Forecast notes data service to be deployed by client. 
 */
public class ClientNotesDataService implements INotesDataService
{
	private FormManager m_formManager;

	public ClientNotesDataService(FormManager manager)
	{
		m_formManager = manager;
	}

	@Override
	public Collection<PulseNoteBO> getNotes(Collection<ID> queueIDs, Date startDate, Date endDate) 
	throws BbmException 
	{
		// With null or empty IDs, no proxy is created and no server call is made.
		if (null == queueIDs || queueIDs.isEmpty())
		{
			return Collections.emptyList();
		} 
		// Send notes requests to the forecasting host.
		ForecastingServerProxy proxy =
			ForecastingServerProxyFactory.create(MediaType.UNKNOWN, m_formManager);
		// The proxy is created with MediaType.UNKNOWN because only IDs are at hand and there is no
		// queue whose media could pick the server.
		return proxy.getNotes(queueIDs, startDate, endDate);
	}
}
