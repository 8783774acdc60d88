package com.fenlevo.web.uif.pagecomponent.list;

// SHELL-ME
public class SingleColListPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public SingleColListPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public SingleColListPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
