package com.fenlevo.web.uif.pagecomponent.picker.time;

// SKELETON
public class TimeZoneOverrideTogglePC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
