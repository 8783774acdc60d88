/*
 * Extends the campaign scheduling-period filter box with a queue-attribute picker, shown in an
 * extra bottom row beneath a localized caption. The picker is created in the constructor as a
 * sibling component. initForDisplay sets it up once and sizes its list box to the same 125-pixel
 * limit this class reports to the parent. init sets up the scheduling-period filter first and then
 * the media options. The media ID is kept with BLANK_ID stored as null, meaning all media.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.workload.queue.selection.CampaignSPFilterBoxPC;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.filter.QueueAttributeFilterPickerPC;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SPQueueAttributeFilterBoxPC extends CampaignSPFilterBoxPC
{
    /**
     * Used both as the list box's maximum display width and as the select's width attribute, which
     * becomes "125px".
     */
    private static final short LIST_FILTER_MAX_WIDTH = 125;

    private static final String OUTER_TABLE_WIDTH = "305";

    private QueueAttributeFilterPickerPC attribPicker;

	private ID m_mediaID;

    /**
     * Constructor.
     *
     * @param context   application context
     * @param name      component name
     */
    public SPQueueAttributeFilterBoxPC(RequestContext context, String name)
    {
        super(context, name);
        this.attribPicker = new QueueAttributeFilterPickerPC(context);
        // Added as a sibling component, and createBottomRow places it in the bottom row as its
        // second cell.
        this.addSiblingComponent(attribPicker);

    }

    /**
     * Must override this method, because the list control has been modified
     * by styles, and has a different size.
     */
    @Override
    protected short getListBoxDisplayMaxWidth()
    {
        return LIST_FILTER_MAX_WIDTH;
    }

    /**
     * Initializes the queue attribute picker for display.
     */
    @Override
    public void initForDisplay()
    {
        // Returns early once display setup is done, so neither the parent nor the picker is set up
        // twice.
        if (m_isInitializedForDisplay)
        {
            return;
        }
        super.initForDisplay();
        this.attribPicker.initFilter(true);
        // Both the picker's list box limit and its HTML width come from getListBoxDisplayMaxWidth,
        // so they stay equal to the parent's list widths.
        attribPicker.getListbox().setMaxDisplayWidth(getListBoxDisplayMaxWidth());
        attribPicker.getListbox().getSelect().setAttribute("width", getListBoxDisplayMaxWidth() + "px");
    }

    public void init(Collection mediaList, boolean isDistributedCampaignEnabled,boolean isDistributedCampaignOnly) throws Exception
    {
        // The scheduling-period filter is set up before the media options.
        initSPFilter(isDistributedCampaignEnabled, isDistributedCampaignOnly);
        initMediaFilter(mediaList);
    }

    /**
     * Init the media filter
     * @throws Exception
     */
    private void initMediaFilter(Collection<Media> mediaList) throws Exception
    {
        // set up data
        if (mediaList == null || mediaList.isEmpty())
        {
            // empty filter
        }
        else
        {
            // The media ID currently stored decides which option starts out selected.
            ID selectedID = getMediaID();
            // The capacity leaves room for the leading blank option: two media give three options.
            ArrayList<OptionData> filters = new ArrayList(mediaList.size()+1);
            
        	// add the "blank" option
            OptionData option = new OptionData("", BLANK_ID.toString(), false);
            filters.add(option);
            for (Iterator<Media> itr = mediaList.iterator(); itr.hasNext();)
            {
                Media media = itr.next();
                ID id = media.getID();
                // An option is marked selected only when its media ID equals the stored media ID.
                option = new OptionData(media.getName(), id.toString(), id.equals(selectedID));
                filters.add(option);
            }
        }
    }

 	/**
	 * @param mediaID media ID; BLANK_ID is stored as null
	 */
	public void setMediaID(ID mediaID)
    {
        // don't want to store the BLANK_ID (as defined by object)
        //  means use all
        if (BLANK_ID.equals(mediaID))
        {
            // BLANK_ID stands for "all media" and is stored as null, so getMediaID then returns
            // null.
            mediaID = null;
        }
        this.m_mediaID = mediaID;
    }

	/**
	 * @return Returns the m_mediaID.
	 */
	public ID getMediaID()
    {
        return m_mediaID;
    }
	
	public ID getQueueAttributeID() {
		// Delegates to the picker, which holds the chosen queue attribute.
		return attribPicker.getQueueAttributeID();
	}

    @Override
    protected String getOuterTableWidth()
    {
        return OUTER_TABLE_WIDTH;
    }

    @Override
    public HtmlTableRow createBottomRow()
    {
        ArrayList rowcells = new ArrayList();
        Object[] args = new Object[1];
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE");
        // The caption pattern's {0} is filled with the verticalized term for "QUEUE", and the
        // label gets a colon and a non-breaking space after it.
        String label = MessageFormat.format(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_ATTRIBUTE_FILTER_PICKER_CAPTION"), args);
        HtmlTableCell cell = new HtmlTableCell(label + ":&nbsp;");
        cell.setHeight("18");
        cell.setStyleClass("headerText");
        // The nowrap style keeps the caption on one line beside the picker cell.
        cell.setStyle("white-space:nowrap;");
        rowcells.add(cell);
        rowcells.add(attribPicker);
        return new HtmlTableRow(rowcells);
    }

}
