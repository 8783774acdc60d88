package com.fenlevo.web.uif.pagecomponent.assignmentbox;

// SHELL-ME
public class AssignmentBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public AssignmentBoxPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public AssignmentBoxPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
