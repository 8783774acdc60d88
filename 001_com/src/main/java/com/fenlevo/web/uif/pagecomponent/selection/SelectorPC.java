package com.fenlevo.web.uif.pagecomponent.selection;

// SHELL-ME
public class SelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public SelectorPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public SelectorPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
