package com.fenlevo.web.uif.pagecomponent.filterbox;

// SKELETON
public class FilterBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
