package com.fenlevo.web.uif.pagemodel;

// SKELETON
public class SelectionpanePageModel extends com.fenlevo.web.uif.pagemodel.PageModel {
}
