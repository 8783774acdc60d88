package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class TimePeriodSelectorWeekController extends com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController {
}
