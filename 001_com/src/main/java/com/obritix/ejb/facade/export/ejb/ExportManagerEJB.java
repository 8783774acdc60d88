/*
 * Session bean that serves export requests by building an ExportDAO from the caller's field info
 * and SQL pieces and returning the result of its getObjects call.
 */
package com.obritix.ejb.facade.export.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.base.FacadeException;

import java.rmi.RemoteException;
import java.util.Collection;

public class ExportManagerEJB
	extends SessionEJBBase {
	private static final long serialVersionUID = 1L;
	private static Category m_cat =
		Log.initCategory(ExportManagerEJB.class.getName());

	/**
	 * Constructor
	 */
	public ExportManagerEJB() {
		super();
	}

	protected Category getCategory() {
		return m_cat;
		}
	public Collection getValueObjects(
		FieldInfo info,
		String selectStmt,
		String fromWhereClause)
		throws FacadeException, RemoteException {
		ExportDAO dao = new ExportDAO(info, selectStmt, fromWhereClause);
		try {
			return dao.getObjects("");
		} catch (Exception ex) {
			// Any failure goes to handleException and is rethrown wrapped as FacadeException; the
			// finally block calls cleanUp on the DAO whether the read succeeds or fails.
			handleException(ex);
			throw new FacadeException(ex);
		} finally {
			dao.cleanUp();
		}
	}

}
