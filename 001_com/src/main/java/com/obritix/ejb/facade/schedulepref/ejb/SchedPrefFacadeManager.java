/*
 * Remote EJB interface for the schedule preference facade. It reads an employee's simple
 * preference for a date and saves an edited one, returning an ID; every call may also fail with
 * RemoteException.
 */
package com.obritix.ejb.facade.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.facade.schedulepref.model.SimpleSchedPrefFacade;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

public interface SchedPrefFacadeManager extends EJBObject {
    
    public SimpleSchedPrefFacade getSimpleSchedulePreference( ID idEmployee, Date dtViewDate) throws FacadeException, RemoteException;

    public ID updateSimpleSchedulePreference( SimpleSchedPrefFacade item) throws FacadeException, RemoteException;

}
