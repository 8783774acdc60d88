/*
 * Creates a phantom for an employee and scheduling period over a time range on the server, then
 * returns it reloaded by its new ID.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Date;

public class PhantomUtils {

	public static Phantom createPhantom(ID employeesId, ID spID, Date starTime, Date endTime) throws Exception {

		ID phantomID = WfmRemoteEjbFactory.getScheduleAccessManager().createPhantom(employeesId,spID , starTime, endTime);

		return  WfmRemoteEjbFactory.getScheduleAccessManager().getPhantomByID(phantomID);
	}

}
