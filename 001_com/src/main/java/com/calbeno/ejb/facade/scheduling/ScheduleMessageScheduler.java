/*
 * Declares the remote operations of the schedule-message bean: persisting an incoming
 * ScheduleRequestsMessage and returning its new ID, plus three batch operations on ready,
 * completed and orphan requests. Every method declares RemoteException because each call goes
 * through an EJB remote interface.
 */
package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the Schedule Message EJB bean.
 */
public interface ScheduleMessageScheduler extends EJBObject {

	ID createMessage(ScheduleRequestsMessage message)
	throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;	
	
	public void scheduleReadyRequests() throws RemoteException;	
	
	public void updateStatusAndClearCompletedRequests() throws RemoteException;	
	
	public void 	clearOrphanRequests() throws RemoteException;	
}
