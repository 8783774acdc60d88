package com.fenlevo.web.uif.util.js;

// SHELL
public class JSDateTimeUtil 
{
}
