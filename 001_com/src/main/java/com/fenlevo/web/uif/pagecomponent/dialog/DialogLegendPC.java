package com.fenlevo.web.uif.pagecomponent.dialog;

// SHELL-ME
public class DialogLegendPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public DialogLegendPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public DialogLegendPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
