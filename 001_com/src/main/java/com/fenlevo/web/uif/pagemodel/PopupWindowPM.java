package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a page shown in a popup window. After its action the popup may close itself and
 * refresh the window that opened it.
 */
public class PopupWindowPM extends PageModel
{
	private boolean m_isCloseAfterLoad;
	private boolean m_isRefreshOpenerOnClose;
	/** The page action the opener's form is posted with when the popup closes; null for none. */
	private String m_refreshOpenerAction;
	/** The values set on the opener's fields when the popup closes, script per field. */
	private final StringBuilder m_openerValuesJS = new StringBuilder();

	public PopupWindowPM(RequestContext context)
	{
		super(context);
	}

	public PopupWindowPM(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Whether the popup closes as soon as it is loaded (e.g. after a successful save).
	 */
	public void setIsCloseAfterLoad(boolean isCloseAfterLoad)
	{
		m_isCloseAfterLoad = isCloseAfterLoad;
	}

	public boolean isCloseAfterLoad()
	{
		return m_isCloseAfterLoad;
	}

	/**
	 * Same as {@link #setIsCloseAfterLoad}, for popups that decide it from their own outcome.
	 */
	public void setCloseAfterLoadCustomize(boolean isCloseAfterLoad)
	{
		m_isCloseAfterLoad = isCloseAfterLoad;
	}

	/**
	 * Whether the window that opened the popup is refreshed when the popup closes.
	 */
	public void setIsRefreshOpenerOnClose(boolean isRefresh)
	{
		m_isRefreshOpenerOnClose = isRefresh;
	}

	/**
	 * Sets a field of the opener's form when the popup closes.
	 *
	 * @param isTriggerChange whether the field's change handler runs after it is set
	 */
	public void setOpenerValueOnClose(String fieldName, String value, boolean isTriggerChange)
	{
		// Each call appends one guarded statement that does nothing if the opener, its first form
		// or the field is missing. Calls run in order, so setting a field twice leaves the last
		// value.
		m_openerValuesJS.append("if (window.opener && window.opener.document.forms[0] && window.opener.document.forms[0].elements[\"")
			.append(escapeJS(fieldName)).append("\"]) { var openerField = window.opener.document.forms[0].elements[\"")
			.append(escapeJS(fieldName)).append("\"]; openerField.value = \"").append(escapeJS(value)).append("\";");
		if (isTriggerChange)
		{
			// Assigning a value from script fires no change event, so the handler is called
			// directly.
			m_openerValuesJS.append(" if (openerField.onchange) { openerField.onchange(); }");
		}
		m_openerValuesJS.append(" }\n");
	}

	/**
	 * Posts the opener's form with the page action when the popup closes (an empty action posts
	 * it without one).
	 */
	public void setRefreshOpenerWithAction(String action)
	{
		// Null becomes empty so that a non-null action alone marks a post as requested.
		m_refreshOpenerAction = (action == null) ? "" : action;
	}

	/**
	 * Adds a button that closes the popup without saving.
	 */
	protected void addCancelButton()
	{
		m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"));
	}

	/**
	 * Adds a button that closes the popup.
	 */
	protected void addCloseButton()
	{
		m_toolbar.addCloseWindowTextButton("CLOSE_ACTION", i18n(m_common_bundle, "TOOLBAR_CLOSE"));
	}

	// ----------------------------------------------------------------- life cycle

	/**
	 * Loads the data, then builds the toolbar and the utility pane, once. A failure to load is
	 * reported on the page.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// Set before loading so a failed load is reported once rather than retried.
		m_isInitialized = true;
		try
		{
			loadData();
			initScreenContent();
			initToolbar();
			initUtilityPane();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Builds the components of the popup from the data loaded.
	 */
	protected void initScreenContent()
	{
	}

	/**
	 * @return the script run before the popup closes: it sets the opener's fields and refreshes
	 *         the opener as the page asked
	 */
	public String getJSBeforeClose()
	{
		// Copied so that repeated calls leave the recorded field script unchanged.
		StringBuilder sb = new StringBuilder(m_openerValuesJS);
		// Posting the opener takes precedence over a plain reload, so the two never both run.
		if (m_refreshOpenerAction != null)
		{
			// The action field is set only if the form has one, but the form is posted either way.
			sb.append("if (window.opener && window.opener.document.forms[0]) { var openerForm = window.opener.document.forms[0];")
			  .append(" if (openerForm.elements[\"").append(PAGE_ACTION_FN).append("\"]) { openerForm.elements[\"")
			  .append(PAGE_ACTION_FN).append("\"].value = \"").append(escapeJS(m_refreshOpenerAction)).append("\"; }")
			  .append(" openerForm.submit(); }\n");
		}
		else if (m_isRefreshOpenerOnClose)
		{
			sb.append("if (window.opener) { window.opener.location.reload(); }\n");
		}
		return sb.toString();
	}

	public String getJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		if (m_isCloseAfterLoad)
		{
			// Appended ahead of window.close() so the opener's fields and refresh are handled
			// first.
			sb.append(getJSBeforeClose());
			sb.append("window.close();\n");
		}
		return sb.toString();
	}
}
