/*
 * Message-driven bean that consumes JMS messages whose payload is a TimeSeriesMessage, such as
 * those sent by TimeSeriesMessage.sendMessage. For each message it picks the normal or what-if
 * manager by the message's flag. It calculates required time series for the listed SP queues, then
 * persists them through the same manager. Both managers are fetched once in ejbCreate and reused
 * for every message. Errors while processing are logged and not rethrown.
 */
package com.calbeno.ejb.bbm.fterequirements.ejb;

import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.Log;
import com.calbeno.ejb.bbm.fterequirements.TimeSeriesMessage;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class TimeSeriesHandlerMDB implements MessageDrivenBean, MessageListener
{
    MessageDrivenContext m_messageDrivenContext;
    /**
     * Static, so one logging category is shared by all bean instances.
     */
    private static Category    m_cat = Log.initCategory(TimeSeriesHandlerMDB.class.getName());
    private FteRequirementsManager m_fteRequirementsManager;
    private FteRequirementsManager m_fteRequirementsManagerWIF;

    public void ejbCreate() throws CreateException
    {
        try
        {
            // Fetches both managers once; a failure is logged and turned into a CreateException,
            // so the bean instance is not created.
            m_fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(false);
            m_fteRequirementsManagerWIF = WfmManagerFactory.getFteRequirementsManager(true);
        }
        catch (Exception e)
        {
            Object[] param = { "ejbCreate", TimeSeriesHandlerMDB.class.getName() };
            m_cat.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
            throw new CreateException();
        }
    }

    public void ejbRemove()
            throws EJBException
    {
        // Do nothing
    }

	public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext)
            throws EJBException
    {
        m_messageDrivenContext = messageDrivenContext;
    }

	public void onMessage(Message msg)
    {
        TimeSeriesMessage msgObj = null;
        try
        {
            // A non-object message is only logged as a warning with its class name. An object
            // message with some other payload is only written to the debug log and otherwise
            // ignored.
            if(msg instanceof ObjectMessage)
            {
                Object obj = ((ObjectMessage)msg).getObject();
                m_cat.debug(obj);
                if (obj instanceof TimeSeriesMessage)
                {
                    msgObj = (TimeSeriesMessage)obj;
                    // Recalculate the FTE requirements for the given SP Queues
                    Collection<RequiredTimeSeries> fteTimeSeries 
                            = getFteRequirementsManager(msgObj.isWhatIfMode()).calculateFteRequirementsForSPQueues(
                            msgObj.getSPQueueIDs(), msgObj.getForecastsBySPQueueID());
                    // Uses the same manager as the calculation, since the flag is read from the
                    // same message.
                    getFteRequirementsManager(msgObj.isWhatIfMode()).createAndUpdateRequiredTimeSeries(fteTimeSeries);
                    // Logged only after the results are persisted, listing the processed SP queue
                    // IDs separated by commas.
                    m_cat.l7dDebug("TIME_SERIES_HANDLER_FINISHED_PROCESSING_SPQUEUES", 
                                        new Object[] {StringUtil.createDelimitedString(msgObj.getSPQueueIDs(), ",")});
                }
            }
            else
            {
                            m_cat.l7dWarn("TIME_SERIES_HANDLER_EXPECTED_TIME_SERIES_MSG", new Object[] { msg.getClass().getName() });
            }
        }
        catch(Exception e)
        {
            // Covers failures from reading the payload, calculating or persisting. If the
            // calculation succeeds but persisting fails, the error is still only logged.
            Object[] param = { "onMessage", TimeSeriesHandlerMDB.class.getName() };
            m_cat.l7dError("UNKNOWN_EXCEPTION_MF", param, e);
        }
    }
    
    /**
     * Maps the what-if flag to one of the two managers obtained in ejbCreate.
     */
    private FteRequirementsManager getFteRequirementsManager(boolean isWhatIfMode)
    {
        if (isWhatIfMode)
        {
            return m_fteRequirementsManagerWIF;
        }
        else
        {
            return m_fteRequirementsManager;
        }
    }
}
