package com.fenlevo.web.uif.pagecomponent.tree;

// SKELETON
public class MultiColInputTreePC extends com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC {
}
