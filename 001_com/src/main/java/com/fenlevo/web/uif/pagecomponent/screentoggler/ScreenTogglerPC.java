package com.fenlevo.web.uif.pagecomponent.screentoggler;

// SHELL-ME
public class ScreenTogglerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public ScreenTogglerPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public ScreenTogglerPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
