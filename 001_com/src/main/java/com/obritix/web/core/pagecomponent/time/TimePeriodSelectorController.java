package com.obritix.web.core.pagecomponent.time;

// SKELETON
public class TimePeriodSelectorController {
}
