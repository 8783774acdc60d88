package com.fenlevo.web.uif.pagecomponent.dialog;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.StringsPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A legend in a dialog: a list of colors, each with its meaning. The dialog is a hidden element
 * named like the legend; its button (see {@link #getLegendButton}) shows and hides it.
 */
public class DialogLegendPC extends CompositePC
{
	private final ToolbarPC m_toolbar;
	private final List<StringsPair> m_items = new ArrayList<StringsPair>();
	private String m_header;
	private String m_itemWrapperStyle;
	private boolean m_isUsedAsNormalPC;
	private boolean m_isFooterEnabled;
	private boolean m_isHtmlAutoAdded;

	public DialogLegendPC(RequestContext context, ToolbarPC toolbar)
	{
		super(context, "legend");
		setUseWrapper(false);
		m_toolbar = toolbar;
	}

	public void setHeader(String header)
	{
		m_header = header;
	}

	/**
	 * Whether the legend is shown in place like any component instead of as a hidden dialog.
	 */
	public void setIsUsedAsNormalPC(boolean isNormal)
	{
		m_isUsedAsNormalPC = isNormal;
	}

	/**
	 * Whether the dialog has a footer with a button that closes it.
	 */
	public void setIsFooterEnabled(boolean isEnabled)
	{
		m_isFooterEnabled = isEnabled;
	}

	/**
	 * Whether the dialog is written with the HTML the page needs outside of the components'
	 * places ({@link #getRequiredHTML}), so that its button works where the legend itself is not
	 * placed.
	 */
	public void setIsHtmlAutoAdded(boolean isAdded)
	{
		m_isHtmlAutoAdded = isAdded;
	}

	public String getRequiredHTML()
	{
		// When auto-added, the dialog is written here and getHtmlDisplay returns "", so it appears
		// on the page once.
		return m_isHtmlAutoAdded ? super.getRequiredHTML() + getDialogHtml() : super.getRequiredHTML();
	}

	/**
	 * Sets the style of the element the items are listed in.
	 */
	public void setItemWrapperStyle(String style)
	{
		m_itemWrapperStyle = style;
	}

	/**
	 * Adds an item: the color (a CSS color) and its meaning.
	 */
	public void addLegendItem(String color, String label)
	{
		m_items.add(new StringsPair(color, label));
	}

	/**
	 * Replaces the items by the pairs of the collection ({@link StringsPair} of color and meaning).
	 */
	public void setItems(Collection items)
	{
		m_items.clear();
		if (items != null)
		{
			for (Object item : items)
			{
				// Every element must be a StringsPair. Any other type throws ClassCastException
				// after the clear, leaving only the items copied so far.
				m_items.add((StringsPair) item);
			}
		}
	}

	/**
	 * @return a toolbar button that shows and hides the legend
	 */
	public ToolbarTextButton getLegendButton()
	{
		// The script toggles the element whose id is the legend's name, the id that getDialogHtml
		// and getHtmlDisplay write.
		ToolbarTextButton button = new ToolbarTextButton(m_toolbar, getName() + "_button", i18n(UIF_BUNDLE, "LEGEND"),
			ToolbarTextButton.JS_TYPE, 1, true);
		// The name is JS-escaped because it sits inside a single-quoted script string.
		button.setCustomJS("var d=document.getElementById('" + escapeJS(getName())
			+ "');d.style.display=(d.style.display=='none')?'':'none';");
		return button;
	}

	/**
	 * @return the attributes that describe the dialog to screen readers
	 */
	protected String getAriaAttributesForDialog()
	{
		return isWrapperRegion() ? "role=\"dialog\"" : "";
	}

	/**
	 * @return the items, each a color swatch and its meaning
	 */
	protected String getDialogContent()
	{
		StringBuilder sb = new StringBuilder("<ul class=\"legendItems\"");
		if (m_itemWrapperStyle != null)
		{
			sb.append(" style=\"").append(escapeHtmlText(m_itemWrapperStyle)).append('"');
		}
		sb.append('>');
		for (StringsPair item : m_items)
		{
			// Each swatch is a 1em square whose background is the item's color. Color and meaning
			// are HTML-escaped.
			sb.append("<li><span class=\"legendColor\" style=\"display:inline-block;width:1em;height:1em;background-color:")
				.append(escapeHtmlText(item.getKey())).append("\"></span> ").append(escapeHtmlText(item.getValue())).append("</li>");
		}
		return sb.append("</ul>").toString();
	}

	/**
	 * @return the legend in place when used as a normal component; else the hidden dialog, unless
	 *         it is written with the page's required HTML
	 */
	public String getHtmlDisplay()
	{
		if (m_isUsedAsNormalPC)
		{
			// In place, the legend is shown without header, footer or hiding.
			return "<div id=\"" + escapeHtmlText(getName()) + "\" class=\"legend\">" + getDialogContent() + "</div>";
		}
		return m_isHtmlAutoAdded ? "" : getDialogHtml();
	}

	private String getDialogHtml()
	{
		StringBuilder sb = new StringBuilder("<div id=\"").append(escapeHtmlText(getName())).append("\" class=\"dialogLegend\" ")
			.append(getAriaAttributesForDialog()).append(" style=\"display:none\">");
		if (m_header != null)
		{
			sb.append("<div class=\"dialogHeader\">").append(escapeHtmlText(m_header)).append("</div>");
		}
		sb.append(getDialogContent());
		if (m_isFooterEnabled)
		{
			// The script is JS-escaped for its string literal, then escaped for HTML as a whole
			// because it sits in an attribute value.
			sb.append("<div class=\"dialogFooter\"><button type=\"button\" class=\"dialogBtn\" onclick=\"")
				.append(escapeHtmlText("document.getElementById('" + escapeJS(getName()) + "').style.display='none';")).append("\">")
				.append(escapeHtmlText(i18n(UIF_BUNDLE, "CLOSE"))).append("</button></div>");
		}
		return sb.append("</div>").toString();
	}
}
