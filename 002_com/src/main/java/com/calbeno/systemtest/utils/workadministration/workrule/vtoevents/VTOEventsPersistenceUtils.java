/*
 * Thin wrappers over the work rule manager obtained from WfmRemoteEjbFactory that create VTO
 * events and read them back by ID. save combines both steps: it creates the event, then fetches it
 * by the returned ID, so callers receive the stored state rather than their own object.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class VTOEventsPersistenceUtils {

	public static VTOEvent getVTOEvent(ID vtoEventId) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getVTOEventByID(vtoEventId);
	}

	public static ID createVTOEvent(VTOEvent vtoEvent) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().createVTOEvent(vtoEvent);
	}

	public static VTOEvent save(VTOEvent vtoEvent) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getVTOEventByID(WfmRemoteEjbFactory.getWorkRuleManager().createVTOEvent(vtoEvent));
	}

}
