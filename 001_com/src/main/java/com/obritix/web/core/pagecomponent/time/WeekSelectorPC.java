package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class WeekSelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
