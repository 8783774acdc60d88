/*
 * Hands out a new ActivityQueueDAO through its no-argument constructor on each call.
 */
package com.obritix.ejb.bbm.activity.ejb;

public class ActivityQueueDAOFactory
{
	public ActivityQueueDAO createDAO()
	{
		return new ActivityQueueDAO();
	}
}
