/*
 * Holds a batch of SP queue IDs, an optional map of forecasts per queue and a what-if flag, and
 * sends itself as the payload of a JMS ObjectMessage. Each sendMessage call looks up the
 * connection factory and the time series queue through JNDI. It then opens a non-transacted,
 * auto-acknowledged session, sends the message once and closes the sender, session and connection.
 * The receiving handler reads the three values back through the getters.
 */
package com.calbeno.ejb.bbm.fterequirements;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.JMSMessageBase;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Collection;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class TimeSeriesMessage extends JMSMessageBase
{
    private final Collection<ID> spQueueIDs;
    /**
     * Null when the sender supplied no forecasts.
     */
    private final Map<ID, ? extends TraceCube> forecastsBySPQueueID;
    private final boolean isWhatIfMode;

    public TimeSeriesMessage(Collection<ID> spQueueIDs, 
            Map<ID, ? extends TraceCube> forecastsBySPQueueID, boolean isWhatIfMode)
    {
        this.spQueueIDs = spQueueIDs;
        this.forecastsBySPQueueID = forecastsBySPQueueID;
        this.isWhatIfMode = isWhatIfMode;
    }

    public void sendMessage() throws BbmUpdateException
    {
        try
        {
            //Get the message context
            Context        ctx = new InitialContext();

            // Connect to queue
            QueueConnectionFactory qcf = (QueueConnectionFactory)
            ctx.lookup ("com.obritix.jms.queueconnectionfactory.bbm");
            QueueConnection conn = qcf.createQueueConnection();
            QueueSession qSession = conn.createQueueSession (false, QueueSession.AUTO_ACKNOWLEDGE);
            Queue q = (Queue)ctx.lookup("com.obritix.jms.TimeSeriesQueue");
            QueueSender sender = qSession.createSender(q);

            //Send msg to the TimeSeries Handler
            conn.start();
            ObjectMessage tfnDataMessage = qSession.createObjectMessage() ;
            // The object itself becomes the payload, so its fields must be serializable for the
            // message to be built.
            tfnDataMessage.setObject(this);

            sender.send(tfnDataMessage);

            sender.close();
            qSession.close();
            conn.close();
        }
        catch(Exception e)
        {
            // Naming, JMS and serialization failures all surface to callers as one
            // BbmUpdateException wrapping the cause.
            throw new BbmUpdateException(e);
        }
    }

    public Collection<ID> getSPQueueIDs()
    {
        return spQueueIDs;
    }

    public Map<ID, ? extends TraceCube> getForecastsBySPQueueID()
    {
        return forecastsBySPQueueID;
    }
    
    public boolean isWhatIfMode()
    {
        return this.isWhatIfMode;
    }
}
