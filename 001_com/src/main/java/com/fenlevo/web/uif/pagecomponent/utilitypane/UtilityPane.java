package com.fenlevo.web.uif.pagecomponent.utilitypane;

// SKELETON
public class UtilityPane {
}
