package com.obritix.web.core.pagecomponent;

// SKELETON
public class DropDownSelectionPC<T> extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
