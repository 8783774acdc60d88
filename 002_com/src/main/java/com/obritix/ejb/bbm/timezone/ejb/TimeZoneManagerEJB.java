package com.obritix.ejb.bbm.timezone.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.core.base.SessionEJBBase;

/**
 * Session bean of the time zone information, bound as "obritix/timezoneinfo". Its remote
 * interface TimeZoneManager declares no business method of its own.
 */
public class TimeZoneManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One category for all instances, handed to the base class through getCategory.
	 */
	private static Category m_cat = Log.initCategory(TimeZoneManagerEJB.class.getName());

	public TimeZoneManagerEJB()
	{
		// Runs for every instance the container creates through the no-argument constructor.
		super.init(TimeZoneManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}
}
