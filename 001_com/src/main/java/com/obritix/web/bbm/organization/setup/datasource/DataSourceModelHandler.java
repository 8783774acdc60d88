package com.obritix.web.bbm.organization.setup.datasource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static entry points for the data sources; each call goes to the data source manager from
 * BbmManagerFactory. Data sources are organization scoped when their groups are assigned to
 * organizations: an organization then sees the data sources that hold groups of its own.
 */
public class DataSourceModelHandler extends ModelHandler {

	/**
	 * Gets the top (parent) data sources. The manager returns them ordered by name, which is the
	 * only order the pages ask for.
	 * @param orderBy
	 * @return {@link Collection} of {@link DataSource}
	 */
	public static Collection getParentDataSources(String orderBy) throws RemoteException, BbmFinderException,
			BbmEJBCreateException {
		Collection dataSources = BbmManagerFactory.getDataSourceManager().getParentDataSources();
		// A null from the manager becomes an empty list, so callers, including the organization
		// filter below, can always iterate the result.
		return (dataSources == null) ? new ArrayList() : dataSources;
	}

	/**
	 * Gets the top (parent) data sources holding at least one group of the organization, in the
	 * order of {@link #getParentDataSources(String)}.
	 * @param orderBy
	 * @param orgID
	 * @return {@link Collection} of {@link DataSource}
	 */
	public static Collection getParentDataSources(String orderBy, ID orgID) throws RemoteException,
			BbmFinderException, BbmEJBCreateException {
		Set orgDataSourceIDs = new HashSet();
		Collection groups = BbmManagerFactory.getGroupManager().getGroups();
		// With no organization ID the set stays empty and no data source passes the filter, so the
		// result is empty rather than every data source.
		if (groups != null && orgID != null) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				Group group = (Group) it.next();
				if (orgID.equals(group.getOrganizationID())) {
					// A set, so a data source holding several groups of the organization appears
					// once in the result.
					orgDataSourceIDs.add(group.getDatasourceID());
				}
			}
		}
		Collection result = new ArrayList();
		// Filtering the full parent list keeps its name order. Only a data source whose own ID
		// holds a group of the organization is kept.
		for (Iterator it = getParentDataSources(orderBy).iterator(); it.hasNext();) {
			DataSource dataSource = (DataSource) it.next();
			if (orgDataSourceIDs.contains(dataSource.getID())) {
				result.add(dataSource);
			}
		}
		return result;
	}

	/**
	 * @return whether the data sources are organization scoped: some data source group is assigned
	 *         to an organization
	 */
	public static boolean isOrgScopedDataSource() throws RemoteException, BbmFinderException, BbmEJBCreateException {
		Collection groups = BbmManagerFactory.getGroupManager().getGroups();
		if (groups != null) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				// One group assigned to any organization is enough, so the loop stops at the
				// first.
				if (((Group) it.next()).getOrganizationID() != null) {
					return true;
				}
			}
		}
		return false;
	}
}
