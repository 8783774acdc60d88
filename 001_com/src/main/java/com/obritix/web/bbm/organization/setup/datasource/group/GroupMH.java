package com.obritix.web.bbm.organization.setup.datasource.group;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static entry points for the data source groups; each call goes to the group manager from
 * BbmManagerFactory.
 */
public class GroupMH extends ModelHandler {

	/**
	 * Gets a data source group by its ID.
	 * @param idGroup
	 * @return the group
	 */
	public static Group getGroupByID(ID idGroup) throws RemoteException, BbmFinderException, BbmEJBCreateException {
		return BbmManagerFactory.getGroupManager().getGroupByID(idGroup);
	}

	/**
	 * Maps the IDs of the given groups to their names; IDs with no group get no entry.
	 * @param groupIDs
	 * @return {@link HashMap} of group ID to group name
	 */
	public static HashMap getGroupNamesByIDs(Collection groupIDs) throws RemoteException, BbmFinderException,
			BbmEJBCreateException {
		HashMap names = new HashMap();
		// Returning early avoids loading every group when no names are asked for.
		if (groupIDs == null || groupIDs.isEmpty()) {
			return names;
		}
		// Every group is loaded once and matched in memory, so the cost grows with the total
		// number of groups, not with the IDs asked for.
		for (Iterator it = BbmManagerFactory.getGroupManager().getGroups().iterator(); it.hasNext();) {
			Group group = (Group) it.next();
			if (groupIDs.contains(group.getID())) {
				names.put(group.getID(), group.getName());
			}
		}
		return names;
	}

	/**
	 * Gets the groups of a data source whose names contain the query (any case; all groups when
	 * the query is empty), at most maxRows of them (no limit when maxRows is not positive). The
	 * manager returns them ordered by name, which is the only order the pages ask for.
	 * @param idDataSource
	 * @param maxRows
	 * @param query
	 * @param orderBy
	 * @return {@link Collection} of groups, as an ArrayList
	 */
	public static Collection getGroupsLinkedToDataSourceID(ID idDataSource, int maxRows, String query, String orderBy)
			throws RemoteException, BbmFinderException, BbmEJBCreateException {
		ArrayList result = new ArrayList();
		Collection groups = BbmManagerFactory.getGroupManager().getGroupsByDatasource(idDataSource);
		if (groups == null) {
			return result;
		}
		// Trimmed and lower-cased once, so a query of only spaces matches every group, like an
		// empty one.
		String search = (query == null) ? "" : query.trim().toLowerCase();
		for (Iterator it = groups.iterator(); it.hasNext();) {
			// Checked before taking the next group, so reading stops once the limit is reached;
			// e.g. maxRows 10 stops after the tenth match. A maxRows of 0 or less never stops it.
			if (maxRows > 0 && result.size() >= maxRows) {
				break;
			}
			Group group = (Group) it.next();
			// A group with no name matches only an empty query.
			if (search.length() == 0 || (group.getName() != null && group.getName().toLowerCase().contains(search))) {
				result.add(group);
			}
		}
		return result;
	}
}
