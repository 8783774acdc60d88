package com.fenlevo.web.uif.pagecomponent.dialog;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of buttons in a dialog that a toolbar button opens: the dialog is a hidden element named
 * like the menu, and its buttons act through the toolbar like the toolbar's own buttons.
 */
public class DialogToolbarMenuPC extends CompositePC
{
	private final ToolbarPC m_toolbar;
	private final List<ToolbarTextButton> m_buttons = new ArrayList<ToolbarTextButton>();
	private String m_header;

	public DialogToolbarMenuPC(RequestContext context, ToolbarPC toolbar)
	{
		super(context, "toolbarMenu");
		setUseWrapper(false);
		m_toolbar = toolbar;
	}

	public void setHeader(String header)
	{
		m_header = header;
	}

	/**
	 * Adds a button that submits the page with the action.
	 */
	public ToolbarTextButton addSubmitButton(String actionName, String label, boolean isEnabled)
	{
		// The toolbar builds the button, so it acts like the toolbar's own buttons.
		return add(m_toolbar.createButton(actionName, label, isEnabled));
	}

	/**
	 * Adds a button that opens the popup window of the action.
	 */
	public ToolbarTextButton addPopupWindowButton(String actionName, String label, boolean isEnabled)
	{
		return add(m_toolbar.createPopupWindowButton(actionName, label, isEnabled));
	}

	private ToolbarTextButton add(ToolbarTextButton button)
	{
		m_buttons.add(button);
		return button;
	}

	public String getHtmlDisplay()
	{
		// The hidden element carries the menu's name as its id, so an opening script must show
		// that element.
		StringBuilder sb = new StringBuilder("<div id=\"").append(escapeHtmlText(getName()))
			.append("\" class=\"dialogMenu\" role=\"menu\" style=\"display:none\">");
		if (m_header != null)
		{
			sb.append("<div class=\"dialogHeader\">").append(escapeHtmlText(m_header)).append("</div>");
		}
		for (ToolbarTextButton button : m_buttons)
		{
			// Each button is wrapped as a menuitem so screen readers read it as part of the
			// role="menu" element.
			sb.append("<div role=\"menuitem\">").append(button.getHtmlDisplay()).append("</div>");
		}
		return sb.append("</div>").toString();
	}
}
