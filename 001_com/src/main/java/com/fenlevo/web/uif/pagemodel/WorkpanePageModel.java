package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * The model of a page shown in the work pane of the main window. The work pane shows the objects
 * selected in the selection pane; the selection is remembered for the screen, so the pane's other
 * pages (reached without a new selection) show the same objects.
 */
public class WorkpanePageModel extends PageModel
{
	/** Screen attribute holding the selected ID of the work pane. */
	public static final String CACHED_SELECTED_ID_KEY = "cachedSelectedID";

	/** Request attributes naming the start and end date fields of the page. */
	public static final String CONTEXT_START_DATE_FN_KEY = "contextStartDateFieldName";
	public static final String CONTEXT_END_DATE_FN_KEY = "contextEndDateFieldName";

	/**
	 * False unless the page is told another object was selected.
	 */
	private boolean m_isNewID;

	public WorkpanePageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpanePageModel(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Marks that another object was selected, so the page is set up from scratch.
	 */
	public void setNewID(boolean isNewID)
	{
		m_isNewID = isNewID;
	}

	public boolean isNewID()
	{
		return m_isNewID;
	}

	/**
	 * Reads the parameters; the selected ID posted is remembered for the screen, and when none is
	 * posted the remembered one is used.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		if (m_context != null)
		{
			// A single fixed key, so all work pane pages of a screen share one remembered ID; this
			// is what lets the pane's other pages show the same objects.
			if (request.getParameter(SELECTED_ID_FN) != null)
			{
				m_context.setAttribute(RequestContext.SCREEN_SCOPE, CACHED_SELECTED_ID_KEY, getSelectedID());
			}
			else if (getSelectedID() == null)
			{
				setSelectedID((String) m_context.getAttribute(RequestContext.SCREEN_SCOPE, CACHED_SELECTED_ID_KEY));
			}
		}
		return isOK;
	}

	/**
	 * Forgets the selected ID remembered for the screen.
	 */
	public void clearCachedSelectedID()
	{
		// Requires a non-null context.
		m_context.removeAttribute(RequestContext.SCREEN_SCOPE, CACHED_SELECTED_ID_KEY);
	}

	/**
	 * Names the start and end date fields of the page, which the work pane's scripts read.
	 */
	protected void initContextDateFieldNames(String startDateFieldName, String endDateFieldName)
	{
		// The names are stored as request attributes for the server side of this request and as
		// script variables for the page's scripts.
		m_context.setAttribute(RequestContext.REQUEST_SCOPE, CONTEXT_START_DATE_FN_KEY, startDateFieldName);
		m_context.setAttribute(RequestContext.REQUEST_SCOPE, CONTEXT_END_DATE_FN_KEY, endDateFieldName);
		addJSVariableAsString(CONTEXT_START_DATE_FN_KEY, startDateFieldName);
		addJSVariableAsString(CONTEXT_END_DATE_FN_KEY, endDateFieldName);
	}

	/**
	 * Names the date field of the picker as both the start and the end date field of the page, which
	 * shows a single date.
	 */
	protected void initContextDateFieldNames(DatePickerPC datePicker)
	{
		// The same field name serves as both start and end.
		initContextDateFieldNames(datePicker.getDateInputFieldName(), datePicker.getDateInputFieldName());
	}

	// ----------------------------------------------------------------- life cycle

	/**
	 * Loads the data, then builds the title and the toolbar, once. A failure to load is reported
	 * on the page.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// The flag is set first; a load failure skips the title and the toolbar and is not
		// retried.
		m_isInitialized = true;
		try
		{
			loadData();
			initContentTitle();
			initToolbar();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Sets the title of the page: the type of the objects it shows.
	 */
	protected void initContentTitle()
	{
		String title = getTitleEntityType();
		// A null type leaves the title component as it is.
		if (title != null && m_contentTitlePC != null)
		{
			m_contentTitlePC.setPageTitle(title);
		}
	}

	/**
	 * @return the (localized) type of the objects the page shows, or null
	 */
	protected String getTitleEntityType()
	{
		return null;
	}

	/**
	 * Builds the form of a form page.
	 */
	protected void initForm()
	{
	}

	/**
	 * Adds the validators of the form's fields.
	 */
	protected void initFieldValidators()
	{
	}

	/**
	 * @return the title of the page's form
	 */
	public String getFormTitle()
	{
		// By default the page's title.
		return getTitle();
	}
}
