package com.fenlevo.web.uif.pagecomponent.dialog;

// SKELETON
public class DialogLegendPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
