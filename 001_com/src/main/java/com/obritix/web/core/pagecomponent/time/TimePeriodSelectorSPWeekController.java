package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class TimePeriodSelectorSPWeekController extends com.obritix.web.core.pagecomponent.time.TimePeriodSelectorSPController {
}
