package com.fenlevo.web.uif.pagecomponent.list;

// SKELETON
public class ListBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
