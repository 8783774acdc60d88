package com.fenlevo.web.uif.pagecomponent.selection;

// SHELL-ME
public class SelectablePC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public SelectablePC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public SelectablePC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
