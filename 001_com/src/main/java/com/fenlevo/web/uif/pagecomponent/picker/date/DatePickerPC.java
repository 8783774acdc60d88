package com.fenlevo.web.uif.pagecomponent.picker.date;

// SKELETON
public class DatePickerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
