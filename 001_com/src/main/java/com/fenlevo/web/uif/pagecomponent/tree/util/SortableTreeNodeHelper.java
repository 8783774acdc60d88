package com.fenlevo.web.uif.pagecomponent.tree.util;

import java.util.Collection;

/**
 * A {@link TreeNodeHelper} that knows the objects of its tree, so that
 * {@link TreeModelBuilder#buildTreeModel(SortableTreeNodeHelper, int[], boolean, com.obritix.common.localization.Localizer)}
 * can build the tree with its siblings sorted.
 */
public interface SortableTreeNodeHelper extends TreeNodeHelper
{
	/**
	 * @return the objects of the tree
	 */
	Collection getTreeObjects();
}
