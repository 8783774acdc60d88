package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class BasicWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
