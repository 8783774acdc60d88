/*
 * Receives JMS messages, unwraps any ObjectMessage that carries a ScheduleRequestsMessage, and
 * hands it to a ScheduleMessageScheduler remote bean obtained once in ejbCreate. The container
 * must call setMessageDrivenContext before ejbCreate, because ejbCreate reads the timer service
 * from that context. If persisting through the scheduler throws, the requests in the message are
 * given a not-scheduled status through WSAutoScheduleRequestDAO. onMessage catches every exception
 * and only logs it, so no exception escapes to the container. ejbTimeout does nothing.
 */
package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestDAO;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TimedObject;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * WS Facade Scheduling Manager MDB that persists schedule request messages received as JMS object messages.
 */
public class FacadeSchedulingManagerMDB implements MessageDrivenBean, MessageListener, TimedObject {
	/**
	 * serial version identifier
	 */
	private static final long serialVersionUID = 6672055979033740487L;
	MessageDrivenContext 	messageDrivenContext;
	TimerService			timerService;
	ScheduleMessageScheduler scheduler;
	private static Category m_cat = Log.initCategory(FacadeSchedulingManagerMDB.class.getName());
	
	public void ejbCreate() throws CreateException {
		// Depends on messageDrivenContext already being set; with a null context this line throws
		// NullPointerException.
		this.timerService = messageDrivenContext.getTimerService();
		try {
			scheduler = FacadeManagerFactory.getScheduleMessageScheduler();
		} catch (Exception e) {
			Object[] param = { ScheduleMessageScheduler.class.getName() };
			m_cat.l7dError("EJB_CREATE_FAILURE", param, e);
			// The cause is logged above but not chained, so the CreateException itself carries no
			// cause.
			throw new CreateException();
		}
	}

	public void ejbRemove() throws EJBException {
	}

	public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext) throws EJBException {
		this.messageDrivenContext = messageDrivenContext;
	}

	public void onMessage(Message msg) {
		try {
			if (msg instanceof ObjectMessage) {
				Object obj = ((ObjectMessage) msg).getObject();
				m_cat.debug(obj);
				// Object messages holding any other type are dropped without a log entry; only
				// messages that are not ObjectMessage get a warning.
				if (obj instanceof ScheduleRequestsMessage) {
					ScheduleRequestsMessage message = (ScheduleRequestsMessage) obj;
					createMessage(message);
				}
			}else{
				m_cat.warn("The message type " + msg.getClass().getName() + " is not a javax.jms.ObjectMessage");
			}
		}
		catch (Exception e) {
			Object[] param = { "onMessage", FacadeSchedulingManagerMDB.class.getName() };
			m_cat.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
		}

	}

	
	public void ejbTimeout(Timer timer) {
	}

	private void createMessage(ScheduleRequestsMessage message) throws JdmoException {
		
		try {
			scheduler.createMessage(message);
		} catch (Exception any) {
			m_cat.error("Could not persist schedule message", any);
			// Runs inside the catch, so a JdmoException from the status update propagates to
			// onMessage, where it is logged and swallowed.
			updateRequestsForFailedCreation(message);
		}
	}

	private void updateRequestsForFailedCreation(ScheduleRequestsMessage message) throws JdmoException {
		WSAutoScheduleRequestDAO dao = new WSAutoScheduleRequestDAO();
		try {
			// "N" = not scheduled, "E" = error message type
			dao.updateScheduleStatus(message.getRequestsToSchedule(), 
					                 "N", 
					                 "E", 
					                 "Could not schedule as the scheduling message could not be persisted");
		} finally {
			// Placed in finally so the DAO is cleaned up whether the status update succeeds or
			// throws.
			dao.cleanUp();
		}
		
	}
}
