package com.obritix.web.fs.swing.calendar.cache;

public class CalendarViewCache
{
}
