/*
 * Supplies a time-collection model that is cached in the request context and driven through a
 * hidden iframe. getInstance looks up or creates the instance under the "MyTimeModel" attribute in
 * scope 3, then calls populateModel. On its first call for an instance, populateModel turns the
 * inherited error code into one localized page message and resets the code to zero. The remaining
 * overrides shape the emitted script, the form target and the message output.
 */
package com.obritix.web.am.timecollection;

import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.system.RequestContext;

public class MyTimeAction extends MyTimeModel
{
    protected static int subsequentTimeoutLength = -1;

    private static final int maxPullCount = 24;
    /**
     * Guards populateModel so a cached instance adds its page message only once, even when
     * getInstance is called again.
     */
    private boolean m_bInitialized = false;

    public MyTimeAction( RequestContext context ) throws Exception
    {
        super( context, MyTimeModel.GET_STATUS_MODEL );
        setName( "hiddenIframeMediator" );
        setJSMediator( AmJavaScriptFileID.MEDIATOR_HIDDENIFRAME );
    }

    public static MyTimeAction getInstance( RequestContext context ) throws Exception
    {
        // The cast expects the value stored under this key to be a MyTimeAction; any other type
        // throws ClassCastException.
        MyTimeAction model = (MyTimeAction) context.getAttribute( 3, "MyTimeModel" );
        if( model == null )
        {
            model = new MyTimeAction( context );
            context.setAttribute( 3, "MyTimeModel", model );
        }
        model.populateModel( context );
        return model;
    }

    private void populateModel( RequestContext context )
    {
        if( m_bInitialized )
        {
            return;
        }
        m_bInitialized = true;
        // Codes 1 to 8 each map to one bundle key, with 3 or 1 as the first argument; any other
        // code, including 0, adds no message.
        switch( m_errorCode )
        {
            case 1:
                addPageMessage( 3, "MSG_NO_OPENSHIFT", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 2:
                addPageMessage( 3, "MSG_ERRENDINGSHIFT", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 3:
                addPageMessage( 3, "MSG_ERRCHANGINGSHIFT", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 4:
                addPageMessage( 1, "MSG_ENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 5:
                addPageMessage( 3, "MSG_NO_ACTIVITY", "com.obritix.web.am.l10n.AmWebBundle" );
                break;
            
            case 6:
                addPageMessage( 1, "MSG_ERRACTIVITYDELETED", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 7:
                addPageMessage( 1, "MSG_SHIFTCHANGED", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            case 8:
                addPageMessage( 1, "MSG_SHIFTSTARTED", "com.obritix.web.am.l10n.AmWebBundle" );
                break;

            default:
                break;
        }
        // Since the flag is already set, an error code assigned to this instance later is not
        // turned into a message by populateModel.
        m_errorCode = 0;// initialize error code to none.
    }

    public void setPullCount( int cnt )
    {
        // Stores one more than the given count, so setPullCount(3) makes getPullCount return 4.
        m_iPullCount = cnt + 1;
    }

    public int getPullCount()
    {
        return m_iPullCount;
    }

    @Override
    protected MessagePC getMessagePC()
    {
        MessagePC msgPC = super.getMessagePC();
        // Disables the wrapper on the component returned by the superclass before handing it back.
        msgPC.setUseWrapper( false );
        return msgPC;
    }
    
    @Override
    public String getJavaScriptInitCode()
    {
        // Creates the mediator under the name set in the constructor, stores it on the top window,
        // then calls bind through that top reference.
        return "hiddenIframeMediator = new HiddenIframeMediator( \"hiddenIframeMediator\" );\n" 
            + "top.hiddenIframeMediator = hiddenIframeMediator;\n"
            + "top.hiddenIframeMediator.bind();\n";
    }

    public String getFormAction()
    {
        return "hiddenform";
    }
    
    @Override
    public String displayAllMessages(RequestContext context)
    {
    	// Sets full width and height on the message component, then leaves rendering to the
    	// superclass.
    	MessagePC msgPC = getMessagePC();
    	msgPC.setWidth("100%");
    	msgPC.setHeight("100%");
    	return super.displayAllMessages(context);
    }
}
