/*
 * Wraps a dynamic list and a toolbar in one div, so the toolbar's buttons call the list's browser
 * functions to add, delete and move rows. Only the list is registered as a child; the toolbar is
 * read, scripted and written by hand in extractParameters, getJavaScriptInitCode and
 * getHtmlDisplay. The buttons are added once, on the first initForDisplay, so the show setters
 * take effect only if called before then.
 */
package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A {@link DynamicMultiColListPC} above a toolbar whose buttons create, delete and move rows in the
 * browser. Each button may be hidden.
 */
public class DynamicMultiColListWithToolbarPC extends CompositePC
{
	/**
	 * The resource bundle holding the labels of the toolbar's buttons.
	 */
	private static final String CORE_BUNDLE = "com.obritix.web.core.l10n.CoreWebBundle";

	private final DynamicMultiColListPC m_list;
	private final ToolbarPC m_toolbar;
	private boolean m_isCreateButtonShown = true;
	private boolean m_isDeleteButtonShown = true;
	private boolean m_isMoveUpButtonShown = true;
	private boolean m_isMoveDownButtonShown = true;
	/**
	 * Set by the first initForDisplay, which getHtmlDisplay calls on every display, so later calls
	 * add no duplicate buttons.
	 */
	private boolean m_areButtonsAdded;
	private String m_wrapperAriaLabel;
	private String m_paddingBottom;

	public DynamicMultiColListWithToolbarPC(RequestContext context)
	{
		this(context, new DynamicMultiColListPC(context));
	}

	public DynamicMultiColListWithToolbarPC(RequestContext context, DynamicMultiColListPC list)
	{
		super(context, "dynamicList");
		m_list = list;
		m_toolbar = new ToolbarPC(context, "dynamicList_toolbar");
		// The toolbar is not added as a child, so the overrides below must handle it themselves.
		addChildComponent(m_list);
	}

	public void setName(String name)
	{
		super.setName(name);
		// For the name "items" this gives "items_list" and "items_toolbar"; the buttons' IDs and
		// scripts use the list's name, so the name must be set before the first display.
		m_list.setName(name + "_list");
		m_toolbar.setName(name + "_toolbar");
	}

	public DynamicMultiColListPC getDynamicMultiColList()
	{
		return m_list;
	}

	public ToolbarPC getToolbar()
	{
		return m_toolbar;
	}

	public void setIsCreateButtonShown(boolean isShown)
	{
		m_isCreateButtonShown = isShown;
	}

	public void setIsDeleteButtonShown(boolean isShown)
	{
		m_isDeleteButtonShown = isShown;
	}

	public void setIsMoveUpButtonShown(boolean isShown)
	{
		m_isMoveUpButtonShown = isShown;
	}

	public void setIsMoveDownButtonShown(boolean isShown)
	{
		m_isMoveDownButtonShown = isShown;
	}

	public void setWrapperAriaLabel(String label)
	{
		m_wrapperAriaLabel = label;
	}

	public void setPaddingBottom(String padding)
	{
		m_paddingBottom = padding;
	}

	public boolean extractParameters(javax.servlet.http.HttpServletRequest request)
	{
		// The non-short-circuit & makes the toolbar read its parameters even when the list fails;
		// the result is true only if both succeed.
		return super.extractParameters(request) & m_toolbar.extractParameters(request);
	}

	public void initForDisplay()
	{
		if (!m_areButtonsAdded)
		{
			m_areButtonsAdded = true;
			String list = m_list.getName();
			if (m_isCreateButtonShown)
			{
				// The button calls a function on the browser object named after the list, e.g.
				// "items_list.addRow();", and keeps the enabled state of the moment it was added.
				m_toolbar.addJSTextButton(list + "_CREATE", i18n(CORE_BUNDLE, "TOOLBAR_ADD"), isEnabled(), list + ".addRow();");
			}
			if (m_isDeleteButtonShown)
			{
				m_toolbar.addJSTextButton(list + "_DELETE", i18n(CORE_BUNDLE, "TOOLBAR_REMOVE"), isEnabled(), list + ".deleteSelectedRows();");
			}
			if (m_isMoveUpButtonShown)
			{
				m_toolbar.addJSTextButton(list + "_MOVE_UP", i18n(CORE_BUNDLE, "TOOLBAR_MOVE_UP"), isEnabled(), list + ".moveSelectedRowUp();");
			}
			if (m_isMoveDownButtonShown)
			{
				m_toolbar.addJSTextButton(list + "_MOVE_DOWN", i18n(CORE_BUNDLE, "TOOLBAR_MOVE_DOWN"), isEnabled(), list + ".moveSelectedRowDown();");
			}
		}
		super.initForDisplay();
	}

	public String getJavaScriptInitCode()
	{
		return super.getJavaScriptInitCode() + m_toolbar.getJavaScriptInitCode();
	}

	public String getHtmlDisplay()
	{
		// Runs first so the buttons exist before the toolbar is written.
		initForDisplay();
		StringBuilder sb = new StringBuilder("<div id=\"").append(escapeHtmlText(getName())).append("\"");
		if (m_wrapperAriaLabel != null)
		{
			sb.append(" role=\"region\" aria-label=\"").append(escapeHtmlText(m_wrapperAriaLabel)).append("\"");
		}
		if (m_paddingBottom != null)
		{
			sb.append(" style=\"padding-bottom:").append(escapeHtmlText(m_paddingBottom)).append("\"");
		}
		sb.append(">").append(m_list.getHtmlDisplay());
		if (m_toolbar.isVisible())
		{
			sb.append(m_toolbar.getHtmlDisplay());
		}
		return sb.append("</div>").toString();
	}
}
