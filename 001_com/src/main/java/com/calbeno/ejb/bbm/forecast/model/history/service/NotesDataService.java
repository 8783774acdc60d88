/*
 * Fetches queue notes from the pulse TrackingManager that WfmManagerFactory supplies.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

public class NotesDataService implements INotesDataService {

	@Override
	public Collection<PulseNoteBO> getNotes(Collection<ID> queueIDs,
			Date startTime, Date endTime) throws BbmException {
		try {
			// The manager is looked up on every call; a RemoteException is rethrown as
			// BbmException, the only exception the interface declares.
			TrackingManager tm = WfmManagerFactory.getPulseTrackingManager();
			return tm.getPulseNotes(queueIDs, startTime, endTime);
		}
		catch (RemoteException ex) {
			throw new BbmException(ex);
		}
	}

}
