/*
 * Hosts the adherence view as an applet: a requester built in createServerRequest is later read
 * back as an AdherenceDataManager, wrapped in an AdherenceCache and shown through an
 * AdherenceAppletPanel added to the content pane. Selected employee IDs arrive as a string, either
 * from JavaScript or through the public setter, together with an edit index. Once the applet is
 * initialized they are parsed into m_selectedIDs and passed to the cache on a separate
 * RefreshEmployees thread while the page is locked. stop releases the panel, and print sends the
 * panel's event table to a print job.
 */
package com.obritix.web.am.swing.adherence;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.cache.AdherenceRequester;
import com.obritix.web.am.swing.adherence.cache.AdherenceTextRequester;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataManager;
import com.obritix.web.am.swing.adherence.grid.AdherenceEventTable;
import com.obritix.web.am.swing.adherence.printing.AdherencePrintable;
import com.obritix.web.am.swing.adherence.ui.plaf.AdherenceLookAndFeel;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.printing.BPPrintJob;

import java.awt.Cursor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;

import javax.swing.FocusManager;
import javax.swing.UIManager;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Adherence Applet
 */
public class AdherenceApplet extends BPSIApplet
{
	ParserDelegator workaround;
	
    public static final String APP_NAME  = "adherence";

    /**
     * Holds the last parsed selection; it is written on the calling thread and read by
     * RefreshEmployees on its own thread.
     */
    protected ID[]    m_selectedIDs;

    private AdherenceCache        m_cache;
    private AdherenceAppletPanel  m_appletPanel;
    /**
     * When true, evalJSExp only logs the expression and returns null instead of delegating to the
     * base class.
     */
    private boolean               m_standalone = false;
    AdherenceDataManager          m_clientDataManager;


    // Construct the applet
    public AdherenceApplet()
    {
        getRootPane().putClientProperty( "defeatSystemEventQueueCheck", Boolean.TRUE );
    }


    /**
     * Application name
     */
    public String getApplicationName()
    {
        return APP_NAME;
    }


    /**
     * Applet info
     */
    public String getAppletInfo()
    {
        return "Adherence Applet v1.0";
    }

    public void init()
    {
        super.init();
        try
        {
            // Constructed once during init; a SecurityException from this constructor is swallowed
            // so init still completes.
            workaround = new ParserDelegator();
        }
        catch (java.lang.SecurityException ex)
        {
            // Ignored
        }
    }

    /**
     * Additional initialization
     */
    protected void additionalSetup()
    {
        getParameter( "viewType" );
        try
        {
            // A SecurityException here is ignored, so setup continues with the existing focus
            // manager.
            FocusManager.setCurrentManager( null );
        }
        catch ( SecurityException ex )
        {
            // Ignored
        }
    }


    /**
     * Create UI controls
     */
    protected void createUIControls()
    {
        // The cast expects the requester from createServerRequest to already be an
        // AdherenceDataManager when UI creation runs.
        m_clientDataManager = (AdherenceDataManager) getServerRequest();
        m_cache = new AdherenceCache( this, m_clientDataManager, formManager );

        String viewDateStr = getParameter( "ViewDate" );
        // The view date is applied only when the ViewDate parameter is non-empty; otherwise the
        // cache keeps its own date.
        if( ( m_cache != null ) && !StringUtil.isEmpty( viewDateStr ) )
        {
            // Parsed with the pattern MM_dd_yyyy in the form manager's time zone, and then set on
            // the cache as a date only.
            Date viewDate = AdherenceUtils.toDateObj( viewDateStr, "MM_dd_yyyy", formManager.getTimeZone() );
            m_cache.setDateOnly( viewDate );
        }

        // The panel needs the cache that was built above, so the cache must exist first.
        m_appletPanel = new AdherenceAppletPanel( m_cache, formManager );
        getContentPane().add( m_appletPanel );

        // The initial selection is pulled only after the panel is in place.
        getSelectedIDsFromJS();
    }

    /**
     * Sets the selected IDs passed in from JavaScript, keeping the current edit index.
     * @param selectedIDs The selected IDs
     */
    public void setSelectedIDsFromJs(String selectedIDs) {
    	System.out.println("setSelectedIDsFromJs()...");
		// A null or empty string is ignored, so the current selection and edit index stay as they
		// are.
		if (selectedIDs != null && ! selectedIDs.equals("")) {
			System.out.println("setSelectedIDsFromJs()");
			setSelectedIDs(selectedIDs, m_editIndex);
		}
	}

    /**
     * Set applet look & feel
     */
    public void setLookAndFeel()
    {
        try
        {
            super.setLookAndFeel();
            // The base look and feel is set first and then replaced; any failure is logged through
            // serverRequest, which must already exist at this point.
            UIManager.setLookAndFeel( new AdherenceLookAndFeel() );
        }
        catch ( Exception ex )
        {
            serverRequest.logError( "Failed loading AdherenceLookAndFeel", ex );
        }
    }


    /**
     * Create server request.
     */
    protected void createServerRequest()
    {
    	if ( isDefaultClientRequest() )
        {
            serverRequest = new AdherenceRequester( formManager, getRequestHandler() );
            printToConsole( "Using AdherenceRequester" );
        }
        else
        {
            serverRequest = new AdherenceTextRequester( formManager, getRequestHandler() );
            printToConsole( "Using AdherenceTextRequester" );
        }
        serverRequest.resetStaticFlagForReInit();
    }


    /**
     * Show applet hourglass.
     */
    protected void showAppletHourglass( boolean show )
    {
        super.showAppletHourglass( show );

        // The panel is null until createUIControls runs, so early hourglass calls only reach the
        // base class.
        if ( m_appletPanel != null )
        {
            m_appletPanel.setCursor( show ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
                                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        }
    }


    /**
     * Eval Java Script Expression
     *
     * @param exp Java Script Expression
     */
    public Object evalJSExp( String exp )
    {
        if ( m_standalone )
        {
            printToConsole( "Would eval " + exp );
            return null;
        }

        return super.evalJSExp( exp );
    }


    /**
     * Stop the applet - called when user leaves page or closes browser.
     */
    public void stop()
    {
        // Only an initialized applet is cleaned up, because m_appletPanel may not exist before
        // initialization.
        if ( initialized )
        {
            printToConsole( "&&&&& Applet stopped" );
            m_appletPanel.cleanup();
        }

        super.stop();
    }


    /**
     * Set the selected IDs
     *
     * @param selectedIds    The selected IDs
     * @param editIndex     The edit index
     */
    private void setSelectedIDs( String selectedIds, int editIndex )
    {
        // The base class receives the raw string and the edit index is stored even before
        // initialization, so a later pass can reuse them.
        super.setSelectedIDs( selectedIds );
        
        m_editIndex = editIndex;

        //now that we have editIndex set in the correct spot,
        //we can beak out of this for now
        if ( ! initialized )
            return;

        // A null or empty string gives an empty ID array rather than null, so setEmployees always
        // gets an array.
        if ( selectedIds == null || selectedIds.equals( "" ) )
        {
            m_selectedIDs = new ID[ 0 ];
        }
        else
        {
            m_selectedIDs = StringUtil.parseIDString( selectedIds );
        }

        //start a *NON* inline thread and do the new request!
        AccessController.doPrivileged
        (new PrivilegedAction()
        {
            public Object run()
            {
                // The thread gets the edit index as it is at this moment; a later selection does
                // not change the index of a thread that is already running.
                RefreshEmployees executeInThread = new RefreshEmployees( m_editIndex );
                executeInThread.start();
                return null;
            }
        });
    }


    /**
     * Set the selected IDs
     *
     * @param selectedIds   The selected IDs
     */
    public void setSelectedIDs( String selectedIds )
    {
        // An index of -1 is passed when no edit index is given.
        setSelectedIDs( selectedIds, -1 );
    }


    /**
     * Print
     */
    public void print()
    {
        // Nothing is printed if the panel or its event table is missing.
        if ( m_appletPanel != null )
        {
            AdherenceEventTable table = m_appletPanel.getEventTable();
            if( table != null )
            {
                AdherencePrintable printable = new AdherencePrintable( table );
                BPPrintJob.requestPrint( printable, formManager );
            }
        }
    }


    /**
     * Refresh Employee Class
     */
    class RefreshEmployees extends Thread
    {
        /**
         * Edit index copied at construction, so that run does not depend on later changes to
         * m_editIndex.
         */
        private int m_idx = -1;

        /**
         * Constructor
         *
         * @param editIndex     Edit Index
         */
        RefreshEmployees( int editIndex )
        {
            m_idx = editIndex;
        }

        /**
         * Run
         */
        public void run()
        {
            try
            {
                // The page stays locked while the cache loads the employees; the finally block
                // unlocks it even if setEmployees throws.
                formManager.lockPage( true );

                m_cache.setEmployees( m_selectedIDs, m_idx);
            }
            finally
            {
                formManager.lockPage( false );
            }
        }
    }
}
