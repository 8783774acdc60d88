package com.fenlevo.web.uif.pagecomponent.tree.util;

// SKELETON
public interface TreeNodeHelper {
}
