/*
 * Wraps calls to the remote work rule manager from WfmRemoteEjbFactory to read, create and delete
 * shift events directly, without the web page. Each method fetches the manager on its own call and
 * keeps no state between calls.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class ShiftEventsPersistenceUtils {

	public static ShiftEvent getShiftEvent(ID shiftEventId) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getShiftEvent(shiftEventId);
	}
	public static Collection<ShiftEvent> getShiftEvents(ID orgId) throws Exception {
		// This makes the same manager call as getShiftEventByOrg below, so the two return the same
		// data.
		return WfmRemoteEjbFactory.getWorkRuleManager().getShiftEventsByOrg(orgId);
	}
	
    public static ShiftEvent createShiftEvent(ShiftEvent shiftEvent) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().createShiftEvent(shiftEvent);
    }

    public static Collection<ShiftEvent> getShiftEventByOrg(ID orgId) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getShiftEventsByOrg(orgId);
    }

    public static void deleteShiftEvents(Collection<ID> ids) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().deleteShiftEvents(ids);
    }
    
	public static ShiftEvent getShiftEvent(String name, ID orgId) throws Exception {
        // Returns the first stored event of the organization whose name equals the argument
        // exactly. If no event matches, get() throws NoSuchElementException.
        return WfmRemoteEjbFactory.getWorkRuleManager().getShiftEventsByOrg(orgId).stream()
                .filter(shiftEvent -> shiftEvent.getName().equals(name))
                .findFirst().get();
	}

}
