/*
 * Renders a paging control whose page is picked from a drop-down between the left and right
 * arrows, and keeps that drop-down in step with the item position. setProperties may replace the
 * caller's index with a position saved in the request context for the list kind given at
 * construction, or with 0 on a find action. It then passes the index to the base pagination,
 * rebuilds the page options and marks the current page. extractParameters reads the posted choice
 * back for the next setProperties call, and initForDisplay registers the drop-down as a child
 * before rendering.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.toolbar.Pagination;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

public class JumpToPagePaginationPC extends Pagination 
{
 	
 	private static final long serialVersionUID = 1L; 	
 	
	/**
	 * Page picker whose option IDs are page numbers from 1, as strings; setProperties and
	 * getSelectedPaginationPageIndex parse them back with Integer.parseInt.
	 */
	private DropDownSelectionPC<Integer> jumpToPageDDPC;
	
	/**
	 * Values for the three-argument constructor that choose which saved list position
	 * getPersistedItemIndex reads; the normal-page value reads none.
	 */
	public static int USED_IN_NORMAL_PAGE = 0;
	public static int USED_IN_SHIFT_LIST_PAGE = 1;
	public static int USED_IN_SHIFTEVENT_LIST_PAGE = 2;
	public static int USED_IN_WORKPATTERN_LIST_PAGE = 3;
	public static int USED_IN_ROTATION_LIST_PAGE = 4;
	
	/**
	 * Attribute names under which each list's item index is stored as a string.
	 */
	public static final String SHIFTLIST_ITEMINDEX = "SHIFTLIST_ITEMINDEX";
	public static final String SHIFTEVENTLIST_ITEMINDEX = "SHIFTEVENTLIST_ITEMINDEX";
	public static final String WORKPATTERNLIST_ITEMINDEX = "WORKPATTERNLIST_ITEMINDEX";
	public static final String ROTATIONLIST_ITEMINDEX = "ROTATIONLIST_ITEMINDEX";
	
	private int m_usedInPage = USED_IN_NORMAL_PAGE;

    public JumpToPagePaginationPC(ToolbarPC toolbar, Localizer localizer) 
    {
        super(toolbar, "", localizer);
	    
        jumpToPageDDPC = new DropDownSelectionPC<Integer>(m_toolbar.getRequestContext(), "jumpToPageDDPC");
        // Changing the page posts SELECT_PAGE_ACTION through the toolbar's client object; the
        // typeof guard skips the call when that object is not defined on the page.
        jumpToPageDDPC.setOnChangeJS("if (typeof(" + m_toolbar.getName() + ")!='undefined') " + m_toolbar.getName() + ".onSelect('" + "SELECT_PAGE_ACTION" + "', this)");        
    }
    
    public JumpToPagePaginationPC(ToolbarPC toolbar, Localizer localizer, int usedInPage) 
    {
        this(toolbar, localizer);
        m_usedInPage = usedInPage;        
    }
	
	public String getHtmlDisplay()
    {
        // With one item or none there is nothing to page, so no markup is produced; initForDisplay
        // applies the same test before registering the drop-down.
        if(m_nItemTotal <= 1)
        {
            return "";
        }

        //enabled/disable text and html
        StringBuffer sb = new StringBuffer(500);
        if(m_isTextLabelEnabled)
        {
            sb.append("<td class=\"tbarLbl\" nowrap>");
            sb.append(getTextLabel());
            sb.append("</td>");
        }
        sb.append("<td>").append(getLeftArrow().getHtmlDisplay()).append("</td>");
        sb.append("<td>").append(getJumpToPageControl()).append("</td>");
        sb.append("<td>").append(getRightArrow().getHtmlDisplay()).append("</td>");
        if(m_isIncrementControlEnabled)
        {
            sb.append("<td>").append(getIncrementControl()).append("</td>");
        }
       return sb.toString();
    }
	
	public void setProperties(int itemIndex, int itemIncrement, int itemTotal)
    {
		String pageAction = RequestHandler.getPageAction(m_context);
		// The base class sees the restored or reset index, not necessarily the one the caller
		// passed.
		int newItemIndex = getPersistedItemIndex( itemIndex, pageAction);
        super.setProperties(newItemIndex, itemIncrement, itemTotal);
        int selectedPage = 1;
        
        // Unless the user just picked a page, the page is derived from the index: index 45 at 20
        // per page gives 45/20 = 2 plus 1 for the remainder, so page 3; index 40 gives exactly 2,
        // and any index below 20 gives page 1. Otherwise a posted choice is kept, and with none
        // the page stays 1.
        if (m_nItemIncrement != 0 && !jumpToPageDDPC.isEdited())
        {
        	if (m_nItemIndex < m_nItemIncrement)
        		selectedPage = 1;
        	else
        		selectedPage = (m_nItemIndex / m_nItemIncrement) + (((m_nItemIndex%m_nItemIncrement)>0)?1:0); 
        }
        else if (jumpToPageDDPC.getSelectedIDs().size() > 0)
        	selectedPage = Integer.parseInt(jumpToPageDDPC.getSelectedIDs().iterator().next());

        // Options and the edited flag are reset so that the next call derives the page from the
        // index again unless the user changes it.
        jumpToPageDDPC.clearSelections();
        jumpToPageDDPC.setIsEdited(false);
        // One option per started page, labels from 1: 45 items at 20 per page gives pages 1, 2 and
        // 3. An increment of zero or less adds no options.
        for (int page = 0; m_nItemIncrement > 0 && (page * m_nItemIncrement) < m_nItemTotal; page += 1)
        {
        	jumpToPageDDPC.addOption(Integer.toString(page + 1),
        			getLocalizer().i18n("com.obritix.web.core.l10n.CoreWebBundle", "PAGE_LABEL", Integer.toString(page + 1)), 
        			page, (selectedPage == page + 1));
        }
            
    }
	
	protected String getJumpToPageControl()
	{
		return jumpToPageDDPC.getHtmlDisplay();
	}
	
	public int getSelectedPaginationPageIndex() {
		// With nothing selected page 1 is reported.
		if ((jumpToPageDDPC.getSelectedIDs() == null)
				|| (jumpToPageDDPC.getSelectedIDs().size()) == 0)
			return 1;
		return Integer.parseInt(jumpToPageDDPC.getSelectedIDs().iterator()
				.next());
	}   

	public boolean extractParameters(HttpServletRequest request) 
	{
	    // The result reflects only the base pagination; the drop-down's own extraction result is
	    // ignored.
	    boolean success = super.extractParameters(request);	        
	    jumpToPageDDPC.extractParameters(request);
	    return success;
	}

	public void initForDisplay() 
	{
        if (m_nItemTotal > 1)
            addChildComponent(jumpToPageDDPC);
        super.initForDisplay();
	}
	
	private int getPersistedItemIndex(int itemIndex, String pageAction)
	{
		String strItemIndex = "";
		int newItemIndex = itemIndex;
	
		// attribute scope 2 holds the persisted list positions
		if (m_usedInPage == USED_IN_SHIFT_LIST_PAGE)
		{
			strItemIndex =  (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, SHIFTLIST_ITEMINDEX);
		}
		if (m_usedInPage == USED_IN_SHIFTEVENT_LIST_PAGE)
		{
			strItemIndex =  (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, SHIFTEVENTLIST_ITEMINDEX);
		}
		if (m_usedInPage == USED_IN_WORKPATTERN_LIST_PAGE)
		{
			strItemIndex =  (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, WORKPATTERNLIST_ITEMINDEX);
		}
		if (m_usedInPage == USED_IN_ROTATION_LIST_PAGE)
		{
			strItemIndex =  (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, ROTATIONLIST_ITEMINDEX);
		}
		// An empty or missing saved value keeps the caller's index; a non-numeric one makes
		// parseInt throw NumberFormatException.
		if (!StringUtil.isEmpty(strItemIndex))
		{
			newItemIndex = Integer.parseInt(strItemIndex); 
		}
		if( pageAction != null)
		{
			// A find action always restarts at index 0, overriding any saved position.
			if ( "FIND_ACTION".equals(pageAction))
			{
				newItemIndex = 0;
			}
		}
		return newItemIndex;
	}

}
