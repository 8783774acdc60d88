package com.obritix.web.core.pagecomponent;

// SKELETON
public class CheckBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
