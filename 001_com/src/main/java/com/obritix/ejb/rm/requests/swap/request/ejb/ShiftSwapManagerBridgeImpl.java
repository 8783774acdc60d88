/*
 * Serves approved shift-swap calendar entries through ShiftSwapManagerBridge. When the advanced
 * shift-swap calendar license check fails, the caller gets an empty list. Otherwise a new
 * ShiftSwapRequestDAO is built at a fixed detail level and its query result is returned unchanged.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.rm.ShiftSwapManagerBridge;
import com.obritix.ejb.rm.util.LicenseUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements a bridge to abstract some of the logic of calling various RM methods.
 */

public class ShiftSwapManagerBridgeImpl implements ShiftSwapManagerBridge
{
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.rm.ShiftSwapManagerBridge#getListApprovedShiftSwapCalendarInfo(java.util.Date, java.util.Date, java.util.List)
	 */
	public List<ShiftSwapCalendarInfo> getListApprovedShiftSwapCalendarInfo(Date startDateTimeGMT, Date endDateTimeGMT, List<ID> employeeIds) throws BbmFinderException
	{
		// Unlicensed callers get an immutable empty list and no database query runs.
		if(!LicenseUtil.isAdvancedRMShiftSwapCalendarInfo()) {
			return Collections.emptyList();
		}
		long detailLevel = 32769L;
		ShiftSwapRequestDAO dao = new ShiftSwapRequestDAO(detailLevel);

		return dao.getListApprovedShiftSwapCalendarInfo(startDateTimeGMT, endDateTimeGMT, employeeIds);
	}

		
}
