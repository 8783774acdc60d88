package com.obritix.web.core.pagecomponent.tree;

// SHELL
public class PopupTreePC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
}
