package com.fenlevo.web.uif.pagecomponent.table;

import com.fenlevo.web.uif.jsp.HtmlImage;

/**
 * A column header that can carry image buttons next to its text (e.g. to open a popup).
 */
public class DefaultHeaderData extends GenericHeaderData
{
	private final StringBuilder m_buttons = new StringBuilder();

	public DefaultHeaderData(String name)
	{
		// The column's name is also its shown text.
		this(name, name);
	}

	public DefaultHeaderData(String name, String displayName)
	{
		this(name, displayName, null, null, false);
	}

	public DefaultHeaderData(String name, String displayName, String columnWidth, String headerClass, boolean isSortable)
	{
		super(name, displayName, columnWidth, headerClass, isSortable);
	}

	/**
	 * Adds an image button that runs the script when clicked.
	 */
	public void addImageButton(String image, String caption, String onClickJS)
	{
		HtmlImage img = new HtmlImage(image, caption);
		// The class and tabindex 0 let the keyboard reach the image. "&nbsp;" keeps it on the line
		// of the text. Buttons show in the order added.
		img.setIsNewLineBeforeTag(false);
		img.setStyleClass("tabbable");
		img.setAttribute("tabindex", "0");
		img.setOnClick(onClickJS);
		m_buttons.append("&nbsp;").append(img);
	}

	public String getDisplayHtml()
	{
		return super.getDisplayHtml() + m_buttons;
	}
}
