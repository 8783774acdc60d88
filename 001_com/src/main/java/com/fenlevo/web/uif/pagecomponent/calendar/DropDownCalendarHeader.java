package com.fenlevo.web.uif.pagecomponent.calendar;

// SKELETON
public class DropDownCalendarHeader {
}
