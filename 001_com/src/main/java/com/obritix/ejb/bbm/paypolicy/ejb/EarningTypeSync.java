package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EarningTypeSync session bean.
 */
public interface EarningTypeSync extends EJBObject
{
	public EarningType getEarningType(ID idEarningType) throws JdmoException, RemoteException;

	/**
	 * The earning types of the given IDs.
	 */
	public Collection getEarningType(Collection colEarningTypeIDs) throws JdmoException, RemoteException;

	public EarningType[] getAllEarningTypes() throws JdmoException, RemoteException;

	/**
	 * All earning types, sorted by one of the EarningTypeManager.SORT_EARNINGTYPE_BY_ columns.
	 */
	public Collection getAllEarningTypes(int nSortColumn, boolean bAscending) throws JdmoException, RemoteException;

	/**
	 * Stores a new earning type and returns its ID.
	 */
	public ID insertEarningType(EarningType earningType) throws JdmoDuplicateKeyException, JdmoException, RemoteException;

	public void updateEarningType(EarningType earningType) throws JdmoDuplicateKeyException, JdmoException, RemoteException;

	public void removeEarningType(ID idEarningType) throws JdmoException, RemoteException;
}
