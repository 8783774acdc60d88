package com.fenlevo.web.uif.pagecomponent.selection;

// SKELETON
public class SelectablePC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
