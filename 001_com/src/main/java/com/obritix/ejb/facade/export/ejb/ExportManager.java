/*
 * Remote interface through which clients pass a FieldInfo with raw select and from/where SQL and
 * get back the matching value objects.
 */
package com.obritix.ejb.facade.export.ejb;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.facade.base.FacadeException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface ExportManager
	extends EJBObject {
	public Collection getValueObjects(
		FieldInfo info,
		String selectStmt,
		String fromWhereClause)
		throws FacadeException, RemoteException;
	
}
