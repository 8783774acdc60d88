package com.fenlevo.web.uif.pagecomponent.selection;

// SKELETON
public class SelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
