package com.fenlevo.web.uif.pagecomponent.calendar;

// SHELL-ME
public class CalendarPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
	public CalendarPC(com.fenlevo.web.uif.system.RequestContext c) { super(c); }
	public CalendarPC(com.fenlevo.web.uif.system.RequestContext c, String n) { super(c, n); }
}
