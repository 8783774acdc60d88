package com.obritix.web.core.pagecomponent.dialogbox;

// SKELETON
public class DialogBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
