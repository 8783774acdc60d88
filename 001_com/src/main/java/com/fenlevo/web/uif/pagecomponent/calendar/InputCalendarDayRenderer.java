package com.fenlevo.web.uif.pagecomponent.calendar;

// SHELL-ME
public class InputCalendarDayRenderer
{
}
