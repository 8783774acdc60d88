/*
 * Receives time-off calculator notifications over JMS, unwraps each TONotifyMessage and passes it
 * through hours-per-day updating, interval handling and, when flagged, a waitlist scan. Both
 * managers are looked up once in ejbCreate and used by every later message. Processing failures
 * are counted per JMS message ID in a static map shared by all bean instances. While a message
 * asks for retry and its count is under the limit, onMessage ends with a runtime exception so the
 * message is delivered again; otherwise the failure is logged and the message is dropped.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalNotificationHandler;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.CreateException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * This JMS listener receives messages from the calculator to notify of
 * TOHoursPerDay limit events.
 *
 */
public class TONotificationHandlerMDB implements MessageDrivenBean, MessageListener {

    private static final long serialVersionUID = 1L;
    /**
     * Set in ejbCreate and null before it; transient so they are not part of the serialized bean
     * state.
     */
    private transient TOWaitlistManager toWaitlistManager;
    private transient TOHoursPerDayManager toHoursPerDayManager;

    private static final Category LOG = Log.initCategory(TONotificationHandlerMDB.class.getName());

    /**
     * Caps failed attempts: handleException rethrows for counts 1, 2 and 3, but on the fourth
     * failure the count is 4, which is not below 4, so the message is given up.
     */
    private static final int MSG_REDELIVERY_ATTEMPTS = 4;

    /**
     * Static, so it is shared by every bean instance in the JVM, hence the concurrent map; an
     * entry is removed when its message later succeeds or is finally given up.
     */
    private static final Map<String, Integer> failedMsgIds = new ConcurrentHashMap<String, Integer>();
    
    /**
     * Creates a new TONotification instance
     * @throws javax.ejb.CreateException if a manager could not be obtained
     */
    public void ejbCreate() throws CreateException {
      // Each manager lookup has its own try, so a failure is logged with this method's name and
      // turned into a CreateException.
      try {
          toWaitlistManager = RmManagerFactory.getInstance(true).getTOWaitlistManager(); 
      } catch (Exception e) {
          Object[] param = {"ejbCreate", TONotificationHandlerMDB.class.getName()};
          LOG.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
          throw new CreateException();
      }
      try {
            toHoursPerDayManager = RmManagerFactory.getInstance(true).getTOHoursPerDayManager(); 
        } catch (Exception e) {
            Object[] param = {"ejbCreate", TONotificationHandlerMDB.class.getName()};
            LOG.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
            throw new CreateException();
        }
    }

    /**
     * Empty implementation of ejbRemove
     */
    public void ejbRemove() {}

    /**
     * Empty implementation of setMessageDrivenContext
     * @param dummy not used
     */
    public void setMessageDrivenContext(MessageDrivenContext dummy) {}

    /**
     * Looks the manager up from the factory each call instead of reading the instance field.
     */
    protected static TOWaitlistManager getTOWaitlistManager() throws BbmCreateException {
        return RmManagerFactory.getInstance(true).getTOWaitlistManager();
    }

    /**
     * On receipt of a TO calculation notification, it will be
     * processed by the TO waitlist manager to see if the notification
     * means something for a waitlisted TO request.
     * @param msg <code>Message</code>, a JMS message
     */
    public void onMessage(Message msg) {

        // Other message types are dropped without being logged or counted as failures.
        if (!(msg instanceof ObjectMessage)) {
            return;
        }

        TONotifyMessage notifyMessage = null;
        String msgID = null;

        try {
            // Read first so that if a later step throws, handleException can count the failure
            // against this ID.
            msgID = msg.getJMSMessageID();

            notifyMessage = convertToNotifyMessage(msg);
            // An invalid payload has already been logged; returning here does not count it as a
            // failure.
            if(notifyMessage == null){
                return;
            }
            
            LOG.debug(notifyMessage);
            
            handleTONotifyMessage(msgID, notifyMessage);

            // A redelivered message that now succeeds has its failure count cleared.
            if(failedMsgIds.containsKey(msgID)){
                failedMsgIds.remove(msgID);
                LOG.info("Finished processing Successfuly MSGID= (" + msgID + "): "+ "failedMsgIds size="+ failedMsgIds.size());
            }

        } catch (Exception e) {
            handleException(msg, msgID, notifyMessage, e);
        }
    }

    /**
     * @param msg
     * @return - notification message converted from msg. Null if notification
     *         message is invalid.
     * @throws JMSException
     */
    private TONotifyMessage convertToNotifyMessage(Message msg) throws JMSException {

        Object obj = ((ObjectMessage) msg).getObject();
        if (!(obj instanceof TONotifyMessage)) {
            Object[] param = {msg};
            LOG.l7dError("NOTIFICATION_INVALID_MSG_MF", param); // Notification received an invalid message
            return null;
        }
        return (TONotifyMessage) obj;
    }

    /**
     * @param msgID
     * @param msgObj
     * @throws Exception
     */
    private void handleTONotifyMessage(String msgID, TONotifyMessage msgObj) throws Exception {
        traceDebugData(msgID, msgObj);
        // Logs the attempt number only when this ID has failed before.
        logFailedMessage(msgID, msgObj);
        logReceivedMesssage(msgID, msgObj);

        TimeOffIntervalNotificationHandler intervalHandler = new TimeOffIntervalNotificationHandler(toHoursPerDayManager);

        long timeStart = Calendar.getInstance().getTimeInMillis();

        if (msgObj.isMessageForTOHoursPerDayUpdate()) {
            // Records are locked before they are updated.
            toHoursPerDayManager.lockRecords(msgObj);
            toHoursPerDayManager.updateTOHoursPerDay(msgObj);
            logDurationAfterOperation(" updateTOHoursPerDay", timeStart);
        }

        // Runs for every valid message, whatever its update or scan flags.
        intervalHandler.onTONotifyMessage(msgObj);

        if (msgObj.isMessageForWaitlistScan()) {
            // Timer is restarted so the logged duration covers only the waitlist scan.
            timeStart = Calendar.getInstance().getTimeInMillis();
            toWaitlistManager.processWaitlistScan(msgObj);
            logDurationAfterOperation("processWaitlistScan", timeStart);
        }
    }
    
    private void logDurationAfterOperation(String message, long timeStart) {
        if (RequestUtil.isRMDebugEnabled()) {
            long milliSeconds = Calendar.getInstance().getTimeInMillis() - timeStart;
            LOG.info(String.format("%s PERF, after %s, %d Msecs", Thread.currentThread().getName(), message, milliSeconds));
        }
    }

    private void logReceivedMesssage(String msgID, TONotifyMessage msgObj) {
        if (RequestUtil.isRMDebugEnabled()) {
            LOG.info(Thread.currentThread().getName() + "***************Received  MSGID=" + msgID + " msgObj=" + msgObj);
        }
    }
    
    private void logFailedMessage(String msgID, TONotifyMessage msgObj) {
        if(failedMsgIds.containsKey(msgID)){
            LOG.info("***Received for processing MSGID= (" + msgID + "): " +
                    "This is Attempt No " + failedMsgIds.get(msgID) + msgObj);
        }
    }

    /**
     * @param msgID
     * @param msgObj
     * @throws Exception
     */
    private void traceDebugData(String msgID, TONotifyMessage msgObj) throws Exception {
        if (msgObj.isEnableTraceDebugData()) {
            toHoursPerDayManager.traceDebugData(msgID, msgObj, null, 1);
        }
    }

    private void handleException(Message msg, String msgID, TONotifyMessage notifyMessage, Exception e) {
        Object[] param = {"onMessage", TONotificationHandlerMDB.class.getName()};
        LOG.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
        // Without an ID nothing can be counted, and because this returns normally the message is
        // not retried.
        if(msgID == null){
            LOG.error("TONotificationHandlerMDB handleException message id is null", e);
            return;
        }        
        // Example: on the first failure the map has no entry, so the count becomes 1 and is
        // stored.
        int count = 0;
        if(failedMsgIds.containsKey(msgID)){
            count = failedMsgIds.get(msgID);            
        }
        count++;
        failedMsgIds.put(msgID, count);
        
        // Tracing runs in its own try so that a tracing error cannot stop the retry decision
        // below.
        safeTraceDebugData(msg, msgID, e, count);

        // notifyMessage is still null when unwrapping the payload threw, so such messages are
        // never retried.
        boolean needRetry = ((notifyMessage != null) && notifyMessage.isRetryDelivery());

        // Example: count 2 with retry requested gives 2 < 4, so the runtime exception makes the
        // message come back; count 4 falls through.
        if ((count < MSG_REDELIVERY_ATTEMPTS) && needRetry) {
            LOG.info("Throwing exception for redelivery  MSGID (" + msgID + ") : This is Attempt No "
                    + failedMsgIds.get(msgID));
            throw new RmRuntimeException("REDELIVER MSGID=" + msgID);
        }
        // The entry is dropped because this message will not be retried, so its count is no longer
        // needed.
        failedMsgIds.remove(msgID);
        
        String errorMsg = String.format("Count exceeded maximum allowed attempts (%d); or isRetryDelivery=%s; not redelivering this MSGID (%s) any more ", MSG_REDELIVERY_ATTEMPTS, needRetry ? "Yes" : "No", msgID);
        LOG.error(errorMsg);
    }

    private void safeTraceDebugData(Message msg, String msgID, Exception e, int count) {
        try {
            toHoursPerDayManager.traceDebugData(msgID, msg, e, count);
        }
        catch (Exception e2){
            LOG.error("Trace TO notification handler exception failed", e2);
        }
    }
}
