package com.fenlevo.web.uif.pagecomponent.dialog;

// SKELETON
public class DialogToolbarMenuPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
