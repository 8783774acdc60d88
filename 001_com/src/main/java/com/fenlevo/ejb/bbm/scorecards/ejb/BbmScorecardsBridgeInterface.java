package com.fenlevo.ejb.bbm.scorecards.ejb;

import java.util.Collection;

/**
 * The bridge to the scorecards module, registered in the GCR under BBM_SCORECARDS_BRIDGE.
 */
public interface BbmScorecardsBridgeInterface
{
	/**
	 * @return the core source measures (SourceMeasureInt) of the scorecards module
	 */
	public Collection getCoreSourceMeasures() throws Exception;
}
