package com.obritix.web.bbm.earningtype;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import com.obritix.ejb.bbm.paypolicy.model.EarningTypeManager;
import com.obritix.web.core.base.ModelHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static entry points for the earning types the activity pages show; the lookups go through
 * EarningTypeManager.
 */
public class EarningTypeModelHandler extends ModelHandler {

	/**
	 * Maps the IDs of the given earning types to their names; IDs with no earning type get no entry.
	 */
	public static Map<ID, String> buildEarningTypeMap(Collection<ID> earningTypeIDs) throws BbmFinderException {
		Map<ID, String> earningTypeMap = new HashMap<ID, String>();
		// A null or empty input returns an empty map without calling the manager.
		if (earningTypeIDs == null || earningTypeIDs.isEmpty()) {
			return earningTypeMap;
		}
		// The IDs are copied into a list for the manager call; the caller's collection is left as
		// it is.
		Collection earningTypes = EarningTypeManager.getEarningType(new ArrayList<ID>(earningTypeIDs));
		if (earningTypes != null) {
			for (Iterator it = earningTypes.iterator(); it.hasNext();) {
				EarningType earningType = (EarningType) it.next();
				// The map is keyed by the ID the earning type reports, so a duplicate ID keeps the
				// last name read.
				earningTypeMap.put(earningType.getId(), earningType.getName());
			}
		}
		return earningTypeMap;
	}

	/**
	 * All earning types as (ID, name) pairs for a drop-down, sorted by one of the
	 * EarningTypeManager.SORT_EARNINGTYPE_BY_ columns.
	 */
	public static Collection<StringsPair> getEarningTypesStringsPair(int sortColumn, boolean ascending)
			throws BbmFinderException {
		Collection<StringsPair> pairs = new ArrayList<StringsPair>();
		Collection earningTypes = EarningTypeManager.getAllEarningTypes(sortColumn, ascending);
		if (earningTypes != null) {
			for (Iterator it = earningTypes.iterator(); it.hasNext();) {
				EarningType earningType = (EarningType) it.next();
				// The ID goes in as a string, the value form a drop-down posts back.
				pairs.add(new StringsPair(earningType.getId().toString(), earningType.getName()));
			}
		}
		return pairs;
	}
}
