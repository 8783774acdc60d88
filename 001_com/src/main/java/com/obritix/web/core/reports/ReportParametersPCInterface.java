package com.obritix.web.core.reports;

// SKELETON
public interface ReportParametersPCInterface {
}
