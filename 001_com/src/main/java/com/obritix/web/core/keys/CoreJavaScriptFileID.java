package com.obritix.web.core.keys;

// SHELL
public class CoreJavaScriptFileID 
{
}
