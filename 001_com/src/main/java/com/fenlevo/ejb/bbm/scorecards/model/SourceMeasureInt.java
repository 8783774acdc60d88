package com.fenlevo.ejb.bbm.scorecards.model;

import com.obritix.common.datatypes.ID;

/**
 * A source measure of the scorecards module.
 */
public interface SourceMeasureInt
{
	/**
	 * The ID and the name are all this interface exposes.
	 */
	public ID getId();

	public String getName();
}
