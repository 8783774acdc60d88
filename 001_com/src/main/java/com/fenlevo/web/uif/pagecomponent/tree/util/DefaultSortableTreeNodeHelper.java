package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public class DefaultSortableTreeNodeHelper implements com.fenlevo.web.uif.pagecomponent.tree.util.SortableTreeNodeHelper {
}
