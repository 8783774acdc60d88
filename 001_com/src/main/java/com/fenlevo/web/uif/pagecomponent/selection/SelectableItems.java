package com.fenlevo.web.uif.pagecomponent.selection;

// SKELETON
public class SelectableItems {
}
