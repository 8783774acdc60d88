/*
 * Adds reading, writing and mixed-value checking of an actual-hours flag to the service goals
 * queue model contract.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel;

public interface IDeferredMediaServiceGoalsQueueModel extends IServiceGoalsQueueModel {
	boolean isBasedOnActualHours();
	void setIsBasedOnActualHours(boolean value);
	boolean isBasedOnActualHoursMultiValue();
}
