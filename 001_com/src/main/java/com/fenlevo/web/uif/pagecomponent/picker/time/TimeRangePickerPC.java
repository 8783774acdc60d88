package com.fenlevo.web.uif.pagecomponent.picker.time;

// SKELETON
public class TimeRangePickerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
