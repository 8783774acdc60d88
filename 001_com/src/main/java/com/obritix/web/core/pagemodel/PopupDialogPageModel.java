package com.obritix.web.core.pagemodel;

// SKELETON
public class PopupDialogPageModel extends com.fenlevo.web.uif.pagemodel.PopupWindowPM {
}
