package com.obritix.web.core.pagecomponent.dialogbox;

// SHELL
public class DialogBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
}
