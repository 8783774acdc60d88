package com.fenlevo.web.uif.pagecomponent.picker.date;

// SKELETON
public class DateRangePickerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
