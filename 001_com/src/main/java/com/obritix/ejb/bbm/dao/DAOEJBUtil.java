/*
 * Wraps the create, update and delete calls of a DAO so that a caller sees only the operation's
 * declared checked exceptions: DAO exceptions of those types pass through unchanged, and runtime
 * exceptions are wrapped in the create, update or remove exception.
 */
package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.Collection;

/**
 * Runs the plain create, update and delete of a DAO for a session bean method: a failure is
 * handed to the bean's handleException under the method's name, which rolls the transaction
 * back, and thrown on; the DAO is cleaned up in every case.
 */
public class DAOEJBUtil {

    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private DAOEJBUtil() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static ID createObject(DAOBase dao, ValueObjectBase objValue, SessionEJBBase bean, String strMethod) throws BbmCreateException {
        try {
            // Returning from inside the try still runs the finally block, so cleanUp happens after
            // the new ID is obtained.
            return dao.createObject(objValue);
        } catch (BbmCreateException e) {
            bean.handleException(strMethod, e, true);
            throw e;
        } catch (RuntimeException e) {
            bean.handleException(strMethod, e, true);
            // A runtime failure is reported first and then wrapped, so callers need only handle
            // BbmCreateException.
            throw new BbmCreateException(e);
        } finally {
            // Runs on success and failure alike; an exception thrown here would replace one
            // already propagating.
            dao.cleanUp();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void updateObject(DAOBase dao, ValueObjectBase objValue, SessionEJBBase bean, String strMethod)
            throws MultiUserException, BbmUpdateException {
        try {
            dao.updateObject(objValue);
        } catch (MultiUserException e) {
            bean.handleException(strMethod, e, true);
            throw e;
        } catch (BbmUpdateException e) {
            bean.handleException(strMethod, e, true);
            throw e;
        } catch (RuntimeException e) {
            bean.handleException(strMethod, e, true);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void deleteObjects(DAOBase dao, Collection colIDs, SessionEJBBase bean, String strMethod) throws BbmRemoveException {
        try {
            dao.deleteObjects(colIDs);
        } catch (BbmRemoveException e) {
            bean.handleException(strMethod, e, true);
            throw e;
        } catch (RuntimeException e) {
            bean.handleException(strMethod, e, true);
            throw new BbmRemoveException(e);
        } finally {
            dao.cleanUp();
        }
    }
}
