package com.fenlevo.web.uif.pagecomponent.selection;

import java.util.Collection;

/**
 * The rows of a page that the user selects (e.g. to act on them with the toolbar).
 */
public interface SelectableItems
{
	/**
	 * @return the IDs of the selected rows
	 */
	Collection<String> getSelectedRowIDs();
}
