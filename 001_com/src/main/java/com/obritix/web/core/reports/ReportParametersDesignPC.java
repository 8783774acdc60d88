package com.obritix.web.core.reports;

// SKELETON
public class ReportParametersDesignPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
