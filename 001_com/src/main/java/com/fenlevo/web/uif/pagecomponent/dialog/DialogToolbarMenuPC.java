package com.fenlevo.web.uif.pagecomponent.dialog;

// SHELL-ME
public class DialogToolbarMenuPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public DialogToolbarMenuPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public DialogToolbarMenuPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
