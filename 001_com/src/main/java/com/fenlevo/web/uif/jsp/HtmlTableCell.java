package com.fenlevo.web.uif.jsp;

/**
 * The HTML &lt;td&gt; element.
 */
public class HtmlTableCell extends HtmlTag
{
	public HtmlTableCell()
	{
		super("td");
	}

	public HtmlTableCell(String html)
	{
		this();
		setInnerHtml(html);
	}

	/**
	 * A cell holding the rendering of the object (an element, button or page component).
	 */
	public HtmlTableCell(Object content)
	{
		this();
		// The object's rendering becomes the cell content.
		setInnerHtml(content);
	}

	/**
	 * Sets the script run when the cell is double-clicked.
	 */
	public void setOnDblClick(String js)
	{
		setAttribute("ondblclick", js);
	}

	public void setValign(String valign)
	{
		setAttribute("valign", valign);
	}

	public void setColspan(String colspan)
	{
		setAttribute("colspan", colspan);
	}

	public void setNowrap(String nowrap)
	{
		// The argument is the attribute's name, written without a value, as "disabled" is in
		// HtmlSelect.
		setAttribute(nowrap);
	}
}
