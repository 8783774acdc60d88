package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.payrollmanager.model.PayrollStatus;
import com.obritix.ejb.core.base.SessionEJBBase;

/**
 * <p>Title: PayrollStatusManagerEJB</p>
 * <p>Description: EJB class for managing payroll export status</p>
 */
public class PayrollStatusManagerEJB extends SessionEJBBase {
    /**
     * Shared by all instances and handed to the base class through getCategory.
     */
    private static Category m_cat =  Log.initCategory(PayrollStatusManagerEJB.class.getName());
    public PayrollStatusManagerEJB() {
        // Hands the class name to the base class setup.
        super.init(PayrollStatusManagerEJB.class.getName());
    }
    @Override
    protected Category getCategory() {
        return m_cat;
    }
    
    /**
     * Create Payroll Status in DB
     * @param status payroll status to persist
     * @return request id
     * @throws JdmoException
     */
    public ID createPayrollStatus(PayrollStatus status) throws JdmoException {
        return PayrollStatusDAO.createPayrollStatus(status);
    }

    /**
     * Update the running status of the payroll export
     * @param requestID
     * @param status
     * @throws JdmoException
     */
    public void updateStatus(ID requestID, int status) throws JdmoException {
        PayrollStatusDAO.updateStatus(requestID, status);
    }
    
    /**
     * Create a PayrollExportError record in DB
     * @param statusID
     * @param bundle
     * @param key
     * @param param
     * @return the internal ID for PayrollExportError record
     * @throws JdmoException
     */
    public ID createPayrollExportError(ID statusID, String bundle, String key, Object[] param) throws JdmoException {
        return PayrollExportErrorDAO.createPayrollExportError(statusID, bundle, key, param);
    }
}
