package com.fenlevo.web.uif.pagecomponent.list;

// SHELL-ME
public class DualListPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public DualListPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public DualListPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
