package com.fenlevo.web.uif.pagecomponent.screentoggler;

// SKELETON
public class ScreenTogglerPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
