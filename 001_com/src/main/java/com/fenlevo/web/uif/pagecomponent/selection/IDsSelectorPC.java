package com.fenlevo.web.uif.pagecomponent.selection;

// SKELETON
public class IDsSelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
