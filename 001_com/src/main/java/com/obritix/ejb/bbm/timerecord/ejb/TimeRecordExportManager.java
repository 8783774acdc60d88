/*
 * Remote EJB interface for time-record export: setting given records posted or unposted, and
 * locking or unlocking work resources' records within a pay period.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmUpdateException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface TimeRecordExportManager extends EJBObject
{
        void handleTimeRecord (Collection ids,boolean flag) throws BbmUpdateException, RemoteException; 
        void lockTimeRecord (Collection workResourceIDs, ID payPeriodID) throws BbmUpdateException, RemoteException;        
        void unLockTimeRecord (Collection workResourceIDs, ID payPeriodID) throws BbmUpdateException, RemoteException;        
}
