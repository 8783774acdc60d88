package com.fenlevo.web.uif.pagecomponent.list;

// SKELETON
public class OptionData {
}
