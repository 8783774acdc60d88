package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.system.RequestContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The model of a selection pane page: a list (or tree) whose selected rows choose the objects the
 * work pane shows.
 */
public abstract class SelectionpanePageModel extends PageModel
{
	/**
	 * Action names of the toolbar buttons added by useDefaultToolbar; a handler compares the
	 * posted action against them.
	 */
	public static final String SELECT_NONE_ACTION = "SELECT_NONE_ACTION";
	public static final String REFRESH_ACTION = "REFRESH_ACTION";

	private String m_headerTitle;
	private HtmlImage m_imgHeader;
	private String m_headerCustomAddition;
	private int m_customAdjustHeight;
	private boolean m_isRefreshWorkpane;
	/**
	 * Several rows may be selected unless a page turns it off.
	 */
	private boolean m_isMultiSelectEnabled = true;

	public SelectionpanePageModel(RequestContext context)
	{
		super(context);
	}

	/**
	 * Builds the list of the selection pane.
	 */
	protected void initList()
	{
	}

	/**
	 * Builds the list and the toolbar once per request.
	 */
	protected void initializeModel()
	{
		// The flag is set before the list and toolbar are built, so a second call in the same
		// request, even one made while they are being built, returns at once.
		if (m_isInitialized)
		{
			return;
		}
		m_isInitialized = true;
		initList();
		initToolbar();
	}

	/**
	 * Adds the buttons every selection pane may show.
	 *
	 * @param isSelectNoneShown whether a button clears the selection
	 * @param isRefreshShown whether a button reloads the pane
	 */
	protected void useDefaultToolbar(boolean isSelectNoneShown, boolean isRefreshShown)
	{
		// A page without a toolbar gets no buttons and no error.
		if (m_toolbar == null)
		{
			return;
		}
		if (isSelectNoneShown)
		{
			m_toolbar.addSubmitTextButton(SELECT_NONE_ACTION, i18n(m_common_bundle, "TOOLBAR_SELECT_NONE"));
		}
		if (isRefreshShown)
		{
			m_toolbar.addSubmitTextButton(REFRESH_ACTION, i18n(m_common_bundle, "TOOLBAR_REFRESH"));
		}
	}

	public void setHeaderTitle(String header)
	{
		m_headerTitle = header;
	}

	public String getHeaderTitle()
	{
		return m_headerTitle;
	}

	/**
	 * @param img the image button shown at the right of the pane's header
	 */
	public void setImgHeader(HtmlImage img)
	{
		m_imgHeader = img;
	}

	/**
	 * @param html more header cells (td elements) shown between the title and the image button
	 */
	public void setHeaderCustomAddition(String html)
	{
		m_headerCustomAddition = html;
	}

	/**
	 * @param height the pixels the pane's list is made shorter by, for what the page shows above it
	 */
	public void setCustomAdjustHeight(int height)
	{
		m_customAdjustHeight = height;
	}

	public int getCustomAdjustHeight()
	{
		return m_customAdjustHeight;
	}

	/**
	 * @param isEnabled whether more than one row may be selected
	 */
	public void setIsMultiSelectEnabled(boolean isEnabled)
	{
		m_isMultiSelectEnabled = isEnabled;
	}

	public boolean isMultiSelectEnabled()
	{
		return m_isMultiSelectEnabled;
	}

	/**
	 * @param isRefresh whether the work pane is told of the selection when the pane is loaded
	 */
	public void setRefreshWorkpane(boolean isRefresh)
	{
		m_isRefreshWorkpane = isRefresh;
	}

	public boolean isRefreshWorkpane()
	{
		return m_isRefreshWorkpane;
	}

	/**
	 * @return whether the request names a context object (the campaign or period chosen elsewhere)
	 */
	public boolean hasContextID()
	{
		String contextID = m_context.getParameter(PageKeys.CONTEXT_ID);
		// A blank value counts as absent: "  " gives false, just like a missing parameter.
		return contextID != null && contextID.trim().length() > 0;
	}

	/**
	 * @return the script that makes the application's mediator the parent of the page's mediator
	 */
	protected String associateAppMediatorParent()
	{
		// Guarded so a page loaded outside the main window, where top.appMediator does not exist,
		// runs its script without an error.
		return "if (top.appMediator) { " + getPageMediatorRef() + ".parentMediator = top.appMediator; }\n";
	}

	/**
	 * The header of the pane: its title, the custom cells and the image button; without a header
	 * title, the page's title bar.
	 */
	public String getContentTitleUI()
	{
		// Only null falls back to the title bar; an empty title still builds the header table with
		// an empty cell.
		if (m_headerTitle == null)
		{
			return super.getContentTitleUI();
		}
		StringBuilder html = new StringBuilder("<table class=\"selectionHeader\" width=\"100%\"><tr>");
		// The title is escaped, but the custom cells and the image are written as given, so they
		// must already be valid td markup.
		html.append("<td class=\"selectionHeaderCell\">").append(escapeHtmlText(m_headerTitle)).append("</td>");
		if (m_headerCustomAddition != null)
		{
			html.append(m_headerCustomAddition);
		}
		if (m_imgHeader != null)
		{
			html.append("<td width=\"24\" align=\"center\" class=\"selectionHeaderCell\">").append(m_imgHeader).append("</td>");
		}
		return html.append("</tr></table>").toString();
	}

	/**
	 * @return the key under which the selected IDs of the pane are remembered for the screen
	 */
	public String getCacheSelectedIDKey()
	{
		// One key per concrete class, so two selection panes of different classes on the same
		// screen keep separate selections.
		return getClass().getName() + "." + SELECTED_ID_FN;
	}

	/**
	 * Reads the parameters; the selected IDs posted are remembered for the screen, and when none
	 * are posted the remembered ones are used.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		if (m_context != null)
		{
			// A posted parameter, even an empty one, replaces the remembered value with what the
			// request selected.
			if (request.getParameter(SELECTED_ID_FN) != null)
			{
				m_context.setAttribute(RequestContext.SCREEN_SCOPE, getCacheSelectedIDKey(), getSelectedID());
			}
			else if (getSelectedID() == null)
			{
				setSelectedID((String) m_context.getAttribute(RequestContext.SCREEN_SCOPE, getCacheSelectedIDKey()));
			}
		}
		return isOK;
	}

	/**
	 * Forgets the selected IDs remembered for the screen.
	 */
	public void clearCachedSelectedID()
	{
		// Requires a non-null context.
		m_context.removeAttribute(RequestContext.SCREEN_SCOPE, getCacheSelectedIDKey());
	}

	/**
	 * @return the component whose rows the user selects
	 */
	public abstract SelectablePC getSelectablePC();
}
