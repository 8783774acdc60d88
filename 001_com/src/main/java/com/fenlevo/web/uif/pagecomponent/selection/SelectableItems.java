package com.fenlevo.web.uif.pagecomponent.selection;

// SHELL-ME
public interface SelectableItems
{
}
