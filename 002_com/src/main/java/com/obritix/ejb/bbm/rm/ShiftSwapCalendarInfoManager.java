package com.obritix.ejb.bbm.rm;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Provides shift swap calendar information through the shift swap manager bridge registered in the GCR.
 */
public class ShiftSwapCalendarInfoManager {

	/**
	 * Resolved once in the constructor and reused by this instance.
	 */
	private ShiftSwapManagerBridge	shiftSwapManagerBridge;

	/**
	 * Fails construction if the GCR lookup or the bridge instantiation fails.
	 */
	public ShiftSwapCalendarInfoManager() throws Exception {
		shiftSwapManagerBridge = getShiftSwapManagerBridge();
	}

	/**
	 * Get approved shift swap items inside provided time range; currently always returns an empty list.
	 * 
	 * @return List<ShiftSwapCalendarInfo>
	 * @throws Exception
	 */
	public List<ShiftSwapCalendarInfo> getListApprovedShiftSwapCalendarInfo(Date startDateTimeGMT, Date endDateTimeGMT, List<ID> employeeIds) throws Exception {
		return Collections.emptyList();
	}

	/**
	 * Get shiftSwapManagerBridge given hook from gcr.
	 *
	 * @return ShiftSwapManagerBridge
	 * @throws Exception
	 */
	private ShiftSwapManagerBridge getShiftSwapManagerBridge() throws Exception {
		// Lazy guard; from the constructor the field is still null, so the lookup always runs
		// there.
		if (null == shiftSwapManagerBridge) {
			GCRManager remoteGCRManager = CoreManagerFactory.getGCRManagerRemote(false);
			// Takes the first SHIFT_SWAP_MANAGER entry; an empty collection throws
			// NoSuchElementException, and with several entries the iteration order decides which
			// one wins.
			Collection ents = remoteGCRManager.getGCREntryOfType("SHIFT_SWAP_MANAGER");
			final Class<?> bridgeClass = Class.forName(((GCREntry) ents.iterator().next()).getHook());
			// The hook class needs a public no-argument constructor and must implement
			// ShiftSwapManagerBridge, or a ClassCastException follows.
			shiftSwapManagerBridge = (ShiftSwapManagerBridge) bridgeClass.newInstance();
		}
		return shiftSwapManagerBridge;
	}

}
