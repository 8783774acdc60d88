package com.fenlevo.web.uif.pagecomponent.toolbar;

/**
 * A toolbar its buttons belong to: the buttons call the toolbar's JavaScript object by its name.
 */
public interface ToolbarIF
{
	/**
	 * Buttons prefix their IDs and click scripts with this name.
	 */
	public String getName();

	public void addToolbarElement(ToolbarElement element);
}
