package com.fenlevo.ejb.bbm.daonotifier;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * A listener a DAO notifies after it created, deleted or updated value objects.
 */
public interface DAOChangeHook
{
	/**
	 * Called after the DAO created the objects; all of them come in one array.
	 */
	public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException;

	/**
	 * Called after the DAO deleted the objects, all in one array.
	 */
	public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException;

	/**
	 * @param oldAndNewObjects the objects before and after the update, paired by index
	 */
	public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException;
}
