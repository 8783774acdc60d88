package com.obritix.web.core.pagemodel;

// SHELL
public class PopupDialogPageModel extends com.fenlevo.web.uif.pagemodel.PopupWindowPM
{
}
