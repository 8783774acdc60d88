package com.calbeno.web.core.dashboard.portlets;

// SHELL
public class MultiIFramePortlet extends javax.portlet.GenericPortlet
{
}
