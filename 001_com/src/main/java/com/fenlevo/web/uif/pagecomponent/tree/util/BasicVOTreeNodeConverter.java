package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public class BasicVOTreeNodeConverter implements com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter {
}
