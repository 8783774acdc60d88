package com.fenlevo.web.uif.pagecomponent.toolbar;

import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlTableCell;

/**
 * A text button of a toolbar. Clicking it calls {@code <toolbar>.onSelect('<action>', this)},
 * which performs the button's type of action in the browser (submit the page with the action,
 * open a popup window, close the window, ...). A disabled button is rendered disabled.
 */
public class ToolbarTextButton implements ToolbarElement
{
	public static final String SUBMIT_TYPE = "SUBMIT_TYPE";
	public static final String VALIDATE_SUBMIT_TYPE = "VALIDATE_SUBMIT_TYPE";
	public static final String CONFIRM_SUBMIT_TYPE = "CONFIRM_SUBMIT_TYPE";
	public static final String DELETE_TYPE = "DELETE_TYPE";
	public static final String RESET_TYPE = "RESET_TYPE";
	public static final String POPUP_WINDOW_TYPE = "POPUP_WINDOW_TYPE";
	public static final String POPUP_DIALOG_TYPE = "POPUP_DIALOG_TYPE";
	public static final String CLOSE_WINDOW_TYPE = "CLOSE_WINDOW_TYPE";
	public static final String JS_TYPE = "JS_TYPE";

	private final ToolbarIF m_toolbar;
	private String m_actionName;
	private final String m_label;
	private final String m_buttonType;
	private final int m_style;
	private boolean m_isEnabled;
	private String m_customJS;
	private boolean m_isListButton;
	private String m_conditionJS;
	private String m_confirmMsgVar;
	/**
	 * -1 means no bound; the attributes are written only when either bound is set.
	 */
	private int m_minListItems = -1;
	private int m_maxListItems = -1;
	private final HtmlButton m_button = new HtmlButton();
	private final HtmlTableCell m_container = new HtmlTableCell();

	public ToolbarTextButton(ToolbarIF toolbar, String actionName, String label)
	{
		this(toolbar, actionName, label, SUBMIT_TYPE, 1, true);
	}

	public ToolbarTextButton(ToolbarIF toolbar, String actionName, String label, boolean isEnabled)
	{
		this(toolbar, actionName, label, SUBMIT_TYPE, 1, isEnabled);
	}

	/**
	 * @param style the look of the button (1 toolbar, 2 dialog, 3 form)
	 */
	public ToolbarTextButton(ToolbarIF toolbar, String actionName, String label, int style)
	{
		this(toolbar, actionName, label, SUBMIT_TYPE, style, true);
	}

	public ToolbarTextButton(ToolbarIF toolbar, String actionName, String label, int style, boolean isEnabled)
	{
		this(toolbar, actionName, label, SUBMIT_TYPE, style, isEnabled);
	}

	public ToolbarTextButton(ToolbarIF toolbar, String actionName, String label, String buttonType, int style, boolean isEnabled)
	{
		m_toolbar = toolbar;
		m_actionName = actionName;
		m_label = label;
		m_buttonType = buttonType;
		m_style = style;
		m_isEnabled = isEnabled;
		m_button.setIsNewLineBeforeTag(false);
		m_container.setIsNewLineBeforeTag(false);
	}

	public String getName()
	{
		// The toolbar name and the action joined by an underscore: toolbar and save give
		// toolbar_save. This is also the element ID, so it is unique only while actions are unique
		// within a toolbar.
		return m_toolbar.getName() + "_" + m_actionName;
	}

	public String getActionName()
	{
		return m_actionName;
	}

	/**
	 * Changes the element ID, the posted action and what getElement matches from then on.
	 */
	public void setActionName(String actionName)
	{
		m_actionName = actionName;
	}

	public String getLabel()
	{
		return m_label;
	}

	public String getButtonType()
	{
		return m_buttonType;
	}

	public boolean isEnabled()
	{
		return m_isEnabled;
	}

	public void setEnabled(boolean isEnabled)
	{
		m_isEnabled = isEnabled;
	}

	/**
	 * Sets an attribute of the button element.
	 */
	public void setAttribute(String name, String value)
	{
		m_button.setAttribute(name, value);
	}

	/**
	 * @return the button element
	 */
	public HtmlButton getButtonTag()
	{
		return m_button;
	}

	/**
	 * @return the cell the button stands in
	 */
	public HtmlTableCell getContainer()
	{
		return m_container;
	}

	/**
	 * @return the element that carries the button's attributes for the toolbar's script
	 */
	public HtmlTableCell getButtonTable()
	{
		// Returns the same cell as getContainer.
		return m_container;
	}

	/**
	 * A script run on click instead of the toolbar's action.
	 */
	/**
	 * Whether the button acts on the selected rows of the page's list: the list enables it while
	 * rows are selected.
	 */
	public void setIsListButton(boolean isListButton)
	{
		m_isListButton = isListButton;
	}

	public boolean isListButton()
	{
		return m_isListButton;
	}

	public void setCustomJS(String js)
	{
		m_customJS = js;
	}

	/**
	 * A script whose value decides whether the click goes on.
	 */
	public void setConditionJS(String js)
	{
		m_conditionJS = js;
	}

	/**
	 * The JavaScript variable holding the text the user confirms before the action.
	 */
	public void setConfirmMsgVar(String msgVar)
	{
		m_confirmMsgVar = msgVar;
	}

	/**
	 * The number of selected list rows the button needs to be enabled (-1 for any).
	 */
	public void setListButtonItems(int min, int max)
	{
		m_minListItems = min;
		m_maxListItems = max;
	}

	public String getHtmlDisplay()
	{
		// A custom script replaces the toolbar call entirely; the btnType attribute is still
		// written.
		String onClick = (m_customJS != null) ? m_customJS : m_toolbar.getName() + ".onSelect('" + m_actionName + "', this)";
		if (m_conditionJS != null)
		{
			// The condition wraps whichever script was chosen, and a false value skips the click.
			onClick = "if (" + m_conditionJS + ") { " + onClick + " }";
		}
		// All attributes are set on the shared tag at every render, so the latest settings apply.
		m_button.setId(getName());
		m_button.setAttribute("type", "button");
		m_button.setAttribute("action", m_actionName);
		m_button.setAttribute("btnType", m_buttonType);
		m_button.setStyleClass((m_style == 2) ? "dialogBtn" : (m_style == 3) ? "formBtn" : "toolbarBtn");
		if (m_confirmMsgVar != null)
		{
			m_button.setAttribute("confirmMsgVar", m_confirmMsgVar);
		}
		if (m_isListButton)
		{
			m_button.setAttribute("listBtn", "true");
		}
		// Both bounds are written once either is set; -1 then stands for no limit on that side.
		if (m_minListItems != -1 || m_maxListItems != -1)
		{
			m_button.setAttribute("minItems", String.valueOf(m_minListItems));
			m_button.setAttribute("maxItems", String.valueOf(m_maxListItems));
		}
		// Removing a disabled attribute left by an earlier render lets a button enabled again
		// render clickable.
		if (m_isEnabled)
		{
			m_button.removeAttribute("disabled");
			m_button.setOnClick(onClick);
		}
		else
		{
			m_button.setAttribute("disabled");
		}
		// The label is set as inner HTML; labels such as &lt; rely on that.
		m_button.setInnerHtml(m_label);
		return m_button.toString();
	}

	/**
	 * Renders the button, so concatenating a button into HTML gives its markup.
	 */
	public String toString()
	{
		return getHtmlDisplay();
	}
}
