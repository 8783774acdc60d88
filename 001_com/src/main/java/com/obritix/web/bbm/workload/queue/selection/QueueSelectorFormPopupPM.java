/*
 * Builds a popup page that holds a campaign and scheduling-period filter component in a two-column
 * container list. It adds Set and Cancel toolbar buttons, and Set is handled by the queue selector
 * JavaScript mediator. On a post, extractParameters copies the campaign, the queue-only flag, the
 * combined flag and the date range out of the filter component, and reads a MediaID request
 * parameter. initializeModel later pushes those fields back into the filter and, when a media ID
 * is known, loads that media for the page title. getRequiredHTML writes the media ID, media filter
 * and queue-only flag as hidden inputs so they come back with the next post.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.ContainersInColumnsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class QueueSelectorFormPopupPM extends PopupWindowPM implements ContainersInColumnsPM
{

    // ---  member variables

    protected static final Category m_log = Log.initCategory(
            QueueSelectorFormPopupPM.class.getName() );

    /**
     * Two columns; the filter component is placed in column 0, and getContainers hands this list
     * to the column-based rendering.
     */
    protected ContainerList m_containerList;
    protected CampaignFilterPC m_camFilterPC;
    protected ResourceBundle m_bundle;

    protected ID m_campaignID;
    protected boolean m_isCombined;
    protected boolean m_isDisplayQueueOnly = false;

    /**
     * The time period bounds are copied from the filter in extractParameters and written back to
     * it in initContent.
     */
    protected Date m_tpSDate;
    protected Date m_tpEDate;

    private ID m_mediaID;
    /**
     * Loaded in initializeModel only when m_mediaID is set; when it is non-null, the title uses
     * the media variant and shows the media name.
     */
    private Media m_media;

    /**
     * Set through setFilterMedia and echoed back as the filterMedia hidden input.
     */
    String filterMedia;

    public QueueSelectorFormPopupPM( RequestContext context )
    {
        super( context );

        m_bundle = m_localizer.getBundle( "com.obritix.web.bbm.l10n.BbmWebBundle" );

        // The filter component must be added to the list before rendering, because getContainers
        // returns this list as the page content.
        m_containerList = new ContainerList( this, 2 );

        m_camFilterPC = new CampaignFilterPC( context );
        
        // campaign/scheduling period filter
        m_containerList.add( 0, m_camFilterPC );

        // The Set button's script calls pageMediator.handleSetAction(), so this mediator must
        // provide that handler.
        setJSMediator( WfmJavaScriptFileID.MEDIATOR_QUEUE_SELECTOR );
        
        // The popup stays open after loading and does not reload the window that opened it when
        // closed.
        setIsCloseAfterLoad( false );
        setIsRefreshOpenerOnClose( false );

    }

    public static PageModel getInstance( RequestContext context )
    {
        return getInstance( context, QueueSelectorFormPopupPM.class );
    }    

    protected void initializeModel()
    {
        // Don't initialize more than once
        if ( m_isInitialized )
            return;

        // The flag is set before any loading, so even a failed attempt is not repeated on a later
        // call.
        m_isInitialized = true;

        try
        {
            m_camFilterPC.init();

            if ( m_mediaID != null )
            {
                m_media = WorkloadModelHandler.getMedia( m_context, m_mediaID );
            }
            
        }
        catch ( Exception ex )
        {
            // The finally block still runs after this return, so the title, content and toolbar
            // are built even when loading failed; a failed getMedia call leaves m_media
            // unassigned, so the plain title key is used.
            handleUnableToLoadDataError( m_log, ex );
            return;
        }
        finally
        {
            initContentTitle();
            initContent();
            initToolbar();
         }
        
    }

    /**
     * initialises the content
     *
     */
    protected void initContent()
    {
        // Pushes the page's fields into the filter so the values read by extractParameters are
        // shown again on redisplay.
        m_camFilterPC.setCampaignID ( m_campaignID );
        m_camFilterPC.setIsDisplayQueueOnly ( m_isDisplayQueueOnly );
        m_camFilterPC.setIsCombined( m_isCombined );
        
        m_camFilterPC.setStartDate( m_tpSDate );
        m_camFilterPC.setEndDate( m_tpEDate );
       
    }
    
    public boolean extractParameters( HttpServletRequest request )
    {
        // The filter's values are read after the superclass extraction and overwrite anything set
        // earlier through setCampaignID or setIsDisplayQueueOnly.
        boolean success = super.extractParameters ( request );

        m_campaignID = m_camFilterPC.getCampaignID ();
        m_isDisplayQueueOnly = m_camFilterPC.isDisplayQueueOnly ();
        m_isCombined = m_camFilterPC.isCombined();

        m_tpSDate = m_camFilterPC.getStartDate();
        m_tpEDate = m_camFilterPC.getEndDate();

        // A media ID already set through setMediaID wins over the request parameter; an empty
        // parameter leaves the ID null.
        if ( m_mediaID == null )
        {
            String val = request.getParameter( "MediaID" );
            if ( !StringUtil.isEmpty( val ) )
            {
                m_mediaID = new ID( val );                
            }
        }
       
        return success;
    }

    public void setFilterMedia( String filter )
    {
        this.filterMedia = filter;
        // Kept in two places: the page echoes it as a hidden input, and the filter component
        // receives it for its own use.
        this.m_camFilterPC.setFilterMedia( filter );
    }

    public void setCampaignID ( ID campaignID )
    {
        m_campaignID = campaignID;
    }

    public ID getCampaignID ()
    {
        return m_campaignID;
    }

    public void setIsDisplayQueueOnly ( boolean bSwitch )
    {
        m_isDisplayQueueOnly = bSwitch;
    }

    public boolean isDisplayQueueOnly ()
    {
        return m_isDisplayQueueOnly;
    }

    public boolean isCombined()
    {
        return m_isCombined;
    }
    
    public Date getStartDate()
    {
        return m_tpSDate;
    }
    
    public Date getEndDate()
    {
        return m_tpEDate;
    }
   
    public void setMediaID( ID id )
    {
        m_mediaID = id;
    }
    
    public ID getMediaID()
    {
        return m_mediaID;
    }
    
    protected void initContentTitle()
    {
        // Choose the title key by whether media was loaded; for example, with media loaded the key
        // is QUEUE_SELECTOR_WITH_MEDIA and the media name is set as the item name.
        String vTemp = m_media != null ? "QUEUE_SELECTOR_WITH_MEDIA" : "QUEUE_SELECTOR";
        Object[] args;
        args = new Object[1];
        // The verticalized word for "QUEUE" fills placeholder {0} of the chosen bundle pattern.
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString( m_context, "QUEUE" );
        String itemRbKey = MessageFormat.format( i18n( m_bundle, vTemp ), args );

        m_contentTitlePC.setPageTitle( itemRbKey );

        if ( m_media != null )
        {
            m_contentTitlePC.setItemName( m_media.getName() );
        }
    }

    protected void initToolbar()
    {
         String setLabel = i18n( m_common_bundle, "TOOLBAR_SET" );
         String setBtnOnClickJS = "pageMediator.handleSetAction();";
         // The Set button only runs the mediator script; it is also flagged as a list button.
         m_toolbar.addJSTextButton( "SET_ACTION", setLabel, false, setBtnOnClickJS ).setIsListButton( true );

         // Cancel just closes the popup window, with no server round trip.
         m_toolbar.addCloseWindowTextButton( "CANCEL_ACTION",
                                             i18n( m_common_bundle, "TOOLBAR_CANCEL" ), true );
    }

    // ContainersInColumnsPM implementation overrides

    public Collection getContainers ()
    {
        return m_containerList;
    }
    
    public String getFormAction()
    {
        return "queue_selector";
    }

    /**
     * Gets the required HTML to accompany the dynamic HTML for this page
     * @return String
     */
    public String getRequiredHTML()
    {
        // These hidden fields carry page state that the filter component itself does not post
        // back.
        return super.getRequiredHTML()
                       + HtmlUtil.makeHiddenInput( "mediaID", m_mediaID )
                       + HtmlUtil.makeHiddenInput("filterMedia", this.filterMedia )
                       + HtmlUtil.makeHiddenInput( "isDisplayQueueOnly", m_isDisplayQueueOnly );
    }

}
