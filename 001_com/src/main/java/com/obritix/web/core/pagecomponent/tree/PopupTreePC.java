package com.obritix.web.core.pagecomponent.tree;

// SKELETON
public class PopupTreePC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
