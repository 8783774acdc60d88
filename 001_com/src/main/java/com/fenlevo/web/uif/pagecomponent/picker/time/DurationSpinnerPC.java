package com.fenlevo.web.uif.pagecomponent.picker.time;

// SKELETON
public class DurationSpinnerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
