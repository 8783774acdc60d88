package com.fenlevo.web.uif.pagecomponent.picker.time;

// SKELETON
public class TimePickerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
