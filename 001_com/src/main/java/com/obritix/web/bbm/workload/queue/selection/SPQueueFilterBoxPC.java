/*
 * Extends the campaign and scheduling-period filter box with a media list box, shown as an extra
 * bottom row. init first builds the scheduling-period filter and then the media options, using the
 * current media ID to preselect one. For that preselection to work, setMediaID must be called
 * before init, and init before initForDisplay, which copies the option list into the list box. The
 * list box posts its value under the name "mediaID", and setMediaID turns the blank choice back
 * into null.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class SPQueueFilterBoxPC extends CampaignSPFilterBoxPC
{
    private static final String MEDIA_ID_FN = "mediaID";

    /**
     * Starts empty so initForDisplay can still hand options to the list box when init got no
     * media.
     */
    private Collection m_mediaFilterList = Collections.emptyList();
    private ListBoxPC m_mediaListbox;
    /**
     * Holds null instead of BLANK_ID; setMediaID does the conversion.
     */
    private ID m_mediaID;
    
    /**
     * Constructor that initializes the list boxes
     **/
    public SPQueueFilterBoxPC( RequestContext context, String name )
    {
        super( context, name );
        
        m_mediaListbox = new ListBoxPC( context );
        
        // Registered as a sibling so the list box is handled alongside this component even though
        // it is placed in createBottomRow.
        addSiblingComponent( m_mediaListbox );
    }
    
    // --- overriden base methods
    
    protected short getListBoxDisplayMaxWidth()
    {
        // The same 175 is used for the list box's maximum width and for the select's width
        // attribute, as "175px".
        return 175;
    }

    public void initForDisplay()
    {
        // Returns early once the display flag is set, so a repeated call does not reconfigure the
        // list box.
        if ( m_isInitializedForDisplay ) 
        { 
            return; 
        }
        
        super.initForDisplay();

        // Media
        m_mediaListbox.setName( getName() + "_mediaListbox" );
        m_mediaListbox.setMaxDisplayWidth( getListBoxDisplayMaxWidth() );
        // The request parameter name under which the selected media ID is posted.
        m_mediaListbox.setHtmlName( MEDIA_ID_FN );
        m_mediaListbox.getSelect().setAttribute( "width", getListBoxDisplayMaxWidth() + "px" );
        // Takes whatever option list the last init built, or the empty default.
        m_mediaListbox.setOptions( m_mediaFilterList );
    }

    // ---  public methods
    
    /**
     * Initialises the filter list boxes.
     * @param mediaList list of media
     * @param isDistributedCampaignEnabled indicates if distributed campaigns are enabled
     * @param isDistributedCampaignOnly indicates if only distributed campaigns apply
     * @throws Exception
     */
    public void init( Collection mediaList,
                      boolean isDistributedCampaignEnabled,
                      boolean isDistributedCampaignOnly ) throws Exception
    {
        initSPFilter( isDistributedCampaignEnabled,
                      isDistributedCampaignOnly );

        initMediaFilter( mediaList );
    }

    private void initMediaFilter( Collection<Media> mediaList ) throws Exception
    {
        // A null or empty media list leaves the previous option list untouched and adds no blank
        // entry.
        if (mediaList != null && !mediaList.isEmpty())
        {
            ID selectedID = getMediaID();

            // Sized for one blank option plus one option per media.
            ArrayList<OptionData> filters = new ArrayList<OptionData>(mediaList.size() + 1);
            OptionData data;

            // The leading blank option has an empty label and the value BLANK_ID, which setMediaID
            // maps back to null.
            data = new OptionData( "", BLANK_ID.toString(), false );
            filters.add(data);

            Iterator<Media> it = mediaList.iterator();
            while (it.hasNext())
            {
                Media media = it.next();

                ID mediaID = media.getID();
                // An option is preselected when its media ID equals the ID held at the time init
                // runs.
                data = new OptionData( media.getName(), mediaID.toString(), mediaID.equals(selectedID) );

                filters.add(data);
            }

            m_mediaFilterList = filters;
        }
    }

    public void setMediaID( ID id )
    {
        // Maps the blank option's ID to null, so "no media" is always stored as null.
        if (BLANK_ID.equals( id ))
        {
            id = null;
        }

        m_mediaID = id;
    }

    public ID getMediaID()
    {
        return m_mediaID;
    }

    public HtmlTableRow createBottomRow()
    {
        ArrayList rowcells = new ArrayList();            

        String label = i18n( m_bbmBundle, "FILTERBOX_MEDIA" );
                
        // The label is followed by a non-breaking space and kept on one line by nowrap.
        HtmlTableCell cell = new HtmlTableCell( label + "&nbsp;" );
        cell.setHeight( "18" );
        cell.setStyleClass( "headerText" );
        cell.setStyle( "white-space:nowrap;" );
        rowcells.add( cell );         
        rowcells.add( m_mediaListbox );
                                          
        return new HtmlTableRow( rowcells );
    }
}
