/*
 * Picks the forecast calculator for a media ID: immediate and deferred media share the
 * volume-and-AHT calculator, outbound media get the outbound one, and any other ID raises
 * IllegalArgumentException.
 */
package com.calbeno.ejb.bbm.forecast.ejb.calculator;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;

public class ForecastCalculatorFactory
{
	static public IForecastCalculator createForecastCalculator(ID mediaId)
	{
		if(Media.isMediaImmediate(mediaId) || Media.isMediaDeferred(mediaId)) return(new VolumeAndAHTForecastCalculator());
		if(Media.isMediaOutbound(mediaId)) return(new OutboundForecastCalculator());
		throw(new IllegalArgumentException("ForecastCalculatorFactory - Media ID: " + mediaId + " is not supported"));
	}
}
