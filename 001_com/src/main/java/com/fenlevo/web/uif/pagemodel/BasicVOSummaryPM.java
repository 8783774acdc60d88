package com.fenlevo.web.uif.pagemodel;

// SKELETON
public class BasicVOSummaryPM extends com.fenlevo.web.uif.pagemodel.WorkpanePageModel {
}
