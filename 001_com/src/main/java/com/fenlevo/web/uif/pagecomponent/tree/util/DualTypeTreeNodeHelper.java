package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public class DualTypeTreeNodeHelper implements com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper {
}
