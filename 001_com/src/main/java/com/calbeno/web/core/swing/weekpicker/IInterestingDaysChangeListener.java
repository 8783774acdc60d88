package com.calbeno.web.core.swing.weekpicker;

import java.util.EventListener;

/**
 * Told when the days to highlight in a picker change.
 */
public interface IInterestingDaysChangeListener extends EventListener
{
	/**
	 * The days given were looked up for the span between the view start and end dates.
	 */
	void interestingDaysChanged(InterestingDaysChangeEvent event);
}
