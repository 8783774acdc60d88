package com.fenlevo.web.uif.pagecomponent.toolbar;

/**
 * An element of a toolbar: a button, a divider, a pagination control.
 */
public interface ToolbarElement
{
	/**
	 * A disabled button renders with the disabled attribute and no click script.
	 */
	public void setEnabled(boolean isEnabled);

	/**
	 * @return the element as HTML
	 */
	public String getHtmlDisplay();
}
