package com.fenlevo.web.uif.pagecomponent.tree;

// SKELETON
public class MultiColTreePC extends com.fenlevo.web.uif.pagecomponent.list.MultiColListPC {
}
