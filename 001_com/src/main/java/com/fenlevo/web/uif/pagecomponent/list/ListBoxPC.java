package com.fenlevo.web.uif.pagecomponent.list;

// SHELL-ME
public class ListBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public ListBoxPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public ListBoxPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
