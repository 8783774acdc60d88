package com.fenlevo.web.uif.pagecomponent;

import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.popup.PopupArgument;
import com.fenlevo.web.uif.data.popup.PopupUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.validator.FieldValidator;
import com.obritix.common.base.BPException;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A part of a page: it reads its values from the request ({@link #extractParameters}), checks them
 * with its validators ({@link #validate}) and renders itself as HTML ({@link #getHtmlDisplay}) with
 * the JavaScript it needs.
 */
public class PageComponent
{
	/**
	 * This logger is shared by all instances and subclasses; handleExtractParamException writes to
	 * it.
	 */
	protected static Category log = Log.initCategory(PageComponent.class.getName());

	/** The bundle of the framework's own texts. */
	public static final String UIF_BUNDLE = "com.fenlevo.web.uif.l10n.UIFWebBundle";

	/** The bundle of the texts common to all pages (toolbar buttons, ...). */
	public static final String COMMON_BUNDLE = "com.fenlevo.web.uif.l10n.CommonWebBundle";

	/** The value a field shows when the selected objects have different values. */
	public static final String MULTI_VALUE_DATA = "*";

	protected RequestContext m_context;
	protected Localizer m_localizer;
	protected Locale m_locale;
	protected ResourceBundle m_common_bundle;
	protected boolean m_isInitializedForDisplay;

	private String m_name;
	private boolean m_isEnabled = true;
	private boolean m_isVisible = true;
	private boolean m_isAutoExtractParamEnabled = true;
	private boolean m_renderJavaScriptIfDisabled;
	private String m_jsMediator;
	private String m_jsMediatorArgs;
	private boolean m_useJSObject = true;
	private final List<PopupArgument> m_popupArgs = new ArrayList<PopupArgument>();
	private final List<FieldValidator> m_validators = new ArrayList<FieldValidator>();
	private final Collection<String> m_requiredJavaScriptFiles = new LinkedHashSet<String>();
	private final Map<String, String> m_jsVariables = new LinkedHashMap<String, String>();
	private final Map<String, String> m_parameters = new LinkedHashMap<String, String>();

	public PageComponent(RequestContext context)
	{
		// A component without a name gets no mediator object from getJavaScriptInitCode.
		this(context, null);
	}

	public PageComponent(RequestContext context, String name)
	{
		m_context = context;
		m_name = name;
		// With a null context the localizer, locale and bundle stay null. i18n, verticalize and
		// addPageMessage then throw NullPointerException, while validate and
		// isAccessibilityComplianceMode treat the missing context as no request and no property.
		if (context != null)
		{
			m_localizer = context.getLocalizer();
			// The locale context has to be read before the locale, which is taken from it.
			m_localeContext = m_localizer.getLocaleContext();
			m_locale = m_localeContext.getLanguageLocale();
			m_common_bundle = m_localizer.getBundle(UIF_BUNDLE);
		}
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public RequestContext getRequestContext()
	{
		return m_context;
	}

	public Localizer getLocalizer()
	{
		return m_localizer;
	}

	// ----------------------------------------------------------------- texts

	public String i18n(ResourceBundle bundle, String key)
	{
		return m_localizer.i18n(bundle, key);
	}

	public String i18n(ResourceBundle bundle, String key, Object... params)
	{
		return m_localizer.i18n(bundle, key, params);
	}

	public String i18n(String bundleName, String key)
	{
		return m_localizer.i18n(bundleName, key);
	}

	public String i18n(String bundleName, String key, Object... params)
	{
		return m_localizer.i18n(bundleName, key, params);
	}

	/**
	 * @return the text of the key for the vertical (line of business) the system is set up for:
	 *         the bundle's text of key_VERTICAL
	 */
	public String verticalize(ResourceBundle bundle, String key)
	{
		String vertical = m_context.getSystemManagerFactory().getVerticalizationManager().getVertical();
		// The key "TITLE" reads the text of "TITLE_" followed by the vertical's name. There is no
		// fallback to the plain key.
		return i18n(bundle, key + "_" + vertical);
	}

	/**
	 * @return whether the user asked for pages usable with screen readers and the keyboard only
	 */
	public boolean isAccessibilityComplianceMode()
	{
		// Only the exact text "true" turns the mode on. A missing property, any other text or no
		// context means off.
		return m_context != null && "true".equals(m_context.getUserProperty("AccessibilityComplianceMode"));
	}

	// ----------------------------------------------------------------- state

	public boolean isEnabled()
	{
		return m_isEnabled;
	}

	public void setEnabled(boolean isEnabled)
	{
		m_isEnabled = isEnabled;
	}

	public boolean isVisible()
	{
		return m_isVisible;
	}

	public void setVisible(boolean isVisible)
	{
		m_isVisible = isVisible;
	}

	public boolean isAutoExtractParamEnabled()
	{
		return m_isAutoExtractParamEnabled;
	}

	/**
	 * Whether the component reads its values when its parent extracts the request parameters.
	 */
	public void setAutoExtractParamEnabled(boolean isEnabled)
	{
		m_isAutoExtractParamEnabled = isEnabled;
	}

	/**
	 * Whether the component's JavaScript is written even while it is disabled.
	 */
	public void setRenderJavaScriptIfDisabled(boolean isRendered)
	{
		m_renderJavaScriptIfDisabled = isRendered;
	}

	// ----------------------------------------------------------------- request

	/**
	 * Reads the component's values from the request.
	 * @return whether all values could be read
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// The base reads nothing and reports success; subclasses read their own fields.
		return true;
	}

	/**
	 * @return the trimmed value of the request parameter, or null when it is missing
	 */
	public static String getParameter(HttpServletRequest request, String name)
	{
		String value = request.getParameter(name);
		// A value of only spaces gives "", not null, so callers can tell a blank field from a
		// missing one.
		return (value == null) ? null : value.trim();
	}

	// ----------------------------------------------------------------- validation

	public void addValidator(FieldValidator validator)
	{
		m_validators.add(validator);
	}

	public List<FieldValidator> getValidators()
	{
		return m_validators;
	}

	/**
	 * Checks the values of the request against the validators; each failure adds an error message
	 * to the page.
	 * @return whether all values are valid
	 */
	public boolean validate()
	{
		boolean isValid = true;
		// Without a context every validator is given null as its value.
		HttpServletRequest request = (m_context == null) ? null : m_context.getRequest();
		for (FieldValidator validator : m_validators)
		{
			// The raw value is used, not trimmed as getParameter would trim it.
			String value = (request == null) ? null : request.getParameter(validator.getFieldName());
			// Every validator runs even after one fails, so each failure adds its own message.
			if (!validator.isValid(value))
			{
				addPageMessage(validator.getErrorMessage());
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Adds a message to the page of the request.
	 */
	public Message addPageMessage(Message message)
	{
		// This needs a context; with none it throws NullPointerException.
		m_context.addPageMessage(message);
		return message;
	}

	/**
	 * Adds an already localized message to the page.
	 */
	public Message addPageMessage(int type, String message)
	{
		return addPageMessage(new Message(type, message));
	}

	/**
	 * Adds the message of the exception, in the user's language, to the page.
	 */
	public Message addPageMessage(int type, BPException ex)
	{
		// The language locale used here was read from the context when the component was made.
		return addPageMessage(type, ex.getLocalizedMessage(m_locale));
	}

	public Message addPageMessage(int type, String key, String bundleName)
	{
		return addPageMessage(new Message(type, key, bundleName));
	}

	public Message addPageMessage(int type, String key, String bundleName, Object[] args)
	{
		return addPageMessage(new Message(type, key, bundleName, args));
	}

	/**
	 * Reports on the page that the information could not be updated, and logs the cause.
	 */
	public Message handleUnableToUpdateInfo(Category log, Exception ex)
	{
		log.l7dError("UNABLE_TO_UPDATE_INFO", ex);
		return addPageMessage(Message.ERROR, "UNABLE_TO_UPDATE_INFO", UIF_BUNDLE);
	}

	/**
	 * Reports on the page that its data could not be loaded, and logs the cause.
	 */
	public Message handleUnableToLoadDataError(Category log, Exception ex)
	{
		log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		return addPageMessage(Message.ERROR, "UNABLE_TO_LOAD_DATA", UIF_BUNDLE);
	}

	/**
	 * Like {@link #handleUnableToLoadDataError} for expected failures: the cause is logged at debug
	 * level only.
	 */
	public Message handleUnableToLoadDataErrorAndLogAsDebug(Category log, Exception ex)
	{
		log.l7dDebug("UNABLE_TO_LOAD_DATA", ex);
		return addPageMessage(Message.ERROR, "UNABLE_TO_LOAD_DATA", UIF_BUNDLE);
	}

	/**
	 * Logs that a request parameter could not be read.
	 * @param where the method that read it
	 * @param paramName the parameter's name
	 * @param value the value that could not be read
	 */
	public void handleExtractParamException(String where, String paramName, String value, Exception ex)
	{
		// Only a warning is logged, with the raw value; nothing is added to the page.
		log.warn(where + ": cannot read parameter " + paramName + " = \"" + value + "\"", ex);
	}

	// ----------------------------------------------------------------- popups

	/**
	 * Registers a popup window that the page action opens.
	 * @param action the page action that opens the popup
	 * @param screen the screen the popup shows
	 * @param parameters the query string of the popup's URL, or null
	 * @param fieldNames the comma separated names of the fields whose values are passed, or null
	 * @param windowArgs "width,height,left,top" ("ctr" centers the window)
	 * @param isResizable whether the window may be resized
	 * @param scrollbars 1 for scroll bars, 0 for none
	 * @return the registered popup
	 */
	public PopupArgument addPopupArgs(String action, String screen, String parameters, String fieldNames,
		String windowArgs, boolean isResizable, int scrollbars)
	{
		PopupArgument arg = new PopupArgument(action, screen, parameters, fieldNames, windowArgs, isResizable, scrollbars);
		m_popupArgs.add(arg);
		return arg;
	}

	public List<PopupArgument> getPopupArgumentList()
	{
		return m_popupArgs;
	}

	// ----------------------------------------------------------------- JavaScript

	public void addRequiredJavaScriptFile(String file)
	{
		// A set keeps the insertion order: a file added twice is listed once, at its first place.
		m_requiredJavaScriptFiles.add(file);
	}

	public Collection<String> getRequireJavaScriptFiles()
	{
		return m_requiredJavaScriptFiles;
	}

	/**
	 * Sets the JavaScript object that mediates the component's events.
	 */
	public void setJSMediator(String jsMediator)
	{
		m_jsMediator = jsMediator;
	}

	public String getJSMediator()
	{
		return m_jsMediator;
	}

	/**
	 * Sets the script arguments the mediator object of the component is made with, after its name.
	 */
	public void setJSMediatorArgs(String args)
	{
		m_jsMediatorArgs = args;
	}

	/**
	 * Whether the component's mediator object is created in the page's script.
	 */
	public void setUseJSObject(boolean useJSObject)
	{
		m_useJSObject = useJSObject;
	}

	/**
	 * Adds a JavaScript string variable whose value is the localized text of the key.
	 */
	public void addJSVariable(String name, ResourceBundle bundle, String key)
	{
		// Unlike addJSVariable(String, String), the text is escaped and quoted as a string
		// literal.
		addJSVariableAsString(name, i18n(bundle, key));
	}

	/**
	 * Adds a JavaScript variable whose value is the script given.
	 */
	public void addJSVariable(String name, String script)
	{
		// The script is written as is. A later call with the same name replaces the value but
		// keeps the name's first place in the order.
		m_jsVariables.put(name, script);
	}

	/**
	 * Adds the JavaScript variables of the map, each name with its value as script.
	 */
	public void addJSVariable(Map<String, String> variables)
	{
		m_jsVariables.putAll(variables);
	}

	public void addJSVariable(String name, int value)
	{
		m_jsVariables.put(name, String.valueOf(value));
	}

	public void addJSVariableAsString(String name, String value)
	{
		// For example, He said "hi" is written as "He said \"hi\"". A null value becomes "".
		m_jsVariables.put(name, "\"" + escapeJS(value) + "\"");
	}

	/**
	 * Adds the component's script variables; called before the script is written.
	 */
	protected void initJSVariables()
	{
	}

	/**
	 * @return the component's script variables by name, each with its value as script
	 */
	protected Map getJSVariableMap()
	{
		return m_jsVariables;
	}

	/**
	 * Adds the component's validators; called by pages that build the component's fields first.
	 */
	public void initValidators()
	{
	}

	/**
	 * @return the script that sets up the component in the browser
	 */
	public String getJavaScriptInitCode()
	{
		// A disabled component writes no script at all, not even its popups, unless
		// setRenderJavaScriptIfDisabled was set.
		if (!m_isEnabled && !m_renderJavaScriptIfDisabled)
		{
			return "";
		}
		// This runs on every call, so the variables it adds are put again; names that are already
		// present are replaced.
		initJSVariables();
		StringBuilder sb = new StringBuilder();
		// Variables come first, then popups, then the mediator, so the mediator's arguments can
		// refer to the variables.
		for (Object o : getJSVariableMap().entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			sb.append("var ").append(e.getKey()).append(" = ").append(e.getValue()).append(";\n");
		}
		for (PopupArgument arg : m_popupArgs)
		{
			sb.append(PopupUtil.getJSForPopupArg(arg));
		}
		// The mediator object is only made when all three hold: useJSObject, a mediator and a
		// name.
		if (m_useJSObject && m_jsMediator != null && m_name != null)
		{
			// The class name is the last path part, without any query or ".js". For example,
			// "scripts/ListMediator.js?v=3" gives "ListMediator".
			String mediator = m_jsMediator.substring(m_jsMediator.lastIndexOf('/') + 1);
			if (mediator.indexOf('?') >= 0)
			{
				// a static file ID carries its version as a query ("...Mediator.js?v=...")
				mediator = mediator.substring(0, mediator.indexOf('?'));
			}
			if (mediator.endsWith(".js"))
			{
				mediator = mediator.substring(0, mediator.length() - 3);
			}
			// The name is written unescaped as the variable's identifier, so it must be a valid
			// JavaScript identifier. For example, name list1 with args "true, 5" gives var list1 =
			// new ListMediator("list1", true, 5);
			sb.append("var ").append(m_name).append(" = new ").append(mediator).append("(\"").append(escapeJS(m_name)).append("\"");
			if (m_jsMediatorArgs != null && m_jsMediatorArgs.length() > 0)
			{
				sb.append(", ").append(m_jsMediatorArgs);
			}
			sb.append(");\n");
		}
		return sb.toString();
	}

	public String getCustomJavaScript()
	{
		return "";
	}

	/**
	 * @return HTML the component needs outside of its own place (e.g. hidden inputs)
	 */
	public String getRequiredHTML()
	{
		return "";
	}

	// ----------------------------------------------------------------- display

	/**
	 * Prepares the component for rendering, once.
	 */
	public void initForDisplay()
	{
		// Here this only sets the flag; nothing in this class reads it.
		m_isInitializedForDisplay = true;
	}

	/**
	 * @return the component as HTML
	 */
	public String getHtmlDisplay()
	{
		return "";
	}

	public String toString()
	{
		// Turning a component into a string renders its whole HTML.
		return getHtmlDisplay();
	}

	/**
	 * @return the text with the characters that are special in HTML escaped
	 */
	public static String escapeHtmlText(String text)
	{
		// Null gives "", not "null".
		if (text == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			// The single quote is escaped too, so the result fits attributes quoted with either
			// quote character.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text escaped for a JavaScript string literal
	 */
	public static String escapeJS(String text)
	{
		if (text == null)
		{
			return "";
		}
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. "\r" is dropped, and a newline becomes the two characters \n. For example, a"b
		// gives a\"b.
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
	}

	/**
	 * @return the ID of the hidden element whose text labels the component for screen readers
	 */
	public String getPCAriaLabelID()
	{
		// For example, a component named advancedAssignBox gives "advancedAssignBox_ariaLabel".
		return getName() + "_ariaLabel";
	}

	/**
	 * @return the text localized from the web core bundle
	 */
	public String i18nCore(String key)
	{
		return i18n("com.obritix.web.core.l10n.CoreWebBundle", key);
	}

	/**
	 * @return the prefix of the names of the component's script objects in the page (the
	 *         mediator object is named with it followed by the component's name); none here
	 */
	public String getNamePrefix()
	{
		return "";
	}

	/** The user's language, formats and time zone. */
	protected com.obritix.common.localization.LocaleContext m_localeContext;
}
