package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public interface SortableTreeNodeHelper extends com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper {
}
