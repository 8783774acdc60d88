package com.obritix.web.core.pagemodel;

import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

/**
 * The model of a dialog page (e.g. an import or export) shown in a popup window.
 */
public class PopupDialogPageModel extends PopupWindowPM
{
	/** The script variable holding the text of the dialog's submit action. */
	public static final String SUBMIT_STRING_JS_VAR = "SUBMIT_STRING";

	/**
	 * @param isRefreshOpenerOnClose whether the window that opened the dialog is refreshed when
	 *            the dialog closes
	 */
	public PopupDialogPageModel(RequestContext context, boolean isRefreshOpenerOnClose)
	{
		// The base page model is set up before the refresh flag is set on it.
		super(context);
		setIsRefreshOpenerOnClose(isRefreshOpenerOnClose);
	}

	/**
	 * Sets the text of the dialog's submit action, for the popup's script.
	 */
	public void setSubmitString(String submitString)
	{
		// The text reaches the page under the name SUBMIT_STRING_JS_VAR, so any script reading it
		// must use that same name.
		addJSVariableAsString(SUBMIT_STRING_JS_VAR, submitString);
	}

	/**
	 * @return the characters the dialog's text entries may not hold
	 */
	protected String getInvalidEntryChars()
	{
		// Subclasses may override this to allow or forbid other characters; by default the set
		// from HtmlUtil applies.
		return HtmlUtil.INVALID_ENTRY_CHARS;
	}
}
