package com.fenlevo.web.uif.pagecomponent.tree;

// SHELL-ME
public class MultiColInputTreePC extends com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC
{
	public MultiColInputTreePC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public MultiColInputTreePC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
