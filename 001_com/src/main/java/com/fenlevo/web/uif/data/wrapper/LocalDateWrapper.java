package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class LocalDateWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
