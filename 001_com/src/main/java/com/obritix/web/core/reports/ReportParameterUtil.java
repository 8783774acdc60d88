package com.obritix.web.core.reports;

// SKELETON
public class ReportParameterUtil {
}
