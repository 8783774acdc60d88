package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class DateRangeWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
