package com.fenlevo.web.uif.pagecomponent.toolbar;

import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A toolbar: a row of buttons, dividers, spacers, page components and a pagination control.
 * The buttons call the toolbar's JavaScript object, named like the toolbar.
 */
public class ToolbarPC extends CompositePC implements ToolbarIF
{
	/** Alignments of the toolbar's elements. */
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	/**
	 * Holds ToolbarElements, PageComponents and raw HTML strings in display order; getHtmlDisplay
	 * tells them apart by type.
	 */
	private final List<Object> m_elements = new ArrayList<Object>();
	private int m_alignment = ALIGN_LEFT;
	private boolean m_isRegion = true;
	private boolean m_isBGColorEnabled = true;
	private Pagination m_pagination;
	private int m_limitingPageSize;
	private String m_styleClass;
	/**
	 * One table serves every render, and all elements share its single cell.
	 */
	private final HtmlTable m_componentTable = new HtmlTable();

	public ToolbarPC(RequestContext context)
	{
		this(context, "toolbar");
	}

	public ToolbarPC(RequestContext context, String name)
	{
		super(context, name);
		setUseWrapper(false);
	}

	// ----------------------------------------------------------------- elements

	public void addToolbarElement(ToolbarElement element)
	{
		m_elements.add(element);
	}

	/**
	 * Adds a page component to the toolbar; it takes part in the toolbar's request handling too.
	 */
	public void addToolbarComponent(PageComponent component)
	{
		// Listed for display and registered as a child. Adding it twice lists it twice, so it
		// renders twice.
		m_elements.add(component);
		addChildComponent(component);
	}

	/**
	 * Adds a piece of HTML to the toolbar, shown as it is.
	 */
	public void addToolbarComponent(String html)
	{
		// Written exactly as given; any text it embeds must already be escaped.
		m_elements.add(html);
	}

	/**
	 * @return the button of the action, or null
	 */
	public ToolbarElement getElement(String actionName)
	{
		for (Object element : m_elements)
		{
			// Only text buttons match, and the first wins when two share an action. A null action
			// name throws.
			if (element instanceof ToolbarTextButton && actionName.equals(((ToolbarTextButton) element).getActionName()))
			{
				return (ToolbarElement) element;
			}
		}
		return null;
	}

	/**
	 * @return the elements of the toolbar in order: buttons, page components and the HTML of
	 *         dividers and spacers
	 */
	public Collection<Object> getElementList()
	{
		// The live list, not a copy: changes made through it change what the toolbar renders.
		return m_elements;
	}

	/**
	 * @return the table the toolbar's elements are laid out in, to set its attributes (e.g. its
	 *         height)
	 */
	public HtmlTable getComponentTable()
	{
		return m_componentTable;
	}

	/**
	 * Sets the style class of the toolbar, replacing the default one.
	 */
	public void setStyleClass(String styleClass)
	{
		m_styleClass = styleClass;
	}

	/**
	 * @return the text of the key in the framework's common bundle
	 */
	public String i18nCore(String key)
	{
		return i18n(COMMON_BUNDLE, key);
	}

	public void addDivider()
	{
		m_elements.add("<span class=\"toolbarDivider\" role=\"separator\">|</span>");
	}

	/**
	 * Adds an empty space of the width in pixels.
	 */
	public void addSpacer(String width)
	{
		// Pass the number alone, because px is appended: "10" gives width:10px.
		m_elements.add("<span style=\"display:inline-block;width:" + escapeHtmlText(width) + "px\"></span>");
	}

	/**
	 * Adds an empty space of the default width.
	 */
	public void addSpacer()
	{
		addSpacer("10");
	}

	private ToolbarTextButton add(String actionName, String label, String type, boolean isEnabled)
	{
		// Every add helper ends here, so all appended buttons get style 1, the toolbar look.
		ToolbarTextButton button = new ToolbarTextButton(this, actionName, label, type, 1, isEnabled);
		addToolbarElement(button);
		return button;
	}

	/**
	 * Adds a button that submits the page with the action.
	 */
	public ToolbarTextButton addSubmitTextButton(String actionName, String label)
	{
		return addSubmitTextButton(actionName, label, true);
	}

	public ToolbarTextButton addSubmitTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.SUBMIT_TYPE, isEnabled);
	}

	/**
	 * Adds a button that submits the page with the action once the page's inputs are valid.
	 */
	public ToolbarTextButton addValidateSubmitTextButton(String actionName, String label)
	{
		return addValidateSubmitTextButton(actionName, label, true);
	}

	public ToolbarTextButton addValidateSubmitTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.VALIDATE_SUBMIT_TYPE, isEnabled);
	}

	/**
	 * Adds a button that submits the page with the action once the user confirms.
	 */
	public ToolbarTextButton addConfirmSubmitTextButton(String actionName, String label)
	{
		return addConfirmSubmitTextButton(actionName, label, true);
	}

	public ToolbarTextButton addConfirmSubmitTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.CONFIRM_SUBMIT_TYPE, isEnabled);
	}

	/**
	 * @param confirmMsgVar the JavaScript variable holding the text to confirm
	 */
	public ToolbarTextButton addConfirmSubmitTextButton(String actionName, String label, boolean isEnabled, String confirmMsgVar)
	{
		// Only the variable's name goes into the button's confirmMsgVar attribute; the script
		// reads the text from that variable.
		ToolbarTextButton button = addConfirmSubmitTextButton(actionName, label, isEnabled);
		button.setConfirmMsgVar(confirmMsgVar);
		return button;
	}

	public ToolbarTextButton addDeleteTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.DELETE_TYPE, isEnabled);
	}

	/**
	 * Adds a button that resets the page's inputs.
	 */
	public ToolbarTextButton addResetTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.RESET_TYPE, isEnabled);
	}

	/**
	 * Adds a button that opens the popup window registered for the action.
	 */
	public ToolbarTextButton addPopupWindowTextButton(String actionName, String label)
	{
		return addPopupWindowTextButton(actionName, label, true);
	}

	public ToolbarTextButton addPopupWindowTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.POPUP_WINDOW_TYPE, isEnabled);
	}

	public ToolbarTextButton addPopupDialogTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.POPUP_DIALOG_TYPE, isEnabled);
	}

	/**
	 * Adds a button that closes the popup window (passing the action to its opener).
	 */
	public ToolbarTextButton addCloseWindowTextButton(String actionName, String label)
	{
		return addCloseWindowTextButton(actionName, label, true);
	}

	public ToolbarTextButton addCloseWindowTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.CLOSE_WINDOW_TYPE, isEnabled);
	}

	/**
	 * Adds a button that runs the script.
	 */
	public ToolbarTextButton addJSTextButton(String actionName, String label, boolean isEnabled)
	{
		return add(actionName, label, ToolbarTextButton.JS_TYPE, isEnabled);
	}

	public ToolbarTextButton addJSTextButton(String actionName, String label, boolean isEnabled, String js)
	{
		ToolbarTextButton button = addJSTextButton(actionName, label, isEnabled);
		button.setCustomJS(js);
		return button;
	}

	/**
	 * @return a button that opens a popup window, not yet added to the toolbar
	 */
	public ToolbarTextButton createPopupWindowButton(String actionName, String label)
	{
		return createPopupWindowButton(actionName, label, true);
	}

	/**
	 * These create methods do not add the button. The caller places it, e.g. through
	 * addToolbarElement.
	 */
	public ToolbarTextButton createPopupWindowButton(String actionName, String label, boolean isEnabled)
	{
		return new ToolbarTextButton(this, actionName, label, ToolbarTextButton.POPUP_WINDOW_TYPE, 1, isEnabled);
	}

	/**
	 * @return a button that submits the page with the action, not yet added to the toolbar
	 */
	public ToolbarTextButton createButton(String actionName, String label, boolean isEnabled)
	{
		return new ToolbarTextButton(this, actionName, label, ToolbarTextButton.SUBMIT_TYPE, 1, isEnabled);
	}

	/**
	 * @return a button that runs the script, not yet added to the toolbar
	 */
	public ToolbarTextButton createJSButton(String actionName, String label, boolean isEnabled, String js)
	{
		ToolbarTextButton button = new ToolbarTextButton(this, actionName, label, ToolbarTextButton.JS_TYPE, 1, isEnabled);
		button.setCustomJS(js);
		return button;
	}

	/**
	 * @return a button that opens a dialog in the page, not yet added to the toolbar
	 */
	public ToolbarTextButton createPopupDialogButton(String actionName, String label, boolean isEnabled)
	{
		return new ToolbarTextButton(this, actionName, label, ToolbarTextButton.POPUP_DIALOG_TYPE, 1, isEnabled);
	}

	/**
	 * @return a button that closes the window, not yet added to the toolbar
	 */
	public ToolbarTextButton createCloseWindowButton(String actionName, String label)
	{
		return createCloseWindowButton(actionName, label, true);
	}

	public ToolbarTextButton createCloseWindowButton(String actionName, String label, boolean isEnabled)
	{
		return new ToolbarTextButton(this, actionName, label, ToolbarTextButton.CLOSE_WINDOW_TYPE, 1, isEnabled);
	}

	// ----------------------------------------------------------------- pagination

	/**
	 * Adds a control that pages through items of the type.
	 */
	public Pagination setPagination(String itemTypeName, Object listener, boolean isTextLabelEnabled, String buttonJS)
	{
		// Call once per toolbar. Each call adds a further control to the list, while getPagination
		// returns only the newest.
		m_pagination = new Pagination(this, itemTypeName, m_localizer);
		m_pagination.setTextLabelEnabled(isTextLabelEnabled);
		// Both arrows run the same script. A null script keeps the toolbar's previous and next
		// actions.
		m_pagination.setButtonCustomJS(buttonJS, buttonJS);
		addToolbarComponent(m_pagination);
		return m_pagination;
	}

	/**
	 * Adds (or updates) a control that pages through pages of a list.
	 */
	public void setPagePagination(int pageIndex, int totalPages)
	{
		// Created on the first call only; later calls update the same control, so it is added
		// once.
		if (m_pagination == null)
		{
			m_pagination = new Pagination(this, "", m_localizer);
			addToolbarComponent(m_pagination);
		}
		// With step 1 the index is the page and the total is the page count. Page index 2 of 7
		// reads 3 - 3 / 7.
		m_pagination.setProperties(pageIndex, 1, totalPages);
	}

	public Pagination getPagination()
	{
		return m_pagination;
	}

	/**
	 * The most items a page of the list shows.
	 */
	public void setLimitingPageSize(int size)
	{
		m_limitingPageSize = size;
	}

	public int getLimitingPageSize()
	{
		return m_limitingPageSize;
	}

	// ----------------------------------------------------------------- display

	/**
	 * @param alignment 1 left, 2 center, 3 right
	 */
	public void setAlignment(int alignment)
	{
		// Any value other than 2 or 3 renders left-aligned.
		m_alignment = alignment;
	}

	/**
	 * Whether the toolbar is a landmark region for screen readers.
	 */
	public void setIsRegion(boolean isRegion)
	{
		m_isRegion = isRegion;
	}

	public void setEnbleBGColor(boolean isEnabled)
	{
		m_isBGColorEnabled = isEnabled;
	}

	public String getHtmlDisplay()
	{
		// A custom style class replaces "toolbar", and toolbarBG is appended after either one.
		StringBuilder sb = new StringBuilder("<div id=\"").append(escapeHtmlText(getName())).append("\" class=\"")
			.append((m_styleClass != null) ? escapeHtmlText(m_styleClass) : "toolbar").append(m_isBGColorEnabled ? " toolbarBG" : "").append("\" style=\"text-align:")
			.append(m_alignment == ALIGN_RIGHT ? "right" : m_alignment == ALIGN_CENTER ? "center" : "left").append('"');
		if (m_isRegion)
		{
			sb.append(" role=\"toolbar\"");
		}
		sb.append('>');
		// Set at every render. The layout table is hidden from screen readers, so the toolbar role
		// on the div is what they announce.
		m_componentTable.setAttribute("role", "presentation");
		sb.append(m_componentTable.getStartTag()).append("<tr><td>");
		for (Object element : m_elements)
		{
			// Page components are tested first because Pagination is also a ToolbarElement. Hidden
			// components are skipped, but other elements always render.
			if (element instanceof PageComponent)
			{
				if (((PageComponent) element).isVisible())
				{
					sb.append(((PageComponent) element).getHtmlDisplay());
				}
			}
			else if (element instanceof ToolbarElement)
			{
				sb.append(((ToolbarElement) element).getHtmlDisplay());
			}
			else
			{
				// Raw HTML from addDivider, addSpacer or addToolbarComponent(String), written
				// unescaped.
				sb.append(element);
			}
		}
		return sb.append("</td></tr>").append(m_componentTable.getEndTag()).append("</div>").toString();
	}
}
