package com.fenlevo.web.uif.pagecomponent.calendar;

// SKELETON
public class CalendarPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
