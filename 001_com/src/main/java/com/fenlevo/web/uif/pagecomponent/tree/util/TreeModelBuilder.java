package com.fenlevo.web.uif.pagecomponent.tree.util;

// SHELL-ME
public class TreeModelBuilder
{
}
