package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class DateWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
