package com.fenlevo.web.uif.pagecomponent.message;

// SHELL-ME
public class MessagePC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public MessagePC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public MessagePC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
