package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public class DefaultTreeNodeHelper implements com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper {
}
