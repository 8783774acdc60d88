package com.fenlevo.web.uif.pagecomponent.list;

// SKELETON
public class DualListPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
