package com.fenlevo.web.uif.pagecomponent.selection;

/**
 * A component of a selection pane whose rows the user selects; the selection is posted as the
 * rows' IDs.
 */
public interface SelectablePC
{
	/**
	 * @return the IDs of the selected rows, comma separated
	 */
	String getSelectedIDs();
}
