package com.calbeno.web.core.dashboard.portlets;

// SKELETON
public class MultiIFramePortlet {
}
