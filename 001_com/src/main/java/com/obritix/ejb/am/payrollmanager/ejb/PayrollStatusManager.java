package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.am.payrollmanager.model.PayrollStatus;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <p>Title: PayrollStatusManager</p>
 * <p>Description: Remote interface for PayrollStatusManagerEJB</p>
 */
public interface PayrollStatusManager extends EJBObject {

    /**
     * Create Payroll Status in DB
     * @param status payroll status to persist
     * @return request id
     * @throws JdmoException
     * @throws RemoteException
     */
    public ID createPayrollStatus(PayrollStatus status) throws JdmoException, RemoteException;

    /**
     * Update the running status of the payroll export
     * @param requestID
     * @param status
     * @throws JdmoException
     * @throws RemoteException
     */
    public void updateStatus(ID requestID, int status) throws JdmoException, RemoteException;
    
    /**
     * Create a PayrollExportError record in DB
     * @param statusID
     * @param bundle
     * @param key
     * @param param
     * @return PayrollExportError id
     */
    public ID createPayrollExportError(ID statusID, String bundle, String key, Object[] param) throws JdmoException, RemoteException;
}
