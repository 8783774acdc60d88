package com.fenlevo.web.uif.pagecomponent.list;

// SHELL-ME
public class DualListBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public DualListBoxPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public DualListBoxPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
