package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class TimePeriodSelectorSPController extends com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController {
}
