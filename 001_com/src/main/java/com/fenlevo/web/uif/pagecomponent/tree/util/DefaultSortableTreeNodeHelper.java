package com.fenlevo.web.uif.pagecomponent.tree.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A {@link DefaultTreeNodeHelper} that keeps its objects, to build a sorted tree of them.
 */
public class DefaultSortableTreeNodeHelper extends DefaultTreeNodeHelper implements SortableTreeNodeHelper
{
	private final Collection m_objects;

	public DefaultSortableTreeNodeHelper(Collection objects, Object rootObject, TreeNodeConverter converter)
	{
		super(objects, rootObject, converter);
		// The copy keeps the given order, which becomes the order of the siblings before they are
		// sorted.
		m_objects = new ArrayList(objects);
	}

	public Collection getTreeObjects()
	{
		return m_objects;
	}
}
