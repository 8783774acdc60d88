package com.fenlevo.web.uif.pagecomponent.list;

// SKELETON
public class SingleColListPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
