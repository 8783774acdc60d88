package com.fenlevo.web.uif.data.vo;

// SKELETON
public class BasicVOComparator implements java.util.Comparator {
}
