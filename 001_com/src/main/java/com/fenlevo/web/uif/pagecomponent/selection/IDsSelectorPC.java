package com.fenlevo.web.uif.pagecomponent.selection;

// SHELL-ME
public class IDsSelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public IDsSelectorPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public IDsSelectorPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
