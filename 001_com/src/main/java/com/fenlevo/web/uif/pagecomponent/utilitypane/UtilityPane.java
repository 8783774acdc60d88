package com.fenlevo.web.uif.pagecomponent.utilitypane;

// SHELL-ME
public class UtilityPane extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public UtilityPane(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public UtilityPane(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
