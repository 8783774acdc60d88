package com.fenlevo.web.uif.pagecomponent.filterbox;

// SHELL-ME
public class FilterBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public FilterBoxPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public FilterBoxPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
