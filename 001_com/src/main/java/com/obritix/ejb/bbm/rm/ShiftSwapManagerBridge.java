/*
 * Contract for a pluggable shift swap source whose implementing class is registered in the GCR
 * under the GCRTYPE key and found by ShiftSwapCalendarInfoManager.
 */
package com.obritix.ejb.bbm.rm;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface ShiftSwapManagerBridge {

	public static final String GCRTYPE = "SHIFT_SWAP_MANAGER";

	public List<ShiftSwapCalendarInfo> getListApprovedShiftSwapCalendarInfo(Date startDateTimeGMT, Date endDateTimeGMT, List<ID> employeeIds) throws BbmFinderException, RemoteException;

}
