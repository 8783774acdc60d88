package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class NumberWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
