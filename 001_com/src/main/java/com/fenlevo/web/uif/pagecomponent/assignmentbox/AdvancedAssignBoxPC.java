package com.fenlevo.web.uif.pagecomponent.assignmentbox;

// SHELL-ME
public class AdvancedAssignBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public AdvancedAssignBoxPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public AdvancedAssignBoxPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
