/*
 * Remote EJB interface for running staffing calculations over a collection and date range, and for
 * reading a queue's service-level answer waiting time.
 */
package com.obritix.ejb.facade.staffing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.facade.base.FacadeException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

public interface StaffingFacade extends EJBObject {

    /**
     * The implementation uses startDate as the last query date.
     */
    public void calculateStaffing(Collection dsColl, Date startDate,
            Date endDate, long lookBackDays, long empChunkSize) throws FacadeException, RemoteException;

    public void calculateStaffing(Collection dsColl, Date startDate,
            Date endDate, Date lastQueryDate, long lookBackDays, long empChunkSize) throws FacadeException, RemoteException;

    /**
     * This is the full form; the shorter overloads pass profiling as false.
     */
    public void calculateStaffing(Collection dsColl, Date startDate,
            Date endDate, Date lastQueryDate, long lookBackDays, long empChunkSize, boolean enableProfiling)
            throws FacadeException, RemoteException;

    /**
     * Returns null when no matching row exists.
     */
    public Integer getSLWaitingTime(ID queID, Date startDate) throws FacadeException, RemoteException;
}
