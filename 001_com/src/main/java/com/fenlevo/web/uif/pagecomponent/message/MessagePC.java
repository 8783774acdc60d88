package com.fenlevo.web.uif.pagecomponent.message;

// SKELETON
public class MessagePC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
