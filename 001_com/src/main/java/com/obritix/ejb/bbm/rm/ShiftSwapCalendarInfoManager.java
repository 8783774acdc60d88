/*
 * Looks up through the GCR registry which class implements ShiftSwapManagerBridge, creates it once
 * in the constructor, and forwards approved shift swap calendar queries to that instance.
 */
package com.obritix.ejb.bbm.rm;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ShiftSwapCalendarInfoManager {

	private ShiftSwapManagerBridge shiftSwapManagerBridge;

	public ShiftSwapCalendarInfoManager() throws Exception {
		this.shiftSwapManagerBridge = getShiftSwapManagerBridge();
	}

	public List<ShiftSwapCalendarInfo> getListApprovedShiftSwapCalendarInfo(Date startDateTimeGMT, Date endDateTimeGMT, List<ID> employeeIds) throws Exception {
		return shiftSwapManagerBridge.getListApprovedShiftSwapCalendarInfo(startDateTimeGMT, endDateTimeGMT, employeeIds);
	}

	/**
	 * Uses the hook of the first GCR entry of type SHIFT_SWAP_MANAGER as a class name and creates
	 * it reflectively, so that class needs an accessible no-argument constructor; with no entry,
	 * next() throws NoSuchElementException and construction fails.
	 */
	private ShiftSwapManagerBridge getShiftSwapManagerBridge() throws Exception{
		if(shiftSwapManagerBridge == null) {
			GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
			Collection entries = gcrManager.getGCREntryOfType(ShiftSwapManagerBridge.GCRTYPE);
			Class clazz =
				Class.forName(((GCREntry)entries.iterator().next()).getHook());
			shiftSwapManagerBridge = (ShiftSwapManagerBridge) clazz.newInstance();
		}
		return shiftSwapManagerBridge;
	}

}
