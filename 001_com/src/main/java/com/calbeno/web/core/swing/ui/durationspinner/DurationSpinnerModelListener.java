/*
 * Callback that DurationSpinnerModel calls after its total minutes change.
 */
package com.calbeno.web.core.swing.ui.durationspinner;

public interface DurationSpinnerModelListener
{
	public void minutesChanged(DurationSpinnerModelChangeEvent event);
}
