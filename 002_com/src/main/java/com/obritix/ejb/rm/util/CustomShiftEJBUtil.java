package com.obritix.ejb.rm.util;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.util.Collection;

public class CustomShiftEJBUtil
{
	private static final Category LOG = Log.initCategory(CustomShiftEJBUtil.class.getName());
	/**
	 * Cannot be instantiated
	 */
	private CustomShiftEJBUtil()
	{
	}
	
	/**
	 * Returns the properties file string key given the custom shift request sub types.
	 * 
	 * @param subType sub type of the request
	 * 
	 * @return properties file string key
	 */
	public static String getRequestSubTypeStringKey(int subType)
	{
		String key;
		// Compares against the sub-type constants in order; any value that matches none falls
		// through to the new regular shift key.
		if(subType == CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt())
		{
			key = "CSR_SUBTYPE_OT_SHIFT_CHANGE";
		} 
		else if(subType == CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt())
		{
			key = "CSR_SUBTYPE_NEW_OT_SHIFT";
		}
		else if(subType == CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt())
		{
			key = "CSR_SUBTYPE_REG_SHIFT_CHANGE";
		}
		else
		{	
			key = "CSR_SUBTYPE_NEW_REG_SHIFT";
		}
		return key;
	}
	
	/**
	 * Checks if the given shift assignment is already published on the schedule, i.e. a shift
	 * assignment with the same start and end time exists for the same work resource.
	 * 
	 * @param sa shift assignement object that represent a published custom shift
	 * @param sam DMO of schedule access manager
	 * 
	 * @return true if the assignment is already on the schedule it supposed to be on, false otherwise
	 */
	public static boolean isPublishedShiftInSync(ShiftAssignment sa, ScheduleAccessManager sam)
	{
		try 
		{
			// 128 is the shift assignment type
			Collection events = RequestUtil.getEventsDuringPeriod(sa.getWorkResourceID(), 
				128, true, sa.getStartTime(), sa.getEndTime(), sam);
			
			for(Object event : events)
			{
				if(event instanceof ShiftAssignment)
				{
					ShiftAssignment publishedSA = (ShiftAssignment)event;
					// Matches only when both start and end equal the given assignment's times; the
					// start check appears twice, so it adds nothing to the test.
					if(publishedSA != null 
						&& sa.getStartTime().equals(publishedSA.getStartTime())
						&& sa.getStartTime().equals(publishedSA.getStartTime())
						&& sa.getEndTime().equals(publishedSA.getEndTime()))
					{
						return true;
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure in the lookup is logged and reported as not in sync rather than thrown.
			ex.printStackTrace();
			LOG.error(ex);
		}
		return false;
	}
}
