/*
 * Packages a batch of request IDs and one set of scheduling parameters into a message object,
 * which is sent as the body of an ObjectMessage to the scheduling JMS queue. Every constructor
 * leads to the one that takes a ScheduleRequestParameters. The shorter forms default the retry and
 * error-retry counts to 0 and, in the seven-argument form, chronological ordering to false. Most
 * accessors delegate to the parameter object. The error-retry count and error status live on the
 * message itself.
 */
package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSMessageBase;
import com.obritix.ejb.core.Log;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Represents a scheduler request to schedule multiple requests at one shot
 */
public class ScheduleRequestsMessage extends JMSMessageBase
{
    /**
     * Fixed serialization version, since the whole instance is serialized into the JMS message
     * body.
     */
    private static final long serialVersionUID = -2926539930973553858L;
    public static final Category CAT = Log.initCategory( ScheduleRequestsMessage.class.getName() );

    /**
     * The constructor fills this private copy, so later changes to the caller's list do not alter
     * the message. It is never null, only empty.
     */
    private final List<ID> m_requestIDs = new ArrayList<>();
    // Schedule request specific parameters.
    private final ScheduleRequestParameters m_ScheduleRequestParameters;
    /**
     * Count of error retries, kept apart from the retry count in the parameter object and
     * changeable after construction through its setter.
     */
    private int errorRetryAttempt;
    /**
     * Stays NoError until setErrorStatus is called.
     */
    private ErrorStatus errorStatus = ErrorStatus.NoError;

    /**
     * CTOR
     */
    public ScheduleRequestsMessage(
            List<ID> requests,
            boolean isWhatIfMode,
            int action,
            String[] schedParams,
            boolean recalcSubCampaigns,
            boolean enableLQF,
            boolean overrideSchedules,
            int retryAttempt,
            int errorRetryAttempt,
            boolean scheduleInChronologicalOrder )
    {
        // Packs the individual flags into one ScheduleRequestParameters. The error-retry count is
        // not part of it and goes to the target constructor separately.
        this(requests,
                new ScheduleRequestParameters( isWhatIfMode, action, schedParams, recalcSubCampaigns, enableLQF, overrideSchedules, retryAttempt, scheduleInChronologicalOrder ),
                errorRetryAttempt );
    }

    /**
     * CTOR
     */
    public ScheduleRequestsMessage(
            List<ID> requests,
            boolean isWhatIfMode,
            int action,
            String[] schedParams,
            boolean recalcSubCampaigns,
            boolean enableLQF,
            boolean overrideSchedules )
    {
        // Defaults: retry count 0, error-retry count 0, chronological ordering off.
        this( requests, isWhatIfMode, action, schedParams, recalcSubCampaigns, enableLQF, overrideSchedules, 0, 0, false );
    }

    /**
     * CTOR
     */
    public ScheduleRequestsMessage(
            List<ID> requests,
            boolean isWhatIfMode,
            int action,
            String[] schedParams,
            boolean recalcSubCampaigns,
            boolean enableLQF,
            boolean overrideSchedules,
            boolean scheduleInChronologicalOrder )
    {
        // Same zero defaults for both retry counts, but the chronological-ordering flag comes from
        // the caller.
        this( requests, isWhatIfMode, action, schedParams, recalcSubCampaigns, enableLQF, overrideSchedules, 0,0,scheduleInChronologicalOrder );
    }


    /**
     * CTOR
     */
    public ScheduleRequestsMessage( List<ID> requests, ScheduleRequestParameters schedulingParameters, int errorRetryAttempt )
    {
        // A null request list yields a message with no IDs rather than a failure.
        if( requests != null )
        {
            this.m_requestIDs.addAll( requests );
        }
        // Stored as given without a null check. If null was passed, every delegating accessor
        // below throws NullPointerException.
        this.m_ScheduleRequestParameters = schedulingParameters;
        this.errorRetryAttempt = errorRetryAttempt;
    }

    /**
     * Use this method to send an instance of ScheduleRequestMessage to the JMS scheduling queue
     */
    public void sendMessage() throws NamingException, JMSException
    {
        try
        {
            // Builds a context from the default JNDI environment. A failure creating it is logged
            // here and rethrown. A failed lookup in the overload is logged there and then also
            // passes through this catch.
            sendMessage( new InitialContext() );
        }
        catch( NamingException e )
        {
            CAT.error( "Error creating/looking up the Initial context", e );
            throw e;
        }
    }

    /**
     * Use this method to send an instance of ScheduleRequestMessage to the JMS scheduling queue
     */
    public void sendMessage( Context ctx ) throws NamingException, JMSException
    {
        try
        {
            // The connection factory and the queue are looked up by fixed JNDI names, so the given
            // context must bind both.
            QueueConnectionFactory queueConnectionFactory = (QueueConnectionFactory)ctx.lookup( "com.calbeno.jms.queueconnectionfactory.facade" );
            QueueConnection queueConnection               = queueConnectionFactory.createQueueConnection();
            // Non-transacted session with automatic acknowledgement, so the send needs no commit.
            QueueSession queueSession                     = queueConnection.createQueueSession( false, javax.jms.Session.AUTO_ACKNOWLEDGE );
            Queue queue                                   = (Queue)ctx.lookup( "com.calbeno.jms.SchedulingQueue" );
            QueueSender queueSender                       = queueSession.createSender( queue );
            queueConnection.start();
    
            ObjectMessage objectMessage = queueSession.createObjectMessage();
            // The complete message, including the copied IDs and the parameter object, becomes the
            // message body, so everything it holds must be serializable.
            objectMessage.setObject( this );
            queueSender.send( objectMessage );
    
            // Closed in reverse order of creation: sender, then session, then connection.
            queueSender.close();
            queueSession.close();
            queueConnection.close();
        }
        catch( NamingException e )
        {
            CAT.error( "Error looking up the Initial context", e );
            throw e;
        }
        catch( JMSException e )
        {
            CAT.error( "Error sending the Scheduling Request for ", e );
            throw e;
        }
    }

    public List<ID> getRequestsToSchedule()
    {
        // Returns a fresh copy on each call, so callers may modify it without changing the
        // message.
        return new ArrayList<>( this.m_requestIDs );
    }

    public ScheduleRequestParameters getScheduleRequestParameters() {
        return m_ScheduleRequestParameters;
    }

    public boolean isWhatIfMode()
    {
        return this.m_ScheduleRequestParameters.isWhatIfMode();
    }

    public int getSchedulingAction()
    {
        return this.m_ScheduleRequestParameters.getSchedAction();
    }

    public String[] getSchedulingParameters()
    {
        return this.m_ScheduleRequestParameters.getSchedParams();
    }

    public boolean isEnableLQF()
    {
        return this.m_ScheduleRequestParameters.isEnableLQF();
    }

    public boolean isRecalcSubCampaign()
    {
        return this.m_ScheduleRequestParameters.isRecalcSubCampaigns();
    }

    public boolean isOverrideSchedules()
    {
        return this.m_ScheduleRequestParameters.isOverrideSchedules();
    }

    public int getRetryAttempt()
    {
        return this.m_ScheduleRequestParameters.getRetryAttempt();
    }

    /**
     * Writes into the parameter object stored by reference, so any other holder of that same
     * object sees the new count.
     */
    public void setRetryAttempt( int retryAttempt )
    {
        this.m_ScheduleRequestParameters.setRetryAttempt( retryAttempt );
    }

    public boolean isScheduleInChronologicalOrder() {
        return m_ScheduleRequestParameters.isScheduleInOrder();
    }

    /**
     * Error outcomes recorded on a message through setErrorStatus.
     */
    public enum ErrorStatus
    {
        NoError,
        IntegrationServerConnectionFailure,
        IntegrationServerConfigurationError
    }

    public String getUserSeal() {
        return this.m_ScheduleRequestParameters.getUserSeal();
    }

    public void setUserSeal( String seal ) {
        this.m_ScheduleRequestParameters.setUserSeal( seal );
    }

    /**
     * Independent of setRetryAttempt, which changes the count inside the parameter object instead.
     */
    public void setErrorRetryAttempt( int retryAttempt )
    {
        this.errorRetryAttempt = retryAttempt;
    }

    public int getErrorRetryAttempt()
    {
        return errorRetryAttempt;
    }

    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus( ErrorStatus errorStatus ) {
        this.errorStatus = errorStatus;
    }
}
