/*
 * Holds a single scheduling request, with its ID, a user name and password, the action, the
 * parameter strings and three flags, and posts itself to the scheduling queue. All fields are
 * final and set once by the constructor. sendMessage creates its own InitialContext, looks up the
 * connection factory and queue, sends this object as an ObjectMessage and closes the sender,
 * session and connection. Any failure along the way is wrapped in a RuntimeException.
 */
package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.JMSMessageBase;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class SchedulingMessage extends JMSMessageBase
{
    private static final long serialVersionUID = -8705797999778744125L;
    private final ID     spID;
    /**
     * The schedParams array is stored by reference, so changes made by the caller after
     * construction show up in the message.
     */
    private final String wfoUser, wfoPassword, schedParams[];
    private final boolean isWhatIfMode, isRecalcSubCampaigns, isEnableLQF;
    /**
     * Action code passed through unchanged; its meaning is left to whoever reads the message.
     */
    private final int    schedAction;

    public SchedulingMessage( ID spID, String wfoUser, String wfoPasswd, boolean isWhatIfMode, 
    		int action, String[] schedParams, boolean recalcSubCampaigns, boolean enableLQF )
    {
        this.spID       = spID;
        this.wfoUser    = wfoUser;
        this.wfoPassword= wfoPasswd;
        this.isWhatIfMode      = isWhatIfMode;
        this.schedAction        = action;
        this.schedParams        = schedParams;
        this.isEnableLQF        = enableLQF;
        this.isRecalcSubCampaigns = recalcSubCampaigns;
    }

    public void sendMessage()
    {
        try
        {
            Context ctx = new InitialContext();

            // Uses the same JNDI names as ScheduleRequestsMessage, so both message types arrive on
            // the same queue.
            QueueConnectionFactory queueConnectionFactory = (QueueConnectionFactory)ctx.lookup("com.calbeno.jms.queueconnectionfactory.facade");

            QueueConnection queueConnection = queueConnectionFactory.createQueueConnection();
            QueueSession queueSession       = queueConnection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            Queue queue                     = (Queue)ctx.lookup("com.calbeno.jms.SchedulingQueue");
            QueueSender queueSender         = queueSession.createSender(queue);

            // The connection is started before the send, and only after the sender exists.
            queueConnection.start();

            ObjectMessage objectMessage = queueSession.createObjectMessage();
            // The whole object, credentials included, is serialized into the message body.
            objectMessage.setObject( this );
            queueSender.send( objectMessage );

            queueSender.close();
            queueSession.close();
            queueConnection.close();
        }
        catch( Exception e )
        {
            // Every failure is printed and passed on to the caller, so callers can tell that the
            // message was not sent.
            e.printStackTrace();
            throw new RuntimeException( "Scheduling message could not be sent", e );
        }
    }

    public ID getSPID()
    {
        return spID;
    }

    public String getWfoUser()
    {
        return wfoUser;
    }

    public String getWfoPassword()
    {
        return wfoPassword;
    }

    public boolean isWhatIfMode()
    {
        return isWhatIfMode;
    }

    public int getSchedulingAction()
    {
        return schedAction;
    }

    public String[] getSchedulingParameters()
    {
        // Returns the stored array itself, not a copy, so edits through the result change the
        // message.
        return schedParams;
    }

    public boolean isEnableLQF()
    {
        return isEnableLQF;
    }
    
    public boolean isRecalcSubCampaign()
    {
        return isRecalcSubCampaigns;
    }
}
