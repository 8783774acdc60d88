package com.obritix.web.core.keys;

// SKELETON
public class CoreJavaScriptFileID {
}
