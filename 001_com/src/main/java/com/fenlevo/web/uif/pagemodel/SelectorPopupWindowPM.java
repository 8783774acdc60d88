package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ResourceBundle;

/**
 * The model of a popup window in which objects are selected: it shows a display component (a
 * tree, a form...) and a Set button that hands the selection to the opener, and a Cancel button.
 */
public class SelectorPopupWindowPM extends PopupWindowPM
{
	/** Parameter telling the popup whether several objects may be selected ("true"). */
	public static final String MULTI_SELECT_FN = "isMultiSelect";

	/** The bundle of the popup's texts, set by {@link #init(String, String, String, String)}. */
	protected ResourceBundle m_bundle;
	/**
	 * The Set button is shown and enabled unless the page says otherwise before display.
	 */
	protected boolean m_isSetBtnVisible = true;
	protected boolean m_isSetBtnEnabled = true;

	private String m_titleKey;
	/**
	 * False unless the opener posts MULTI_SELECT_FN.
	 */
	private boolean m_isMultiSelectEnabled;
	private PageComponent m_displayPC;

	public SelectorPopupWindowPM(RequestContext context)
	{
		super(context);
	}

	/**
	 * Sets the popup up.
	 *
	 * @param requestHandler the screen the popup posts to
	 * @param jsMediator the script of the popup
	 * @param bundleName the bundle of the popup's texts
	 * @param titleKey the key of the popup's title in the bundle
	 */
	protected void init(String requestHandler, String jsMediator, String bundleName, String titleKey)
	{
		setFormAction(requestHandler);
		setJSMediator(jsMediator);
		// The mediator is also listed as a required script file, so the page loads it.
		addRequiredJavaScriptFile(jsMediator);
		m_bundle = m_localizer.getBundle(bundleName);
		m_titleKey = titleKey;
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		String isMulti = getParameter(request, MULTI_SELECT_FN);
		// A missing or empty parameter keeps the current value. Any value but "true" (in any case)
		// gives false, e.g. "yes" gives false.
		if (isMulti != null && isMulti.length() > 0)
		{
			m_isMultiSelectEnabled = Boolean.valueOf(isMulti).booleanValue();
		}
		return isOK;
	}

	/**
	 * @return whether several objects may be selected, as the opener asked
	 */
	public boolean isMultiSelectEnabled()
	{
		return m_isMultiSelectEnabled;
	}

	/**
	 * Sets the component in which the objects are selected (added to the page once).
	 */
	protected void setDisplayPC(PageComponent displayPC)
	{
		m_displayPC = displayPC;
		// The check keeps a second call with the same component from adding it twice.
		if (!getChildComponents().contains(displayPC))
		{
			addChildComponent(displayPC);
		}
	}

	public PageComponent getDisplayPC()
	{
		return m_displayPC;
	}

	public boolean isSetBtnEnabled()
	{
		return m_isSetBtnEnabled;
	}

	public void setIsSetBtnEnabled(boolean isEnabled)
	{
		m_isSetBtnEnabled = isEnabled;
	}

	public void setIsSetBtnVisible(boolean isVisible)
	{
		m_isSetBtnVisible = isVisible;
	}

	/**
	 * Sets the popup's title from the title key given to init.
	 */
	protected void initContentTitle()
	{
		// The title is set only after init has given a bundle and a key and the page has a title
		// component; otherwise it stays as it is.
		if (m_bundle != null && m_titleKey != null && m_contentTitlePC != null)
		{
			m_contentTitlePC.setPageTitle(i18n(m_bundle, m_titleKey));
		}
	}

	/**
	 * Adds the Set button (when visible) and the Cancel button.
	 */
	protected void initCommonToolbarButtons()
	{
		if (m_isSetBtnVisible)
		{
			// The enabled state is read at display time, so setIsSetBtnEnabled must be called
			// before initForDisplay.
			m_toolbar.addJSTextButton("SET_ACTION", i18n(m_common_bundle, "TOOLBAR_SET"), m_isSetBtnEnabled,
					"pageMediator.handleSetAction();").setIsListButton(true);
		}
		// Cancel is always added and enabled, even when Set is hidden.
		m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
	}

	/**
	 * Builds the title and the buttons once the page has decided on them, before display.
	 */
	public void initForDisplay()
	{
		if (m_isInitializedForDisplay)
		{
			return;
		}
		// The model is built first, so settings it makes, such as the Set button's visibility, are
		// in effect before the buttons are added.
		if (!m_isInitialized)
		{
			initializeModel();
		}
		initContentTitle();
		// A page without a toolbar gets no buttons.
		if (m_toolbar != null)
		{
			initCommonToolbarButtons();
		}
		// Called last, once the title and the buttons are in place.
		super.initForDisplay();
	}
}
