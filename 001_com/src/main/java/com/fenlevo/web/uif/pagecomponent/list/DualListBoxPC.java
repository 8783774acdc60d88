package com.fenlevo.web.uif.pagecomponent.list;

// SKELETON
public class DualListBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
