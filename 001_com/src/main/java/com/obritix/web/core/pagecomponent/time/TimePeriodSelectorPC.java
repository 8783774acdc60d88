package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class TimePeriodSelectorPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
