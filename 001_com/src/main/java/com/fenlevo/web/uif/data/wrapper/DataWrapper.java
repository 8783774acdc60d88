package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public abstract class DataWrapper implements java.lang.Comparable {
}
