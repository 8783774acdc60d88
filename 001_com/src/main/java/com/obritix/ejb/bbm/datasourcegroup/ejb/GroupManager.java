package com.obritix.ejb.bbm.datasourcegroup.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the GroupManager session bean.
 */
public interface GroupManager extends EJBObject
{
	/**
	 * The groups (com.obritix.ejb.bbm.datasourcegroup.model.Group) of the data source.
	 */
	public Collection getGroupsByDatasource(ID idDataSource) throws BbmFinderException, RemoteException;

	/**
	 * All groups.
	 */
	public Collection getGroups() throws BbmFinderException, RemoteException;

	/**
	 * The types (com.obritix.ejb.bbm.datasourcegroup.model.GroupType) a data source group can be
	 * of.
	 */
	public Collection getSupportedGroupTypes() throws BbmFinderException, RemoteException;

	/**
	 * Stores a new group and returns its ID.
	 */
	public ID createGroup(Group group) throws BbmCreateException, RemoteException;

	/**
	 * Null when no group has that ID.
	 */
	public Group getGroupByID(ID idGroup) throws BbmFinderException, RemoteException;
}
