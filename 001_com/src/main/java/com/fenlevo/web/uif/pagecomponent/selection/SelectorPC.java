package com.fenlevo.web.uif.pagecomponent.selection;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * A selector field: a read-only text of the chosen values (id and name: the component's name
 * followed by "DisplayValue"), a hidden input posting their keys under the component's name
 * followed by "HiddenValue", and a button that opens the popup window where they are chosen
 * (the popup's page action goes through the toolbar). The popup gets the selector's name, whether
 * several values may be chosen and whether the page is refreshed when it closes.
 */
public abstract class SelectorPC extends PageComponent
{
	/** The parameter telling the popup whether several values may be chosen. */
	public static final String MULTI_SELECT_FN = "isMultiSelectEnabled";

	/** The parameter telling the popup whether it refreshes the page when it closes. */
	public static final String REFRESH_ON_CLOSE_FN = "isRefreshOnClose";

	/** Follows the selector's name in the name and id of the hidden input of the chosen keys. */
	public static final String HIDDEN_VALUE_SUFFIX = "HiddenValue";

	/** Follows the selector's name in the name and id of the text of the chosen values. */
	public static final String DISPLAY_VALUE_SUFFIX = "DisplayValue";

	/**
	 * Kept beside the superclass name for the field names. setName must run before extraction or
	 * display, else they start with "null".
	 */
	protected String m_name;
	protected ResourceBundle m_bundle;
	protected ToolbarPC m_toolbar;
	/**
	 * By default several values may be chosen and the button is shown.
	 */
	protected boolean m_isMultiSelectEnabled = true;
	protected boolean m_isRefreshOnClose;
	protected boolean m_isRequired;
	protected boolean m_isEditable = true;
	/** The text shown for the chosen values. */
	protected String m_displayValue = "";
	/** The keys of the chosen values, comma separated, as posted. */
	protected String m_hiddenValue = "";
	private String m_onChangeJS;
	private String m_title;
	private boolean m_isPopupArgAdded;

	/**
	 * @param toolbar the toolbar whose mediator opens the popup
	 * @param bundleName the bundle of the selector's texts
	 */
	public SelectorPC(RequestContext context, ToolbarPC toolbar, String bundleName)
	{
		super(context);
		m_toolbar = toolbar;
		m_bundle = m_localizer.getBundle(bundleName);
	}

	public void setName(String name)
	{
		super.setName(name);
		m_name = name;
	}

	/**
	 * @return the label of the field
	 */
	public abstract String getLabel();

	/**
	 * Registers the popup of the selector (with one of the static addSelectorPopupArg methods).
	 */
	protected abstract void addSelectorPopupArg();

	/**
	 * @return the page action that opens the popup of the selector of the name
	 */
	public static String getPopupAction(String name)
	{
		// The same string is registered in addSelectorPopupArg and sent by the button's onSelect,
		// e.g. "POPUP_SELECTOR_owner"; both must come from here.
		return "POPUP_SELECTOR_" + name;
	}

	public static void addSelectorPopupArg(PageComponent pc, String name, String requestHandler, String windowArgs,
		boolean isMultiSelectEnabled, boolean isRefreshOnClose)
	{
		addSelectorPopupArg(pc, name, requestHandler, null, windowArgs, isMultiSelectEnabled, isRefreshOnClose);
	}

	/**
	 * Registers the popup that the selector of the name opens; the popup gets the selected keys
	 * (the hidden field of the name), the selector's name, the multi-select and refresh flags, and the
	 * parameters given.
	 * @param parameters more parameters of the popup's URL ("a=1&amp;b=2"), or null
	 */
	public static void addSelectorPopupArg(PageComponent pc, String name, String requestHandler, String parameters,
		String windowArgs, boolean isMultiSelectEnabled, boolean isRefreshOnClose)
	{
		// Example: name "owner", multi-select on, no refresh and parameters "a=1" give
		// "<SELECTOR_NAME_FN>=owner&isMultiSelectEnabled=true&isRefreshOnClose=false&a=1".
		StringBuilder query = new StringBuilder();
		query.append(PageKeys.SELECTOR_NAME_FN).append('=').append(name);
		query.append('&').append(MULTI_SELECT_FN).append('=').append(isMultiSelectEnabled);
		query.append('&').append(REFRESH_ON_CLOSE_FN).append('=').append(isRefreshOnClose);
		if (parameters != null && parameters.length() > 0)
		{
			query.append('&').append(parameters);
		}
		pc.addPopupArgs(getPopupAction(name), requestHandler, query.toString(), name + HIDDEN_VALUE_SUFFIX, windowArgs, true, 1);
	}

	public void setIsMultiSelectEnabled(boolean isEnabled)
	{
		m_isMultiSelectEnabled = isEnabled;
	}

	public void setIsRefreshOnClose(boolean isRefresh)
	{
		m_isRefreshOnClose = isRefresh;
	}

	/**
	 * Whether a value must be chosen: validation fails while none is.
	 */
	public void setIsRequired(boolean isRequired)
	{
		m_isRequired = isRequired;
	}

	public boolean isRequired()
	{
		return m_isRequired;
	}

	/**
	 * Whether the button that opens the popup is shown.
	 */
	public void setIsEditable(boolean isEditable)
	{
		m_isEditable = isEditable;
	}

	/**
	 * Sets the script run when the popup changed the chosen values.
	 */
	public void setOnChange(String js)
	{
		m_onChangeJS = js;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	/**
	 * @return the keys of the chosen values, comma separated
	 */
	public String getSelectedValue()
	{
		return m_hiddenValue;
	}

	/**
	 * @return the name of the hidden input that posts the keys of the chosen values
	 */
	public String getHiddenValueName()
	{
		return m_name + HIDDEN_VALUE_SUFFIX;
	}

	/**
	 * Reads the posted keys of the chosen values.
	 */
	public boolean extractParameters(javax.servlet.http.HttpServletRequest request)
	{
		String value = getParameter(request, getHiddenValueName());
		// A missing field keeps the current keys; a field posted empty clears them.
		if (value != null)
		{
			m_hiddenValue = value;
		}
		return super.extractParameters(request);
	}

	/**
	 * Fails, with an error message on the page, when a value is required and none is chosen.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		// A required selector fails on an empty key list, and the message names the field by its
		// label.
		if (m_isRequired && (m_hiddenValue == null || m_hiddenValue.length() == 0))
		{
			addPageMessage(Message.ERROR, "FV_FIELD_REQUIRED_MF", UIF_BUNDLE, new Object[] { getLabel() });
			isValid = false;
		}
		return isValid;
	}

	public void initForDisplay()
	{
		if (m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
		// The popup is registered at most once per instance, whenever initForDisplay runs.
		if (!m_isPopupArgAdded)
		{
			m_isPopupArgAdded = true;
			addSelectorPopupArg();
		}
	}

	/**
	 * @return the image of the button that opens the popup
	 */
	protected HtmlImage getButtonImage()
	{
		return new HtmlImage(ImageFileID.GENERIC_SELECTOR_BUTTON, ImageFileID.GENERIC_SELECTOR_BUTTON_WIDTH,
			ImageFileID.GENERIC_SELECTOR_BUTTON_HEIGHT, getLabel());
	}

	public String getHtmlDisplay()
	{
		// This registers the popup before the button refers to its action.
		initForDisplay();
		String name = escapeHtmlText(m_name);
		StringBuilder sb = new StringBuilder(256);
		sb.append("<span class=\"selector\" id=\"").append(name).append("_selector\"");
		if (m_title != null)
		{
			sb.append(" title=\"").append(escapeHtmlText(m_title)).append("\"");
		}
		// Built from the escaped name, so they match the names the server reads.
		String displayName = name + DISPLAY_VALUE_SUFFIX;
		String hiddenName = name + HIDDEN_VALUE_SUFFIX;
		sb.append("><input type=\"text\" readonly name=\"").append(displayName).append("\" id=\"").append(displayName).append("\" value=\"")
			.append(escapeHtmlText(m_displayValue)).append("\" aria-label=\"").append(escapeHtmlText(getLabel())).append("\">");
		sb.append("<input type=\"hidden\" name=\"").append(hiddenName).append("\" id=\"").append(hiddenName).append("\" value=\"")
			.append(escapeHtmlText(m_hiddenValue)).append("\"");
		if (m_onChangeJS != null)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(m_onChangeJS)).append("\"");
		}
		sb.append(">");
		// The hidden input is written even when the button is not, so the chosen keys are still
		// posted.
		if (m_isEditable && isEnabled())
		{
			// With no toolbar, or an unnamed one, the page's mediator opens the popup.
			String toolbar = (m_toolbar == null || m_toolbar.getName() == null) ? "pageMediator" : m_toolbar.getName();
			sb.append("<a href=\"#\" onclick=\"").append(escapeHtmlText(toolbar + ".onSelect('" + escapeJS(getPopupAction(m_name)) + "', this); return false;"))
				.append("\">").append(getButtonImage()).append("</a>");
		}
		return sb.append("</span>").toString();
	}
}
