package com.fenlevo.web.uif.pagemodel;

// SKELETON
public class SelectionpaneTreePM extends com.fenlevo.web.uif.pagemodel.SelectionpanePageModel {
}
