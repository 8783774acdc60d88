package com.calbeno.ejb.bbm.forecast.model.history.provider;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.history.service.NotesDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.OutboundHistoryDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.VolumeAndAhtHistoryDataService;

/**
 * Chooses the history provider that matches a queue's media, reading the campaign's history on
 * the server.
 */
public class HistoryProviderFactory
{
	/**
	 * Each call builds a new provider with its own data services, and isWhatIf is passed on to
	 * them.
	 */
	static public IHistoryProvider createHistoryProvider(Campaign campaign, Media media, Queue queue, TimeContext timeContext,
			boolean isWhatIf) throws BbmEJBCreateException
	{
		// Outbound history carries call lists as well; immediate and deferred media share the
		// volume and AHT history, and any other media is not forecast from history.
		if(Media.isMediaOutbound(media.getID()))
			return(new OutboundHistoryProvider(queue, timeContext, new OutboundHistoryDataService(campaign, isWhatIf), new NotesDataService()));
		if(Media.isMediaImmediate(media.getID()) || Media.isMediaDeferred(media.getID()))
			return(new QueueHistoryTimeSeriesProvider(queue, timeContext, new VolumeAndAhtHistoryDataService(campaign, isWhatIf), new NotesDataService()));
		// The exception is unchecked, so callers see it even though only BbmEJBCreateException is
		// declared.
		throw(new IllegalArgumentException("HistoryProviderFactory - Media ID: " + media.getID() + " is not supported"));
	}
}
