/*
 * Contract for fetching the notes attached to a set of queues between a start and an end time.
 */
package com.calbeno.ejb.bbm.forecast.model.history.service;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;

import java.util.Collection;
import java.util.Date;

public interface INotesDataService {

	Collection<PulseNoteBO> getNotes(Collection<ID> queueIDs, Date startTime, Date endTime) throws BbmException;
	
}
